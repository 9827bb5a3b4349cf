/*
 * Draws one rounded bar per hourly temperature, each rising from the bottom of the view with its
 * value printed above it. The lowest temperature reaches half the usable height, and the scale
 * step brings the highest close to the top. Temperatures arrive either through setHourData, which
 * converts to Fahrenheit when SettingsPrefs.isTemMode is true, or through setTempData, which
 * stores an int array exactly as given.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject5.R;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherUtils;

import java.util.ArrayList;

/**
 *
 * Hourly chart view custom view.
 */
public class HourlyChartView extends View {
    private static final String tag = HourlyChartView.class.getSimpleName();
    private Typeface typeface;
    private Paint barPaint, textPaint;
    /**
     * barWidthPadding is recalculated on every draw.
     */
    private int barWidthPadding, barRadius;
    /**
     * The space reserved above the bars.
     */
    private final int verticalOffset;
    private int[] temps;

    public HourlyChartView(Context context) {
        this(context, null);
    }

    public HourlyChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Returns the highest temperature, or -1 when no data is set.
     */
    private int getMaxTemp() {
        int maxTemp = -1;
        if (temps != null && temps.length != 0) {
            maxTemp = temps[0];
            for (int i = 0; i < temps.length; i++) {
                if (temps[i] > maxTemp) maxTemp = temps[i];
            }
        }
        return maxTemp;
    }

    /**
     * Returns the lowest temperature, or -1 when no data is set.
     */
    private int getMinTemp() {
        int minTemp = -1;
        if (temps != null && temps.length != 0) {
            minTemp = temps[0];
            for (int i = 0; i < temps.length; i++) {
                if (temps[i] < minTemp) minTemp = temps[i];
            }
        }
        return minTemp;
    }


    public void init() {
        typeface =  Typeface.create("sans-serif-light", Typeface.NORMAL);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_temp_text_size));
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

        // A null or empty array leaves the view blank.
        if (temps == null || temps.length == 0) return;

        barPaint.setColor(getResources().getColor(R.color.colorAccent));
        textPaint.setColor(Color.WHITE);
        int barWidth = (int) ((getWidth() - barWidthPadding * (temps.length - 1)) / (double) temps.length);
        // The bar width comes from a dimension resource. Each hour gets a slot of getWidth()/n
        // pixels with the bar centered in it, and barWidthPadding becomes the slot's leftover
        // space.
        barWidth = (int)getResources().getDimension(R.dimen.chart_temp_item_width);
        barWidthPadding = (getWidth()/temps.length) - barWidth;
        final int itemWidth = getWidth()/temps.length;
        final int paddingLeft = (itemWidth - barWidth)/2;
        // Only the top offset is removed, so the bottom of each bar falls at getHeight().
        final double maxChartHeight = getHeight() - verticalOffset;
        final int minTemp = getMinTemp();
        final int maxTemp = getMaxTemp();
        // The step puts the temperature range into the upper half of the usable height, truncated
        // to whole pixels. With a height of 330, an offset of 30 and temperatures from 10 to 25,
        // the step is 300/30 = 10. If every temperature is equal, the double division by zero
        // casts to Integer.MAX_VALUE, but every difference is 0, so all bars stand at half height.
        final int barStep = (int)(maxChartHeight/((maxTemp-minTemp)*2));
        for (int i = 0; i < temps.length; i++) {
            final int left = paddingLeft + i * itemWidth;
            final int right = left + barWidth;
            final int bottom = (int)(verticalOffset + maxChartHeight);
            // Continuing the example, 25 gives a top of 330 - 150 - 150 = 30 and 10 gives a top of
            // 180. Truncating the step can leave the tallest bar a few pixels below the offset.
            final int top = (int)(bottom - maxChartHeight/2 - (temps[i] - minTemp)*barStep);
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, barRadius, barRadius, barPaint);
            // The label is centered over the bar, 8 dp above its top.
            canvas.drawText(temps[i] + temUnit, (int)((right - left) * 0.5F + left), top - WeatherUtils.systemDipToPixels(8.0), textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout is computed from getWidth and getHeight in onDraw, so a redraw is all that a size
        // change needs.
        invalidate();
    }

    /**
     * A null or empty list keeps the previous temperatures. Otherwise each hour's value is read
     * once, in the unit chosen by SettingsPrefs.
     */
    public void setHourData(ArrayList<WeatherHourBean> data) {
        if (data == null || data.size() == 0) return;
        temps = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            if (SettingsPrefs.isTemMode(getContext())) {
                temps[i] =  WeatherUtils.celsiusToFahrenheit(data.get(i).getTemp());
            } else {
                temps[i] = data.get(i).getTemp();
            }
        }
        invalidate();
    }

    /**
     * Stores the given array itself, with no unit conversion, and passing null blanks the chart.
     * Changes made later to the caller's array show up on the next draw.
     */
    public void setTempData(int[] data) {
        this.temps = data;
        invalidate();
    }
}
