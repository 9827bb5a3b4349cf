/*
 * Draws a dashed half-circle over a horizon line with the sunrise and sunset labels at its two
 * ends, a sun bitmap placed along the arc, and the area behind the sun filled in. onMeasure works
 * out the arc's square bounds and radius, and angleToX/angleToY turn an angle of 0..180 into a
 * point on that arc. setSunTimes sets the labels and the target angle arcSweep, while progress
 * (0..100, driven by the animator) scales that angle so the sun can sweep from sunrise to its
 * current place. Every draw step reads the shared geometry fields, so the view must be measured
 * before it draws sensibly.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brivanix.weather.weatherproject.bean.TimeZoneModel;
import com.brivanix.weather.weatherproject5.R;

import app.weather.util.AnimatorListeners;
import app.weather.util.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SunRiseSetView extends View {
    private Context context = null;
    private float viewWidth;
    private float viewHeight;
    /**
     * Target angle of the sun on the arc, in degrees: 0 is the left (sunrise) end, 90 the top and
     * 180 the right (sunset) end.
     */
    private float arcSweep = 100.0f;
    /**
     * Left, top, right and bottom of the square that holds the arc's full circle, centred on the
     * horizon line.
     */
    private float[] arcBounds;
    private float padding;
    private String sunriseText = "06:00";
    private ValueAnimator animator;
    private String sunsetText = "18:00";
    private float arcRadius;
    private float sunSize = 0.0f;
    /**
     * Percentage of arcSweep reached so far; it starts at 100 so the sun is drawn at its final
     * place until an animation runs.
     */
    private int progress = 100;
    private Bitmap sunBitmap = null;

    public SunRiseSetView(Context context) {
        super(context);
        // Each constructor allocates the bounds array before init so that onMeasure can write into
        // it.
        this.arcBounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        init(context);
    }

    public SunRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arcBounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        init(context);
    }

    public SunRiseSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.arcBounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The baseline used throughout is 0.9 * viewHeight - 1.2 * padding, so the horizon sits
        // above the labels at the bottom.
        this.padding = WeatherUtils.dipToPixels(getContext(), 14.0f);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under UNSPECIFIED neither branch runs and viewWidth keeps its previous value, which is 0
        // on the first pass; the height checks below behave the same way.
        if (widthMode == MeasureSpec.AT_MOST) {
            this.viewWidth = WeatherUtils.dipToPixels(getContext(), 250.0f);
        } else {
            if (widthMode == MeasureSpec.EXACTLY) {
                this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST) {
            this.viewHeight = WeatherUtils.dipToPixels(getContext(), 150.0f) + (float) (1.2 * padding);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        // Uses the height-based radius when the view is wide enough for it, and otherwise falls
        // back to 35% of the width. For example, with width 500, height 200 and padding 20, 500 >
        // 2 * 176, so the radius is 160 - 24 = 136.
        if (this.viewWidth > 2.0 * (viewHeight - 1.2 * padding)) {
            this.arcRadius = (float) (0.8 * viewHeight - 1.2 * padding);
        }
        else {
            this.arcRadius = (float) (0.35 * viewWidth);
        }

        // The square is centred horizontally and vertically on the baseline, so its upper half is
        // the visible arc. With the example above the baseline is 156, so the top is 20 and the
        // left is 250 - 136 = 114.
        this.arcBounds[0] = viewWidth / 2.0f - arcRadius;
        this.arcBounds[1] = (float) (0.9 * viewHeight - 1.2 * padding - arcRadius);
        this.arcBounds[2] = viewWidth / 2.0f + arcRadius;
        this.arcBounds[3] = (float) (0.9 * viewHeight - 1.2 * padding + arcRadius);
        this.sunSize = WeatherUtils.dipToPixels(getContext(), 24.57f);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void init(Context context) {
        // Draws this view through a software layer rather than a hardware one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Counts progress from 0 to 100 evenly over 1.5 s.
        this.animator = ValueAnimator.ofInt(0, 100);
        this.animator.setDuration(1500L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(AnimatorListeners.createUpdateListener(SunRiseSetView.this));
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending or cancelling both pin progress at 100, so the sun never stays stuck
                // partway.
                progress = 100;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                progress = 100;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        this.context = context;
    }

    // Maps the current time between sunrise and sunset onto 0..180 degrees of the arc.
    public float computeSweep(Long sunrise, Long sunset, Long now) {
        float sweep = 0.0F;
        if(now < sunset && now > sunrise && sunset > sunrise) {
            sweep = 180.0F * (now - sunrise) / (sunset - sunrise);
        }

        return sweep;
    }

    public int angleToX(double angle) {
        // x = left + r * (1 - cos angle): 0 degrees gives the left edge, 90 the centre and 180 the
        // right edge.
        return (int)(this.arcBounds[0] + this.arcRadius * (1.0D - Math.cos(2 * Math.PI * angle / 360.0D)));
    }

    public void startAnimation()
    {
        // Skips the call while an animation is already under way, so repeated calls do not restart
        // it.
        if (!animator.isStarted() && !animator.isRunning()) {
            animator.start();
        }
    }

    public int angleToY(double angle) {
        // y = top + r * (1 - sin angle): 0 and 180 degrees land on the baseline (top + r), and 90
        // lands on the top of the arc.
        return (int)(this.arcBounds[1] + this.arcRadius * (1.0D - Math.sin(2 * Math.PI * angle / 360.0D)));
    }

    private void drawScene(Canvas canvas) {
        // Later draws paint over earlier ones, so the horizon and endpoints cover the fill, and
        // the sun goes last on top.
        this.drawArcOutline(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));
        this.drawArcFill(canvas, ContextCompat.getColor(context, R.color.sun_area));
        this.drawAreaFill(canvas, ContextCompat.getColor(context, R.color.sun_area));
        this.drawLabels(canvas, ContextCompat.getColor(context, R.color.transparent_70p));
        this.drawHorizon(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));
        this.drawEndpoints(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));

        // Before sunrise arcSweep is 0, so no sun is drawn.
        if (arcSweep > 0) {
            drawSun(canvas);
        }
    }

    private void drawHorizon(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(WeatherUtils.dipToPixels(this.getContext(), 0.5f));
        canvas.drawLine(0.0F, (int)(0.9D * this.viewHeight - 1.2D * this.padding), this.viewWidth, (int)(0.9D * this.viewHeight - 1.2D * this.padding), paint);
    }

    private void drawSun(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (sunBitmap == null) {
            // Decodes once and keeps the bitmap; if decoding yields null, no sun is drawn.
            sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.litte_sun);
        }

        if (sunBitmap != null) {
            Matrix matrix = new Matrix();
            // Scales the bitmap to a sunSize square, then shifts it so its centre sits on the arc
            // point for the animated angle.
            matrix.postScale(sunSize / sunBitmap.getWidth(), sunSize / sunBitmap.getHeight());
            matrix.postTranslate(angleToX(arcSweep * progress / 100.0f) - sunSize / 2.0f, angleToY(arcSweep * progress / 100.0f) - sunSize / 2.0f);
            canvas.drawBitmap(sunBitmap, matrix, paint);
        }


    }

    private void drawArcOutline(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(WeatherUtils.dipToPixels(this.getContext(), 2.0f));
        float intervals = WeatherUtils.dipToPixels(this.getContext(), 2.0f);
        float[] dashes = {intervals, intervals, intervals, intervals};
        DashPathEffect effect = new DashPathEffect(dashes, 1.0f);

        paint.setPathEffect(effect);
        paint.setStyle(Paint.Style.STROKE);
        RectF bounds = new RectF();
        bounds.set((int) arcBounds[0], (int) arcBounds[1], (int) arcBounds[2], (int) arcBounds[3]);
        // Start 180 with sweep 180 runs clockwise from the left through the top to the right,
        // giving the upper half only.
        canvas.drawArc(bounds, 180.0F, 180.0F, false, paint);
    }

    private void drawArcFill(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        RectF bounds = new RectF();
        bounds.set((int) arcBounds[0], (int) arcBounds[1], (int) arcBounds[2], (int) arcBounds[3]);
        // Without the centre, this fills the segment between the chord from the sunrise point to
        // the sun and the arc itself.
        canvas.drawArc(bounds, 180.0F, arcSweep * progress / 100.0f, false, paint);
    }

    private void drawAreaFill(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // A triangle from the sunrise end of the horizon, up to the sun and straight down to the
        // horizon. Together with the segment from drawArcFill, it fills the whole area under the
        // arc up to the sun.
        path.moveTo((int) this.arcBounds[0], (int) (0.9D * this.viewHeight - 1.2D * this.padding));
        path.lineTo(this.angleToX(arcSweep * progress/100.0f), this.angleToY(arcSweep * progress/100.0f));
        path.lineTo(this.angleToX(arcSweep * progress/100.0f), (int) (0.9D * this.viewHeight - 1.2D * this.padding));
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawEndpoints(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Marks both arc ends on the horizon with dots of radius arcRadius / 15.
        canvas.drawCircle(this.arcBounds[0], (float) (0.9D * this.viewHeight - 1.2D * this.padding), this.arcRadius / 15.0f, paint);
        canvas.drawCircle(this.arcBounds[2], (float) (0.9D * this.viewHeight - 1.2D * this.padding), this.arcRadius / 15.0f, paint);
    }

    private void drawLabels(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(WeatherUtils.dipToPixels(getContext(), 12.0f));
        // Shifts each label left by a quarter padding per character to roughly centre it under its
        // endpoint.
        canvas.drawText(this.sunriseText, (float) (this.arcBounds[0] - this.padding * 0.25D * this.sunriseText.length()), (float) (this.viewHeight - this.padding * 0.6D), paint);
        canvas.drawText(this.sunsetText, (float) (this.arcBounds[2] - this.padding * 0.25D * this.sunsetText.length()), (float) (this.viewHeight - this.padding * 0.6D), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawScene(canvas);
    }

    /**
     * The times are epoch milliseconds, the same unit as System.currentTimeMillis. The labels use
     * the model's zone ID when one is given and the device default otherwise.
     */
    public void setSunTimes(long sunrise, long sundown, TimeZoneModel timeZoneModel) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (timeZoneModel != null && !TextUtils.isEmpty(timeZoneModel.getTimezoneId())) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneModel.getTimezoneId()));
        }
        sunriseText = getResources().getString(R.string.sunrise_title) + " " + format.format(sunrise);
        sunsetText = getResources().getString(R.string.sunset_title) + " " + format.format(sundown);
        long now = System.currentTimeMillis();

        // At or before sunrise the sun is hidden. At or after sunset it sits at the right end. In
        // between, computeSweep gives its angle. This method does not start the animation itself.
        if (now <= sunrise) {
            this.arcSweep = 0;
            invalidate();
        } else if (now >= sundown) {
            this.arcSweep = 180;
            invalidate();
        } else {
            this.arcSweep = computeSweep(sunrise, sundown, now);
            invalidate();
        }
    }

    public void setValueAnimator(ValueAnimator animator)
    {
        // Reads the animator's current int value (0..100 from init) into progress and redraws.
        progress = (int)animator.getAnimatedValue();
        invalidate();
    }

}
