/*
 * Draws two-line corners of a scanWidth by scanHeight rectangle centred in the view. In
 * SCANVIEW_TYPE_LINE mode it also draws a horizontal line that a repeating ValueAnimator sweeps
 * from top to bottom. The setters do not invalidate, so changes appear at the next draw. lineSpeed
 * is read only when startScan builds the animator, so a new speed applies after onPause and
 * startScan.
 */
package cn.bertsir.zbar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.bertsir.zbar.QrConfig;

// The scan frame: its four corners, and a line moving down through it.
public class ScanView extends View {
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Milliseconds for one sweep from top to bottom.
     */
    private int lineSpeed = 3000;
    private int type = QrConfig.SCANVIEW_TYPE_LINE;
    private int scanWidth;
    private int scanHeight;
    /**
     * Sweep progress from 0 to 1; set by the animator and read by onDraw.
     */
    private float lineFraction;
    private ValueAnimator animator;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerPaint.setStrokeWidth(8);
        linePaint.setStrokeWidth(4);
    }

    public void setCornerColor(int color) {
        cornerPaint.setColor(color);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineSpeed(int lineSpeed) {
        this.lineSpeed = lineSpeed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScanSpace(int width, int height) {
        scanWidth = width;
        scanHeight = height;
    }

    public void startScan() {
        // A running animator makes repeated calls do nothing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(lineSpeed);
        // With the default RESTART mode the line jumps back to the top after each sweep.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            lineFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void onPause() {
        if (animator != null) {
            animator.cancel();
            // Cleared so the next startScan builds a fresh animator with the current lineSpeed.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the frame: a 1080x1920 view with a 600x600 scan space gives left 240 and top
        // 660.
        float left = (getWidth() - scanWidth) / 2f, top = (getHeight() - scanHeight) / 2f;
        float right = left + scanWidth, bottom = top + scanHeight;
        // Each corner arm is an eighth of the shorter side, 75 for 600x600.
        float arm = Math.min(scanWidth, scanHeight) / 8f;
        // 32 coordinates form 8 segments of 4 floats each, two per corner.
        float[] corners = {left, top, left + arm, top, left, top, left, top + arm,
                right, top, right - arm, top, right, top, right, top + arm,
                left, bottom, left + arm, bottom, left, bottom, left, bottom - arm,
                right, bottom, right - arm, bottom, right, bottom, right, bottom - arm};
        canvas.drawLines(corners, cornerPaint);
        if (type == QrConfig.SCANVIEW_TYPE_LINE) {
            // At lineFraction 0.5 the line sits halfway down the frame.
            float y = top + scanHeight * lineFraction;
            canvas.drawLine(left, y, right, y, linePaint);
        }
    }
}
