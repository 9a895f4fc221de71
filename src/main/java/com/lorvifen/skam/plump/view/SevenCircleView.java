/*
 * Draws a square custom view with seven function buttons on a ring, a start/stop button in the
 * centre, and arc segments joining neighbouring buttons, and turns taps into selection and
 * start/stop callbacks. init loads the bitmaps and sizes from resources, onMeasure sizes the view
 * from them, and onDraw lays everything out from the current width. onDraw also rebuilds the hit
 * rectangles that onTouchEvent reads. The selected index, the animated selectMatrix and isStart
 * are shared between drawing, touch handling and the public setters. Each change ends in
 * invalidate() so the next onDraw shows it.
 */
package com.lorvifen.skam.plump.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.lorvifen.skam.plump.R;
import com.lorvifen.skam.plump.bean.Function;
import com.lorvifen.skam.plump.util.DisplayUtil;

public class SevenCircleView extends View {

    /**
     * Static, so init overwrites both labels with localized strings, and every instance shares
     * whatever was loaded last.
     */
    private static String START = "开";
    private static String END = "关";

    private OnSelectedListener mOnSelectedListener;
    public OnStartStateListener mOnStartStateListener;
    private int perSide; // 正方形的边长
    private int innerBigCircleRadius; // 中间大圆半径
    private int outFunctionRadius; // 功能按钮（外）半径
    private int innerFunctionRadius; // 功能按钮（内）半径
    private int outBigCircleRadius; // 外大圆半径

    private Paint bitmapPaint; // 画按钮的画笔
    private Paint innerBigCirclePaint; // 内边大圆的画笔
    private Paint outBigCirclePaint; // 外边大圆的画笔
    private Paint functionCirclePaint; // 功能按钮（外）画笔
    private Paint textPaint; // 文字画笔
    private Paint btnPaint; // 中心按钮画笔

    private Bitmap bitmapBg; // 按钮背景

    /**
     * Index i of btns, btnBitmaps, degrees and btnRects all refer to the same button, and the
     * switch in onTouchEvent relies on this same order; reordering one array means reordering all
     * of them.
     */
    private Function[] btns = {Function.PAIPAI, Function.XUANZHUAN, Function.QUANQUAN, Function.LALA, Function.TUITUI, Function.ROUROU, Function.ZHUANZHUAN};
    private Bitmap[] btnBitmaps = new Bitmap[7];
    private Bitmap btnStart; // 开始按钮
    private String text = START;
    private Drawable btnDrawable;
    /**
     * Filled only in onDraw: squares of side 2*outFunctionRadius around each button centre, used
     * as hit areas, so taps near the corners outside the round button still count.
     */
    private Rect[] btnRects; // 圆形所占区域
    private Rect rectStart; // 中心圆形区域

    private Matrix matrix; // 按钮变幻
    /**
     * Replaced on every animation frame by startAnimationOnOff and read in onDraw only for the
     * selected button.
     */
    private Matrix selectMatrix;

    private float scale;
    private FreshCircleView freshCircleView;

    // 元素所在角度
    private int[] degrees = {0, 50, 100, 150, 210, 260, 310};
    /**
     * Index into the parallel button arrays; -1 means nothing selected, and the centre button then
     * reports onErr instead of starting.
     */
    private int selectedIndex = -1;

    private int alpha = 255;

    private boolean isStart = false; // 设备是否已经开始

    public SevenCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SevenCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SevenCircleView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Point point = DisplayUtil.getScreenMetrics(getContext());
        int finaSize = point.x - outFunctionRadius;
        setMeasuredDimension(finaSize, finaSize);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        perSide = getWidth();
        // 中心X坐标
        int cx = perSide / 2;
        // 中心Y坐标
        int cy = perSide / 2;
        innerBigCircleRadius = perSide / 2 - outFunctionRadius;
        outBigCircleRadius = innerBigCircleRadius + outFunctionRadius / 2;

