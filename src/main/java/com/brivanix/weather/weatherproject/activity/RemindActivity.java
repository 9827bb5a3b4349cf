/*
 * Reads the first entry of the shared day list once, in onCreate, and fills five injected views
 * from it: weekday, icon, description, minimum and maximum. When the list is null or empty the
 * views keep the layout's own content, and the close button only finishes the screen.
 */
package com.brivanix.weather.weatherproject.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject5.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import app.weather.util.TimeFormat;
import app.weather.util.WeatherFetcher;
import app.weather.util.WeatherUtils;

/**
 * The daily reminder: today's forecast from WeatherFetcher.cachedDays, which BackService fills
 * before starting this screen.
 */
@ContentView(R.layout.activity_remind)
public class RemindActivity extends AppCompatActivity {

    @ViewInject(R.id.tv_week)
    TextView weekText;
    @ViewInject(R.id.iv_icon)
    ImageView iconView;
    @ViewInject(R.id.tv_descript)
    TextView descriptText;
    @ViewInject(R.id.tv_min)
    TextView minText;
    @ViewInject(R.id.tv_max)
    TextView maxText;

    @OnClick({R.id.btn_close})
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named by ContentView and fills the ViewInject fields, which are null
        // until this runs.
        ViewUtils.inject(this);
        // Guards both a list never filled and an empty one; get(0) on an empty list would throw.
        if (WeatherFetcher.cachedDays != null && WeatherFetcher.cachedDays.size() > 0) {
            WeatherDayBean today = WeatherFetcher.cachedDays.get(0);
            weekText.setText(TimeFormat.getWeekdayName(today.getDt(), this, false));
            iconView.setImageBitmap(WeatherUtils.getWeatherIconBitmap(this, today.getIcon()));
            descriptText.setText(today.getDescription());
            // Minimum and maximum are formatted with the same two size arguments, so they render
            // alike.
            minText.setText(WeatherUtils.formatTemperature(today.getMin(), this, 22, 18));
            maxText.setText(WeatherUtils.formatTemperature(today.getMax(), this, 22, 18));
        }
    }
}
