/*
 * Shows either a daily or an hourly forecast in one inflated layout with six slots, each holding a
 * time label, an icon and a percentage text, plus two charts. Each setter fills the slots from its
 * list, makes only its own chart visible and passes the list to that chart.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject5.R;

import app.weather.util.TimeFormat;
import app.weather.util.WeatherUtils;

import java.util.ArrayList;

public class TempGraphView extends FrameLayout {
    private View contentView;
    private ExtendedChartView dayChart;
    private HourlyChartView hourChart;

    /**
     * Each array has six entries, and index i is the i-th forecast slot; a list with more than six
     * entries would index past these arrays.
     */
    private int[] timeViewIds = {
      R.id.time_1 ,
      R.id.time_2 ,
      R.id.time_3 ,
      R.id.time_4 ,
            R.id.time_5,
            R.id.time_6};

    private int[] iconViewIds = {
            R.id.icon_1 ,
            R.id.icon_2 ,
            R.id.icon_3 ,
            R.id.icon_4 ,
            R.id.icon_5,
            R.id.icon_6};

    private int[] cloudViewIds = {
            R.id.clouds_1 ,
            R.id.clouds_2 ,
            R.id.clouds_3 ,
            R.id.clouds_4 ,
            R.id.clouds_5,
            R.id.clouds_6};

    private Context context;

    public TempGraphView(Context context) {
        super(context);
        init(context);
    }

    public TempGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // Inflated without a parent, so the full-size layout parameters are supplied explicitly
        // when it is added.
        contentView = LayoutInflater.from(context).inflate(R.layout.temp_graph_layout, null);
        dayChart = contentView.findViewById(R.id.extendedChartView);
        hourChart = contentView.findViewById(R.id.hourChartView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWeatherDayData(ArrayList<WeatherDayBean> weatherDayBeen)
    {
        // A null or empty list returns early and leaves the current slots and chart as they were.
        if (weatherDayBeen == null || weatherDayBeen.size()==0) {
            return;
        }



        // Dt is multiplied by 1000 to turn seconds into milliseconds. With fewer than six days,
        // the remaining slots keep whatever they showed before.
        for (int i=0; i<weatherDayBeen.size(); i++) {
            ((TextView)contentView.findViewById(timeViewIds[i])).setText(TimeFormat.formatWeekday(weatherDayBeen.get(i).getDt() * 1000L));
            ((ImageView)contentView.findViewById(iconViewIds[i])).setImageBitmap(WeatherUtils.loadWeatherIconBitmap(context, weatherDayBeen.get(i).getIcon()));
            ((TextView)contentView.findViewById(cloudViewIds[i])).setText(weatherDayBeen.get(i).getHumidity() + "%");
        }

        // Only one chart is visible at a time; the hourly setter does the reverse.
        dayChart.setVisibility(VISIBLE);
        hourChart.setVisibility(GONE);
        dayChart.setDayData(weatherDayBeen);
    }

    public void setWeatherHourData(ArrayList<WeatherHourBean> hourBeen)
    {
        if (hourBeen == null || hourBeen.size() == 0) {
            return;
        }

        // Same slot filling as for days, but the time is formatted as hour and minute instead of a
        // weekday.
        for (int i=0; i<hourBeen.size(); i++) {
            ((TextView)contentView.findViewById(timeViewIds[i])).setText(TimeFormat.formatHourMinute(hourBeen.get(i).getDt() * 1000L));
            ((ImageView)contentView.findViewById(iconViewIds[i])).setImageBitmap(WeatherUtils.loadWeatherIconBitmap(context, hourBeen.get(i).getIcon()));
            ((TextView)contentView.findViewById(cloudViewIds[i])).setText(hourBeen.get(i).getHumidity() + "%");
        }

        dayChart.setVisibility(GONE);
        hourChart.setVisibility(VISIBLE);
        hourChart.setHourData(hourBeen);
    }
}