        // 只用于点击事件的记录
        btnRects = new Rect[7];
        Resources res = getResources();
        for (int i = 0; i < degrees.length; i++) {
            // R is half the side, and the button centre lies R - outFunctionRadius from the
            // middle, so each button background just touches the view's edge.
            Point btnCenter = getPointAtDegree(degrees[i], perSide / 2, outFunctionRadius);
            int left = btnCenter.x - outFunctionRadius;
            int top = btnCenter.y - outFunctionRadius;
            int right = btnCenter.x + outFunctionRadius;
            int bottom = btnCenter.y + outFunctionRadius;
            Rect cover = new Rect(left, top, right, bottom);
            btnRects[i] = cover;
            int leftBg = btnCenter.x - outFunctionRadius;
            int topBg = btnCenter.y - outFunctionRadius;
            canvas.drawBitmap(bitmapBg, leftBg, topBg, bitmapPaint); // 绘制按钮背景
            Bitmap scaleBitmap = null;
            // The selected icon is redrawn from a freshly scaled copy on every frame, which is how
            // the grow animation becomes visible.
            if (selectedIndex == i) {
                scaleBitmap = Bitmap.createBitmap(btnBitmaps[i], 0, 0, btnBitmaps[i].getWidth(), btnBitmaps[i].getHeight(),
                        selectMatrix, true);
            } else {
                matrix.reset();
                matrix.setScale(1, 1);
                scaleBitmap = Bitmap.createBitmap(btnBitmaps[i], 0, 0, btnBitmaps[i].getWidth(), btnBitmaps[i].getHeight(),
                        matrix, true);
            }
            // Recomputed from the scaled copy so the icon stays centred as it grows; e.g. an 80px
            // icon at scale 1.2 becomes 96px, giving a radius of 48 and a left edge 48px from the
            // centre.
            innerFunctionRadius = scaleBitmap.getWidth() / 2;
            int leftBtn = btnCenter.x - innerFunctionRadius;
            int topBtn = btnCenter.y - innerFunctionRadius;
            canvas.drawBitmap(scaleBitmap, leftBtn, topBtn, bitmapPaint); // 绘制图标

            // 绘制文字
            Rect rectBtn = new Rect();
            String btnText = res.getString(btns[i].getTextId());
            // This size is also left on textPaint for the centre label drawn after the loop, so
            // the size set in init never applies there.
            textPaint.setTextSize(25);
            textPaint.getTextBounds(btnText, 0, btnText.length(), rectBtn);
            int x = 0;
            int y = 0;
            // Labels go where they will not collide with the ring: centred below the button for
            // 0°, 150° and 210°; right of it at 50°; flush right at 100°; at the left edge at
            // 260°; left of it at 310°.
            if (i == 0 || i == 3 || i == 4) {
                x = btnCenter.x - rectBtn.centerX();
                y = btnCenter.y - rectBtn.centerY() + outFunctionRadius + rectBtn.height() / 2;
            } else if (i == 1) {
                x = right;
                y = btnCenter.y + rectBtn.height() / 2;
            } else if (i == 2) {
                x = perSide - rectBtn.width() - 2;
                y = btnCenter.y - rectBtn.centerY() + outFunctionRadius + rectBtn.height() / 2;
            } else if (i == 5) {
                x = 2;
                y = btnCenter.y - rectBtn.centerY() + outFunctionRadius + rectBtn.height() / 2;
            } else if (i == 6) {
                x = left - rectBtn.width();
                y = btnCenter.y + rectBtn.height() / 2;
            }
            canvas.drawText(btnText, x, y, textPaint);
        }

        // 画中间的点
        int leftStartBg = cx - outFunctionRadius;
        int topStartBg = cy - outFunctionRadius;
        // Square hit area for the start button, the same size as a function button background.
        rectStart = new Rect(leftStartBg, topStartBg, cx + outFunctionRadius, cy + outFunctionRadius);
        canvas.drawBitmap(bitmapBg, leftStartBg, topStartBg, bitmapPaint); // 绘制中间的圆

        int cBtnStartX = cx - btnStart.getWidth() / 2; // 开始按钮的left
        int cBtnStartY = cy - btnStart.getHeight() / 2; // 开始按钮的top
        Rect bounds = new Rect(cx - btnDrawable.getIntrinsicWidth() / 2, cy - btnDrawable.getIntrinsicHeight() / 2,
                cx + btnDrawable.getIntrinsicWidth() / 2, cy + btnDrawable.getIntrinsicHeight() / 2);
        btnDrawable.setBounds(bounds);
        // startBtnColor is switched between the two colour matrices by onTouchEvent, so the
        // pressed state darkens this button.
        btnDrawable.setColorFilter(new ColorMatrixColorFilter(startBtnColor));
        btnDrawable.draw(canvas);

