/*
 * Draws one rounded bar per day from that day's minimum to its maximum temperature, with all days
 * on one shared vertical scale. The minimum label sits below each bar and the maximum label above
 * it. setDayData fills two pairs of arrays with the same values, converted to Fahrenheit when
 * SettingsPrefs.isTemMode is true. onDraw takes bar geometry from minTemps and maxTemps but label
 * text from the target arrays. The ValueAnimator built in init changes only the geometry arrays
 * and restores them from the targets when it ends, so the labels always show the stored
 * temperatures.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject5.R;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherUtils;

import java.util.ArrayList;

/**
 * Extended chart view custom view.
 */
public class ExtendedChartView extends View {
    private static final String tag = ExtendedChartView.class.getSimpleName();
    private Typeface typeface;
    private Paint barPaint, minTextPaint, maxTextPaint;
    /**
     * barWidthPadding is recalculated on every draw, and verticalOffset is the space kept above
     * and below the bars.
     */
    private int barWidthPadding, barRadius, verticalOffset;
    /**
     * minTemps and maxTemps are the drawn values that the animator scales. The target arrays keep
     * the values from setDayData for the labels and for restoring the drawn values.
     */
    private int[] minTemps, maxTemps, minTempsTarget, maxTempsTarget;
    private ScaleAnimation scaleAnimation = null;
    private ValueAnimator animator;
    public ExtendedChartView(Context context) {
        this(context, null);
    }

