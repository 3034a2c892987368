/*
 * Custom view that draws a quarter-circle arc. Once spin is called, it redraws itself every frame
 * with the arc's start angle advanced, giving a turning wheel. The paint is set once in the
 * constructor, and the angle is the only state that changes between draws.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel whose arc turns while it spins.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean spinning = false;
    private float startAngle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels; onDraw also uses it as the inset of the arc's bounds.
        paint.setStrokeWidth(8);
    }

    /**
     * Sets the flag and requests a draw, which starts the self-repeating redraw in onDraw.
     */
    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so pulling the bounds in by the stroke width
        // keeps it inside the view.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), startAngle, 90, false, paint);
        if (spinning) {
            // Advances six degrees per frame and wraps at 360, so 354 becomes 0.
            startAngle = (startAngle + 6) % 360;
            // Requesting another draw from inside onDraw keeps the animation going without a
            // timer.
            invalidate();
        }
    }
}