        // The label shows the action the next tap will take: START while stopped, END while
        // running.
        text = isStart ? END : START;
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, 0, text.length(), cx - rect.centerX(), cy - rect.centerY(), textPaint);

        // 画元素间隔圆圈
        double asin = Math.asin(1.0d * outFunctionRadius / (perSide / 2 - outFunctionRadius));
        double perAngel = 180 * asin / Math.PI;
        float swapAngel = (float) (50 - 2 * perAngel);

        // The same angle for the outer ring, whose radius is r/2 larger, so the gap there is
        // slightly narrower.
        double asinOut = Math.asin(1.0d * outFunctionRadius / (perSide / 2 - outFunctionRadius + outFunctionRadius / 2));
        double perAngelOut = 180 * asinOut / Math.PI;
        float swapAngelOut = (float) (50 - 2 * perAngelOut);

        // Canvas arcs start at three o'clock while degrees start at twelve, hence the -90; each
        // arc starts just past button i and runs towards button i+1.
        for (int i = 0; i < degrees.length; i++) {
            float startAngel = (float) (degrees[i] - 90 + perAngel);
            float startAngelOut = (float) (degrees[i] - 90 + perAngelOut);
            int left = outFunctionRadius;
            int top = outFunctionRadius;
            int right = perSide - outFunctionRadius;
            int bottom = perSide - outFunctionRadius;
            // Buttons 3 and 4 sit 60° apart (150° and 210°) instead of 50°, so this arc gets 10
            // extra degrees of sweep.
            if (i == 3) {
                canvas.drawArc(new RectF(left, top, right, bottom), startAngel, swapAngel + 10, false, innerBigCirclePaint);
                canvas.drawArc(new RectF(left - outFunctionRadius / 2, top - outFunctionRadius / 2, right + outFunctionRadius / 2,
                        bottom + outFunctionRadius / 2), startAngelOut, swapAngelOut + 10, false, outBigCirclePaint);
            } else {
                canvas.drawArc(new RectF(left, top, right, bottom), startAngel, swapAngel, false, innerBigCirclePaint);
                canvas.drawArc(new RectF(left - outFunctionRadius / 2, top - outFunctionRadius / 2, right + outFunctionRadius / 2,
                        bottom + outFunctionRadius / 2), startAngelOut, swapAngelOut, false, outBigCirclePaint);
            }
        }
    }


    /**
     * 4x5 colour matrix whose fifth column subtracts 50 from each RGB channel, clamped at 0, so a
     * red of 200 becomes 150; alpha is untouched.
     */
    public final float[] BT_SELECTED = new float[]{1, 0, 0, 0, -50, // 改变亮度  R
            0, 1, 0, 0, -50,                                               // G
            0, 0, 1, 0, -50,                                               // B
            0, 0, 0, 1, 0};                                                // A

    /**
     * Identity matrix: colours pass through unchanged.
     */
    public final float[] BT_NOT_SELECTED = new float[]{1, 0, 0, 0, 0, // 改变亮度  R
            0, 1, 0, 0, 0,                                               // G
            0, 0, 1, 0, 0,                                               // B
            0, 0, 0, 1, 0};                                                // A

    private float[] startBtnColor = BT_NOT_SELECTED;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // Only the first rectangle containing the point is handled (break), and tapping
                // the already selected button re-sends the callback without restarting the
                // animation.
                for (int i = 0; i < btnRects.length; i++) {
                    if (btnRects[i].contains((int) downX, (int) downY)) {
                        if (selectedIndex != i) {
                            selectedIndex = i;
                            startAnimationOnOff(1F, 1.2F);
                        }

                        if (mOnSelectedListener != null) {
                            Function c = null;
                            // selectedIndex equals i here, so the -1 branch is never taken from a
                            // tap.
                            switch (selectedIndex) {
                                case -1: c = Function.NON; break;
                                case 0: c = Function.PAIPAI; break;
                                case 1: c = Function.XUANZHUAN; break;
                                case 2: c = Function.QUANQUAN; break;
                                case 3: c = Function.LALA; break;
                                case 4: c = Function.TUITUI; break;
                                case 5: c = Function.ROUROU; break;
                                case 6: c = Function.ZHUANZHUAN; break;
                            }
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onSelected(c);
                            }
                            invalidate();
                        }
                        break;
                    }
                }
                // A tap is checked against the centre even when it already hit a function button,
                // because the loop's break only leaves the loop.
                if (rectStart.contains((int) downX, (int) downY)) {
                    if (mOnStartStateListener != null) {
                        // The listener is told about the state before the toggle: onStart when
                        // stopped with a selection, onErr when stopped without one, onEnd when
                        // running.
                        if (!isStart) { // 判断设备状态
                            if (selectedIndex == -1) {
                                mOnStartStateListener.onErr();
                            } else {
                                Log.e("开启", "开启");
                                mOnStartStateListener.onStart();
                            }
                        } else {
                            Log.e("关闭", "关闭");
                            mOnStartStateListener.onEnd();
                        }
                    }

                    // With no selection the state never flips, so a stopped view stays stopped
                    // after onErr; the toggle also happens when no listener is set.
                    if (selectedIndex != -1) {
                        isStart = !isStart;
                    }

                    alpha = 100;
                    // Pressed look; ACTION_UP or ACTION_CANCEL restores it, so it lasts only while
                    // the finger is down.
                    startBtnColor = BT_SELECTED;
                    invalidate();

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                alpha = 255;
                startBtnColor = BT_NOT_SELECTED;

                invalidate();
                break;
        }
        // Because init marks the view clickable, the superclass consumes the down event, which
        // keeps the matching up or cancel coming here to clear the pressed colour.
        return super.onTouchEvent(event);
    }

    /**
     * 设置联动状态
     */
    public void setIsStart(boolean setIsStart) {
        // Lets callers sync the centre label with the device state without firing any listener.
        this.isStart = setIsStart;
        invalidate();
    }

    /**
     * 获取功能
     */
    public int getModel() {
        // Returns the raw index, -1 when nothing is selected, in the order of btns.
        return selectedIndex;
    }

    /**
     * 获取状态
     */
    public boolean getIsStart() {
        return isStart;
    }

    public void setModel(Function function) {
        selectedIndex = function.getIndex();
        // Replays the grow animation even when the index does not change.
        startAnimationOnOff(1F, 1.2F);
        invalidate();
    }

    public void setModel(int model) {
        // The value is not range-checked; anything outside 0 to 6 leaves no button drawn scaled.
        selectedIndex = model;
        startAnimationOnOff(1F, 1.2F);
        invalidate();
    }

    private void startAnimationOnOff(float start, float end) {
        // Animates the selected icon's scale from start to end over 500 ms. OvershootInterpolator
        // carries it briefly past end before it settles. Each frame builds a new selectMatrix and
        // calls invalidate().
        ValueAnimator animation = ValueAnimator.ofFloat(start, end);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                selectMatrix = new Matrix();
                selectMatrix.reset();
                scale = (Float) va.getAnimatedValue();
                selectMatrix.setScale(scale, scale);
                invalidate();
            }
        });
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator());
        animation.start();
    }

    /**
     * Runs from every constructor, before the first measure and draw, because both depend on the
     * bitmaps and radii loaded here.
     */
    private void init(Context context) {
        START = context.getString(R.string.open);
        END = context.getString(R.string.close);
        // Makes the superclass treat touches as consumed so the full gesture reaches onTouchEvent.
        setClickable(true);
        setLongClickable(true);
        innerBigCirclePaint = new Paint();
        innerBigCirclePaint.setAntiAlias(true);
        innerBigCirclePaint.setStyle(Paint.Style.STROKE);//设置画笔为空心
        innerBigCirclePaint.setStrokeWidth(2);
        innerBigCirclePaint.setColor(Color.BLACK);
        innerBigCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        innerBigCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        innerBigCirclePaint.setDither(true);
        // This second setColor replaces the earlier black, so inner arcs are white; the outer
        // paint below ends up gray the same way.
        innerBigCirclePaint.setColor(Color.WHITE);

        outBigCirclePaint = new Paint();
        outBigCirclePaint.setAntiAlias(true);
        outBigCirclePaint.setStyle(Paint.Style.STROKE);//设置画笔为空心
        outBigCirclePaint.setStrokeWidth(2);
        outBigCirclePaint.setColor(Color.BLACK);
        outBigCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        outBigCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        outBigCirclePaint.setDither(true);
        outBigCirclePaint.setColor(Color.GRAY);

        functionCirclePaint = new Paint();
        functionCirclePaint.setAntiAlias(true);
        functionCirclePaint.setColor(Color.GRAY);
        functionCirclePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#A73D75"));
        textPaint.setTextSize(24);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        btnPaint = new Paint();
        btnPaint.setAntiAlias(true);
        btnPaint.setDither(true);
        btnPaint.setStrokeCap(Paint.Cap.ROUND);

        Resources resources = getResources();
        bitmapBg = BitmapFactory.decodeResource(resources, R.drawable.ic_function_button_bg); // 按钮的背景
        for (int i = 0; i < btnBitmaps.length; i++) {
            btnBitmaps[i] = BitmapFactory.decodeResource(resources, btns[i].getImgResourceId());
        }
        btnStart = BitmapFactory.decodeResource(resources, R.drawable.ic_start_off_button);
        btnDrawable = resources.getDrawable(R.drawable.ic_start_off_button);
        innerFunctionRadius = btnBitmaps[0].getWidth() / 2;
        // The button background's half-width becomes the radius that all layout in onMeasure and
        // onDraw is based on.
        outFunctionRadius = bitmapBg.getWidth() / 2;
        matrix = new Matrix();
        // Starts with the first button selected and animated, which also creates selectMatrix
        // before the first draw needs it.
        setModel(0);
        freshCircleView = new FreshCircleView(context);
    }

    /**
     * 求圆上某个角度点坐标
     *
     * @param angdeg degree of 360 angle.(角度)
     * @param R      radius of circle.(大圆半径)
     * @param r      点坐标的离圆心距离(小圆半径)
     */
    private Point getPointAtDegree(double angdeg, int R, int r) {

        // Angles are measured clockwise from twelve o'clock in a box of side 2R. The four branches
        // all reduce to x = R + (R-r)·sin, y = R - (R-r)·cos. For example, 90° gives (2R - r, R),
        // and 0° gives (R, r). An angle outside 0 to 360 matches no branch and returns (0, 0).
        double angrad = angdeg / 180.0d * Math.PI;
        Point p = new Point();

        if (angdeg >= 0 && angdeg <= 90) {
            p.x = (int) (R + (R - r) * Math.sin(angrad));
            p.y = (int) (R - (R - r) * Math.cos(angrad));
        } else if (angdeg >= 90 && angdeg <= 180) {
            p.x = (int) (R + (R - r) * Math.sin((Math.PI - angrad)));
            p.y = (int) (R + (R - r) * Math.cos((Math.PI - angrad)));
        } else if (angdeg >= 180 && angdeg <= 270) {
            p.x = (int) (R - (R - r) * Math.sin(angrad - Math.PI));
            p.y = (int) (R + (R - r) * Math.cos(angrad - Math.PI));
        } else if (angdeg >= 270 && angdeg <= 360) {
            p.x = (int) (R - (R - r) * Math.sin((2 * Math.PI - angrad)));
            p.y = (int) (R - (R - r) * Math.cos((2 * Math.PI - angrad)));
        }
        return p;
    }

    public void reset() {
        // Clears only the running flag; the selected button stays as it was.
        isStart = false;
        invalidate();
    }

    /**
     * Called from onTouchEvent with the function for the tapped button, each time a button is
     * tapped.
     */
    public interface OnSelectedListener {
        public void onSelected(Function function);
    }

    public void setOnSelectedListener(OnSelectedListener l) {
        this.mOnSelectedListener = l;
    }

    /**
     * onStart, onEnd and onErr are called from taps on the centre button as decided in
     * onTouchEvent; none of them is called by setIsStart or reset.
     */
    public interface OnStartStateListener {
        public void onStart();

        public void onEnd();

        public void onErr();
    }

    public void setOnStartStateListener(OnStartStateListener l) {
        this.mOnStartStateListener = l;
    }
}