    public ExtendedChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidthPadding = WeatherUtils.systemDipToPixels(
                WeatherUtils.pixelsToDip(context, R.dimen.chart_bar_width_padding));
        barRadius = WeatherUtils.systemDipToPixels(
                WeatherUtils.pixelsToDip(context, R.dimen.chart_bar_rounding_radius));
        verticalOffset = WeatherUtils.systemDipToPixels(
                WeatherUtils.pixelsToDip(context, R.dimen.chart_vertical_offset));
        init();
    }

    /**
     * Returns the largest daily maximum, which is the top of the chart scale, or -1 when no data
     * is set.
     */
    private float getMaxTemp() {
       float maxTemp = -1;
       if (maxTemps != null && maxTemps.length != 0) {
            maxTemp = maxTemps[0];
            for (int i = 0; i < maxTemps.length; i++) {
                if (maxTemps[i] > maxTemp) maxTemp = maxTemps[i];
            }
        }
        return maxTemp;
    }

    /**
     * Returns the smallest daily minimum, which is the bottom of the chart scale, or -1 when no
     * data is set.
     */
    private float getMinTemp() {
        float minTemp = -1;
        if (minTemps != null && minTemps.length != 0) {
            minTemp = minTemps[0];
            for (int i = 0; i < minTemps.length; i++) {
                if (minTemps[i] < minTemp) minTemp = minTemps[i];
            }
        }
        return minTemp;
    }


    public void init() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        // onDraw sets this color to colorAccent on every draw.
        barPaint.setColor(getResources().getColor(R.color.colorPrimary));
        typeface =  Typeface.create("sans-serif-light", Typeface.NORMAL);
        maxTextPaint = new Paint();
        maxTextPaint.setAntiAlias(true);
        maxTextPaint.setColor(Color.WHITE);
        maxTextPaint.setTextAlign(Paint.Align.CENTER);
        maxTextPaint.setTypeface(typeface);
        maxTextPaint.setFakeBoldText(true);
        maxTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_temp_text_size));
        minTextPaint = new Paint();
        // Copies every setting of maxTextPaint, so both labels share the same font, size,
        // alignment and color.
        minTextPaint.set(maxTextPaint);
        // Keeps the width and grows the height from half to full size. It pivots at 70% of the
        // view's width and 50% of its height, running for 1500 ms after a 360 ms offset.
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.7f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setStartOffset(360);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        // Runs from 1 down to 0.3 over 1000 ms, starting after a 360 ms delay.
        animator = ValueAnimator.ofFloat(1f, 0.3f);
        animator.setDuration(1000);
        animator.setStartDelay(360);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                // A frame at exactly 1 resets the drawn arrays from the targets, so each run
                // starts from the full values.
                if (value == 1f) {
                    minTemps = minTempsTarget.clone();
                    maxTemps = maxTempsTarget.clone();
                } else {
                    // Each frame multiplies the values already scaled by earlier frames, so the
                    // shrink compounds. For example, 20 at value 0.9 becomes 18, and then at 0.8
                    // becomes 14 after int truncation. Both arrays have the length set by
                    // setDayData.
                    for (int i = 0; i < minTemps.length; i++) {
                        minTemps[i] = (int)(minTemps[i] * value);
                        maxTemps[i] = (int)(maxTemps[i] * value);
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the exact stored values, so the view settles on the unscaled data.
                minTemps = minTempsTarget.clone();
                maxTemps = maxTempsTarget.clone();
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String temUnit;
        if (SettingsPrefs.isTemMode(getContext())) {
            temUnit = getContext().getString(R.string.tem_fahrenheit_icon);
        } else {
            temUnit = getContext().getString(R.string.tem_celsius_icon);
        }

        // Nothing is drawn until setDayData has stored at least one day.
        if (maxTemps == null || maxTemps.length == 0) return;
        if (minTemps == null || minTemps.length == 0) return;

        barPaint.setColor(getResources().getColor(R.color.colorAccent));
        maxTextPaint.setColor(Color.WHITE);
        minTextPaint.setColor(Color.WHITE);
        int barWidth = (int) ((getWidth() - barWidthPadding * (maxTemps.length - 1)) / (double) maxTemps.length);
        // The bar width comes from a fixed dimension resource, and each day gets an equal slot of
        // getWidth()/n pixels. For example, a width of 700, 7 days and a bar of 40 give a slot of
        // 100, padding of 60, and 30 pixels on each side of the bar.
        barWidth = (int)getResources().getDimension(R.dimen.chart_temp_item_width);
        barWidthPadding = (getWidth()/maxTemps.length) - barWidth;
        final int itemWidth = getWidth()/maxTemps.length;
        final int paddingLeft = (itemWidth - barWidth)/2;
        // The vertical range left after removing verticalOffset at both the top and the bottom.
        final double maxChartHeight = getHeight() - verticalOffset*2;
        Log.d(tag, "barWidth: " + barWidth + " maxBarHeight: " + maxChartHeight);
        final float minTemp = getMinTemp();
        final float maxTemp = getMaxTemp();
        // Pixels per degree across the whole range of the chart. For example, a height of 300 with
        // a minimum of 10 and a maximum of 25 gives 20 px per degree.
        // A chart whose temperatures are all equal counts as one degree, so the step stays finite.
        final double barStep = maxChartHeight/(maxTemp > minTemp ? maxTemp - minTemp : 1);

        for (int i = 0; i < maxTemps.length; i++) {
            // The bar height is the day's range in pixels. A day whose minimum equals its maximum
            // gets a quarter-degree sliver instead, shifted up by half its height so it centers on
            // the value. With 20 px per degree, that sliver is 5 px tall and starts 2.5 px higher.
            float height = (float)(barStep*(maxTemps[i] - minTemps[i]));
            float offset = 0;
            if (height == 0) {
                float ratio = 0.25f;
                height = (float)(barStep*ratio);
                offset = -height * 0.5f;
            }
            final float left = paddingLeft + i * itemWidth;
            final float right = left + barWidth;
            // The top is measured down from the chart maximum. With a maximum of 25, a day maximum
            // of 20 and 20 px per degree, the bar starts 100 px below verticalOffset.
            final float top = (float)((maxTemp - maxTemps[i])*barStep + verticalOffset + offset);
            final float bottom = top + height;

            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, barRadius, barRadius, barPaint);
            // Labels read the target arrays, so they show the stored temperatures even while the
            // animator shrinks the bars. The minimum label sits 15 dp below the bar and the
            // maximum label 8 dp above it.
            canvas.drawText(this.minTempsTarget[i] + temUnit, left + (right - left) * 0.5F, bottom + WeatherUtils.systemDipToPixels(15.0), maxTextPaint);
            canvas.drawText(this.maxTempsTarget[i] + temUnit, left + (right - left) * 0.5F, top - WeatherUtils.systemDipToPixels(8.0), minTextPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout is computed from getWidth and getHeight in onDraw, so a redraw is all that a size
        // change needs.
        invalidate();
    }

    /**
     * A null or empty list keeps the previous data. Otherwise the drawn and target arrays get
     * identical values, and a redraw is requested after each day is filled.
     */
    public void setDayData(ArrayList<WeatherDayBean> data) {
        if (data == null || data.size() == 0) return;
        minTemps = new int[data.size()];
        maxTemps = new int[data.size()];
        minTempsTarget = new int[data.size()];
        maxTempsTarget = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            if (SettingsPrefs.isTemMode(getContext())) {
                minTemps[i] = WeatherUtils.celsiusToFahrenheit(data.get(i).getMin());
                maxTemps[i] = WeatherUtils.celsiusToFahrenheit(data.get(i).getMax());
                minTempsTarget[i] = WeatherUtils.celsiusToFahrenheit(data.get(i).getMin());
                maxTempsTarget[i] = WeatherUtils.celsiusToFahrenheit(data.get(i).getMax());
            } else {
                minTemps[i] = data.get(i).getMin();
                maxTemps[i] = data.get(i).getMax();
                minTempsTarget[i] = data.get(i).getMin();
                maxTempsTarget[i] = data.get(i).getMax();
            }
            invalidate();
        }
    }
}
