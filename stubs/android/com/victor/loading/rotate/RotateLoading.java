// Stand-in for the RotateLoading widget (com.victor:loading), which no registry here serves:
// a plain loader that draws an arc and turns it while started.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final int STROKE_DP = 3;
    private static final int SWEEP = 270;
    private static final int STEP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads nothing of its own from attrs: the library's loading colour and width attributes are
     * ignored, so the arc always has this colour and a 3 dp stroke.
     */
    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(STROKE_DP));
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStart() {
        return started;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(dp(DEFAULT_SIZE_DP));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float half = paint.getStrokeWidth() / 2f;
        float side = Math.min(getWidth(), getHeight()) - 2 * half;
        if (side <= 0) {
            return;
        }
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        bounds.set(left, top, left + side, top + side);
        canvas.drawArc(bounds, angle, SWEEP, false, paint);
        angle = (angle + STEP) % 360;
        postInvalidateOnAnimation();
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
