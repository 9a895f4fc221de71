/*
 * Draws a clamped integer range as a column of up to five numbers and turns vertical drags into
 * whole steps. A drag accumulates finger travel and steps once for each full item height. Change
 * listeners hear each step that actually moved the value. Scroll listeners hear when a drag starts
 * and when the finger lifts or the gesture is cancelled. setValue and setRange change the value
 * without notifying anyone.
 */
package com.lorvifen.skam.plump.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical number wheel. The current value sits between two divider lines, lower numbers are
 * shown above it and higher numbers below. Dragging up by one item height moves to the next
 * higher value, dragging down to the next lower one.
 */
public class WheelView extends View {

    /**
     * Odd, so the current value has as many neighbours above as below: onDraw uses VISIBLE_ITEMS /
     * 2 = 2 on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private int min = 0;
    private int max = 0;
    private int value = 0;
    private float itemHeight;
    /**
     * Holds the y of the last whole step, not of the last event. Only the consumed part of a drag
     * is subtracted, so slow moves add up.
     */
    private float lastY;
    /**
     * Set on the first move of a drag, so scroll-start fires once per gesture. A plain tap never
     * sets it and sends no scroll events.
     */
    private boolean scrolling = false;
    private Paint currentPaint;
    private Paint otherPaint;
    private Paint linePaint;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 36 * density;
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setColor(Color.parseColor("#333333"));
        currentPaint.setTextSize(24 * density);
        currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setColor(Color.parseColor("#999999"));
        otherPaint.setTextSize(18 * density);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#A73D75"));
        linePaint.setStrokeWidth(density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (VISIBLE_ITEMS * itemHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int v = value + i;
            // Near the ends of the range, neighbours that would fall outside it are left blank
            // rather than wrapping.
            if (v < min || v > max) {
                continue;
            }
            Paint paint = i == 0 ? currentPaint : otherPaint;
            // Baseline that centres the text vertically on the item's middle.
            float y = cy + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(v), cx, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                // Positive when the finger moved up, which steps towards higher values.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                lastY -= steps * itemHeight;
                // When steps is 0 the loop below does not run, so the chosen direction does not
                // matter.
                int step = steps > 0 ? 1 : -1;
                for (int i = 0; i < Math.abs(steps); i++) {
                    int oldValue = value;
                    setValue(value + step);
                    // At the ends of the range setValue clamps and the value stays put, so no
                    // change event is sent for steps past min or max.
                    if (value != oldValue) {
                        for (OnWheelChangedListener l : changingListeners) {
                            l.onChanged(this, oldValue, value);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Sets the range and clamps the current value into it. */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // Reapplies the clamp. With value 0 and a new range of 5 to 10, value becomes 5, and no
        // listener is told.
        setValue(value);
    }

    /** Clamps to the range and redraws; no listener is called. */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void addChangingListener(OnWheelChangedListener l) {
        changingListeners.add(l);
    }

    public void addScrollingListener(OnWheelScrollListener l) {
        scrollingListeners.add(l);
    }
}
