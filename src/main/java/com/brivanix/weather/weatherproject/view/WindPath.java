/*
 * Draws a filled white circle with three identical curved blades spaced 120 degrees apart around
 * it. onMeasure squares the view to its smaller measured side and computes the blade points from
 * that side, onDraw draws the circle and blades, and setWindvelocity spins the whole view with an
 * endless rotation whose period shrinks as the velocity grows.
 */
package com.brivanix.weather.weatherproject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class WindPath extends View {
    private Paint paint;
    private float sideLength;
    private float height;
    private float centerX;
    private float centerY;
    private RotateAnimation rotateAnimation;
    /**
     * setWindvelocity replaces 0 with 1 and caps the value at 17.
     */
    private int windVelocity = 1;

    private float startX, startY;
    private float control1X, control1Y, control2X, control2Y;
    private float endX, endY;
    private float control3X, control3Y;

    public WindPath(Context context) {
        this(context, null);
    }

    public WindPath(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindPath(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndAnimation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindPath(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaintAndAnimation();
    }

    // Scales a length from the 496-unit design size to the measured side length
    private float scale(float number) {
        // Example: with a 248 px side, scale(20) is 248 * 20 / 496 = 10 px.
        return sideLength * number / 496;
    }

    private void initPaintAndAnimation() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // Turns the view a full circle about its own center; repeating forever with a linear
        // interpolator gives constant speed, and the duration is only set in setWindvelocity.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
    }

    private void drawCenterCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, scale(20), paint);
    }

    /**
     * One blade runs from 20 units above the center out to the top edge and back. With a 496 px
     * side: start (248, 228), controls (268, 198) and (268, 188), end (248, 0), return control
     * (238, 99).
     */
    private void computePoints() {
        startX = sideLength / 2;
        startY = sideLength / 2 - scale(20);

        control1X = sideLength / 2 + scale(20);
        control1Y = sideLength / 2 - scale(50);

        control2X = control1X;
        control2Y = sideLength / 2 - scale(60);

        endX = sideLength / 2;
        endY = 0;

        control3X = sideLength / 2 - scale(10);
        control3Y = control1Y / 2;

        centerX = sideLength / 2;
        centerY = sideLength / 2;
    }

    private void drawWindPath(Canvas canvas) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(control1X, control1Y, control2X, control2Y, endX, endY);
        path.quadTo(control3X, control3Y, startX, startY);
        canvas.drawPath(path, paint);
        // Rotations accumulate, so the second copy sits at 120 degrees and the third at 240;
        // onDraw's save and restore undo them before the next frame.
        canvas.rotate(120, centerX, centerY);
        canvas.drawPath(path, paint);
        canvas.rotate(120, centerX, centerY);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawCenterCircle(canvas);
        drawWindPath(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes are taken whatever the spec mode, then the larger is cut to the smaller, so
        // 300 by 200 becomes 200 by 200.
        sideLength = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > sideLength) {
            height = sideLength;
        } else {
            sideLength = height;
        }

        // The points depend on sideLength, so they are recomputed on every measure, before
        // drawing.
        computePoints();
        setMeasuredDimension((int) sideLength, (int) height);

    }

    public void setWindvelocity(int windvelocity) {
        // 0 becomes 1 so the duration below never divides by zero.
        if (windvelocity == 0) {
            windvelocity = 1;
        }
        windVelocity = windvelocity>17?17:windvelocity;
        // One turn takes 10 s at force 1 and about 0.6 s at force 17.
        rotateAnimation.setDuration(10000 / windVelocity);
        // Starting again on each call replaces the running rotation with the new duration; at
        // velocity 4 one turn takes 2500 ms.
        startAnimation(rotateAnimation);
    }
}
