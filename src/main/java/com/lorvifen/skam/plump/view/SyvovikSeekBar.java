/*
 * Draws a step slider with Paint and maps touches to one of its integer steps. A press records the
 * starting step, and each move and the release put the thumb under the finger. The listener hears
 * only on release, and only if the step differs from where the press began. add and minus step by
 * one and notify directly, while setProgress never notifies.
 */
package com.lorvifen.skam.plump.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The power bar: a horizontal track with a thumb at one of MAX + 1 positions (0..MAX), drawn with
 * Paint only.
 */
public class SyvovikSeekBar extends View {

    public static final int MAX = 14;

    private int progress = 0;
    /**
     * The step at the moment of the press. It is compared on release, so a tap that ends where it
     * started sends no change.
     */
    private int downProgress = 0;
    private OnProgressChangedListener mListener;
    private Paint trackPaint;
    private Paint activePaint;
    private Paint thumbPaint;
    private Paint thumbStrokePaint;
    private float density;

    public SyvovikSeekBar(Context context) {
        this(context, null);
    }

    public SyvovikSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyvovikSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#F3C6DA"));
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(Color.parseColor("#A73D75"));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint.setColor(Color.parseColor("#A73D75"));
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (32 * density);
        setMeasuredDimension(width, height);
    }

    /** Thumb radius; the track is inset by it at both ends so the thumb stays inside the view. */
    private float thumbRadius() {
        // The radius is half the height less a 2 dp margin for the stroke, capped at 12 dp. At 64
        // px high and density 2.0 that is min(32 - 4, 24) = 24 px.
        return Math.min(getHeight() / 2f - 2 * density, 12 * density);
    }

    private float thumbX() {
        float r = thumbRadius();
        // Maps the step linearly onto the inset track. With width 500, r 24 and progress 7 of 14,
        // x = 24 + 452 * 7 / 14 = 250.
        return r + (getWidth() - 2 * r) * progress / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float half = 4 * density;
        float x = thumbX();
        canvas.drawRoundRect(new RectF(r, cy - half, getWidth() - r, cy + half), half, half, trackPaint);
        // The filled part runs from the track's left end to the thumb centre, so at step 0 it has
        // no width.
        canvas.drawRoundRect(new RectF(r, cy - half, x, cy + half), half, half, activePaint);
        canvas.drawCircle(x, cy, r, thumbPaint);
        canvas.drawCircle(x, cy, r, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downProgress = progress;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                if (progress != downProgress) {
                    notifyChanged();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Puts the thumb at the index nearest to x on the track, without notifying. */
    private void moveTo(float x) {
        float r = thumbRadius();
        // This is the inverse of thumbX. A finger outside the track gives a fraction below 0 or
        // above 1, which setProgress clamps. With width 500 and r 24, x = 140 gives 116 / 452 ≈
        // 0.257, and 0.257 × 14 ≈ 3.6 rounds to step 4.
        float fraction = (x - r) / (getWidth() - 2 * r);
        setProgress(Math.round(fraction * MAX));
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onChanged(progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Clamps to 0..MAX and redraws; the listener is not called. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** One step up; notifies the listener when the index changed. */
    public void add() {
        if (progress < MAX) {
            setProgress(progress + 1);
            notifyChanged();
        }
    }

    /** One step down; notifies the listener when the index changed. */
    public void minus() {
        if (progress > 0) {
            setProgress(progress - 1);
            notifyChanged();
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        this.mListener = l;
    }

    public interface OnProgressChangedListener {
        /**
         * The step arrives as a float, though it is always a whole number from 0 to MAX.
         */
        void onChanged(float progress);
    }
}
