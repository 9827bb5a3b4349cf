/*
 * Digital clock laid out as a horizontal row of four flipping digit views, a colon and an AM/PM
 * label, with color and size read from the NumClockView attributes. While attached, it listens for
 * time tick, time, time-zone and screen-on broadcasts, and each one runs updateTime, which splits
 * the current hour and minute into digits. Digits flip when updates come close together and are
 * set directly after a gap of more than 90 seconds. When adjustPosition is true, onSizeChanged
 * places the view inside a FrameLayout by mapping a point from a 720 by 1280 design onto the
 * screen.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.weather.weatherproject5.R;

import app.weather.util.TimeFormat;
import app.weather.util.WeatherUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class NumClockView extends LinearLayout {

    private NumClockTextView hourTens;
    private NumClockTextView hourOnes;
    private NumClockTextView minuteTens;
    private NumClockTextView minuteOnes;
    private TextView colonView;
    private TextView dateText = null;

    private int defaultTextColor;
    private int textColor = Color.BLACK;
    private float textSize = 20;

    private Context context = null;

    private Calendar calendar = null;

    private IntentFilter intentFilter = null;


    private final String tag = getClass().getSimpleName();
    private long lastUpdateTime = 0;

    /**
     * Fractions of the view's own width and height that onSizeChanged subtracts from the mapped
     * origin.
     */
    private double xScale = 0;
    private double yScale = 0;

    /**
     * Position in design pixels, on the grid set by designWidth and designHeight.
     */
    private int originX = 0;
    private int originY = 0;

    private boolean adjustPosition = false;

    private final double designWidth = 720;
    private final double designHeight = 1280;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private Typeface typeface = null;
    public NumClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenSize();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumClockView);
        textColor = ta.getColor(R.styleable.NumClockView_textColor, Color.BLACK);
        // Kept apart from textColor; initViews gives this value to every child.
        defaultTextColor = textColor;
        // The size is in sp, which setTextSize scales to the screen itself.
        textSize = ta.getFloat(R.styleable.NumClockView_textSize, 20);

        ta.recycle();
        initViews();

    }

    private void initScreenSize() {
        screenWidth = WeatherUtils.getScreenWidth(getContext());
        screenHeight = WeatherUtils.getScreenHeight(getContext());
    }

    /**
     * Re-applies typeface to all six children and does nothing while it is null.
     */
    private void applyTypeface() {
        if(typeface != null) {
            hourTens.setTypeface(typeface, Typeface.NORMAL);
            minuteTens.setTypeface(typeface, Typeface.NORMAL);
            hourOnes.setTypeface(typeface, Typeface.NORMAL);
            minuteOnes.setTypeface(typeface, Typeface.NORMAL);
            colonView.setTypeface(typeface, Typeface.NORMAL);
            dateText.setTypeface(typeface, Typeface.NORMAL);
        }
    }

    private void initViews() {
        // Clears existing children, so a second call rebuilds the row instead of adding a second
        // one.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourTens = new NumClockTextView(context);
        hourTens.setTextColor(defaultTextColor);
        hourTens.setTextSize(textSize);
        hourOnes = new NumClockTextView(context);
        hourOnes.setTextColor(defaultTextColor);
        hourOnes.setTextSize(textSize);
        minuteTens = new NumClockTextView(context);
        minuteTens.setTextColor(defaultTextColor);
        minuteTens.setTextSize(textSize);
        minuteOnes = new NumClockTextView(context);
        minuteOnes.setTextColor(defaultTextColor);
        minuteOnes.setTextSize(textSize);
        colonView = new TextView(context);
        colonView.setTextColor(defaultTextColor);
        colonView.setText(":");
        colonView.setTextSize(textSize);
        dateText = new TextView(context);
        dateText.setTextColor(defaultTextColor);
        dateText.setTextSize(textSize / 2);
        if(typeface != null) {
            hourTens.setTypeface(typeface);
            minuteTens.setTypeface(typeface);
            hourOnes.setTypeface(typeface);
            minuteOnes.setTypeface(typeface);
            colonView.setTypeface(typeface);
            dateText.setTypeface(typeface);
        }
        // The colon fills the row's height and centers its text vertically, so it sits midway
        // along the digits.
        LayoutParams colonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        colonParams.gravity = Gravity.CENTER;
        addView(hourTens);
        addView(hourOnes);
        colonView.setGravity(Gravity.CENTER_VERTICAL);
        addView(colonView, colonParams);
        addView(minuteTens);
        addView(minuteOnes);
        addView(dateText);
        // The AM/PM label shows only in 12-hour mode.
        if(TimeFormat.is24HourFormat(context)) {
            dateText.setVisibility(GONE);
        }else {
            dateText.setVisibility(VISIBLE);
        }
        // lastUpdateTime is still 0 here, so the gap check in updateTime passes and the first
        // digits are set without a flip.
        updateTime();
    }

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing lastUpdateTime makes the update that follows set every digit directly, with
            // no flip when the screen comes on.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                lastUpdateTime = 0;
            }
            updateTime();
        }
    };

    private void updateTime() {
        calendar = Calendar.getInstance(TimeZone.getDefault());
        // HOUR runs 0 to 11 and HOUR_OF_DAY runs 0 to 23. At 14:37 the digits are 1,4,3,7 in
        // 24-hour mode and 0,2,3,7 otherwise; noon and midnight show 12 in 12-hour mode.
        int hour = calendar.get(Calendar.HOUR);
        if(TimeFormat.is24HourFormat(context)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else if (hour == 0) {
            hour = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);
        int hourHigh = hour / 10;
        // Example: minute 5 gives minuteHigh 0 and minuteLow 5, so the tens digit shows 0.
        int hourLow = hour - (hourHigh * 10);
        int minuteHigh = minute / 10;
        int minuteLow = minute - (minuteHigh * 10);

        // After a long gap (e.g. screen just turned on) set digits directly instead of flipping
        Log.e(tag, "time:" + (System.currentTimeMillis() - lastUpdateTime));
        // 90000 ms is 90 seconds. ACTION_TIME_TICK arrives once a minute, so regular ticks stay
        // under the limit and flip, while a longer gap sets every digit with force.
        if(System.currentTimeMillis() - lastUpdateTime > 90000) {
            hourTens.setNumber(hourHigh, true);
            hourOnes.setNumber(hourLow, true);
            minuteTens.setNumber(minuteHigh, true);
            minuteOnes.setNumber(minuteLow, true);
        } else {
            hourTens.setNumber(hourHigh, false);
            hourOnes.setNumber(hourLow, false);
            minuteTens.setNumber(minuteHigh, false);
            minuteOnes.setNumber(minuteLow, false);
        }
        // The AM/PM text is refreshed on every update, even while the label is hidden.
        dateText.setText(TimeFormat.getAmPmLabel(context));
        lastUpdateTime = System.currentTimeMillis();
        Log.e(tag, "hour:minute" + hour + ":" + minute);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Paired with unregisterReceiver in onDetachedFromWindow, so the receiver only gets
        // broadcasts while the view is attached.
        context.registerReceiver(timeReceiver, intentFilter);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, the children go back to the default normal typeface.
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        applyTypeface();
        context.unregisterReceiver(timeReceiver);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(adjustPosition) {
            // The cast requires the parent to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Example: originX 360 on a 1080-wide screen, with xScale 0.5 and w 200, gives 360 /
            // 720 * 1080 - 0.5 * 200 = 440.
            lp.leftMargin = (int) (originX / designWidth * screenWidth - xScale * w);
            lp.topMargin = (int) (originY / designHeight * screenHeight - yScale * h);
            setLayoutParams(lp);
        }
    }
}
