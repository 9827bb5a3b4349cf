/*
 * Shows the chosen city's current weather and keeps it current. onCreate registers a receiver for
 * fetch broadcasts, starts BackService and, when no city is chosen yet, asks WeatherFetcher for a
 * fetch; every broadcast and every return from another screen then calls showWeather, which reads
 * the bean for the city id held in SettingsPrefs. That id, -1 while none is chosen, is shared with
 * the receiver and with onActivityResult, which replaces it with a city handed back by search or
 * settings and refreshes that city at once.
 */
package com.brivanix.weather.weatherproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.service.BackService;
import com.brivanix.weather.weatherproject.view.WeatherIcon;
import com.brivanix.weather.weatherproject.view.WindPath;
import com.brivanix.weather.weatherproject5.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherFetcher;
import app.weather.util.WeatherUtils;

/**
 * The main screen: the chosen city's weather with the clock, wind turbine and moon.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    @ViewInject(R.id.tv_city)
    TextView cityText;
    @ViewInject(R.id.tv_country)
    TextView countryText;
    @ViewInject(R.id.tv_temp)
    TextView tempText;
    @ViewInject(R.id.tv_descript)
    TextView descriptText;
    @ViewInject(R.id.fl_weather_icon)
    FrameLayout weatherIconLayout;
    @ViewInject(R.id.wind_path)
    WindPath windPath;

    /**
     * onActivityResult does not compare request codes, so results from search and settings take
     * the same path.
     */
    private final int searchRequestCode = 100;
    private final int settingRequestCode = 200;

    /**
     * Registered in onCreate and unregistered in onDestroy; a refresh broadcast only leads to a
     * redraw, a success broadcast may also set the chosen city.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a first run the located city becomes the chosen one.
            if (intent.getAction().equals("weather_success_action") && intent.hasExtra("city_id")
                    && SettingsPrefs.getNeedShowCity(context) == -1) {
                SettingsPrefs.setNeedShowCity(context, intent.getIntExtra("city_id", -1));
            }
            showWeather();
        }
    };

    /**
     * Draws from whatever WeatherFetcher returns for the chosen city; when that is null, every
     * view keeps its current content.
     */
    private void showWeather() {
        WeatherCurrentBean bean = WeatherFetcher.getInstance().getCurrentWeather(this, SettingsPrefs.getNeedShowCity(this));
        if (bean == null) {
            return;
        }
        cityText.setText(bean.getName());
        countryText.setText(bean.getCountry());
        tempText.setText(WeatherUtils.formatTemperature(bean.getTemp(), this, 60, 30));
        descriptText.setText(bean.getDescription());
        // Cleared first so the frame always holds one icon instead of stacking a new one on the
        // old.
        weatherIconLayout.removeAllViews();
        WeatherIcon icon = WeatherUtils.getWeatherIcon(this, bean.getWeather_id());
        weatherIconLayout.addView(icon);
        icon.startAnimations();
        // Math.round gives a long, cast to int: a speed of 3.6 becomes 4 and 2.5 becomes 3.
        windPath.setWindvelocity((int) Math.round(bean.getSpeed()));
    }

    @OnClick({R.id.btn_search, R.id.btn_setting, R.id.btn_details})
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                Intent searchIntent = new Intent(this, SearchCityActivity.class);
                searchIntent.putExtra("fromMain", true);
                startActivityForResult(searchIntent, searchRequestCode);
                break;
            case R.id.btn_setting:
                startActivityForResult(new Intent(this, SettingActivity.class), settingRequestCode);
                break;
            case R.id.btn_details:
                // Read again at click time so the details screen gets the latest bean; with none,
                // the click does nothing.
                WeatherCurrentBean bean = WeatherFetcher.getInstance().getCurrentWeather(this, SettingsPrefs.getNeedShowCity(this));
                if (bean != null) {
                    Intent infIntent = new Intent(this, WeatherInfActivity.class);
                    infIntent.putExtra("bean", bean);
                    startActivity(infIntent);
                }
                break;
        }
    }

    /**
     * A picked city (city_id from search or settings, new_city from search) becomes the chosen
     * one. Every return re-shows, so unit changes from settings take effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && (data.hasExtra("city_id") || data.hasExtra("new_city"))) {
            int cityId = data.getIntExtra("city_id", -1);
            // new_city wins when both extras are present: city_id 5 with a new_city whose city id
            // is 7 ends as 7.
            if (data.hasExtra("new_city")) {
                cityId = ((WeatherCurrentBean) data.getParcelableExtra("new_city")).getCityId();
            }
            // Auto location goes off first, so refreshCity fetches the picked city.
            SettingsPrefs.setAutoLocationEnabled(this, false);
            SettingsPrefs.setNeedShowCity(this, cityId);
            // Starts a fetch for the picked city; showWeather below draws whatever is already held
            // until the fetch's broadcast triggers another redraw.
            WeatherFetcher.refreshCity(this, cityId);
        }
        // Runs on every return, including a cancel or a result with no city.
        showWeather();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("weather_success_action");
        filter.addAction("weather_refresh_action");
        // Registered before the service starts so a broadcast from its first fetch reaches this
        // screen.
        registerReceiver(weatherReceiver, filter);

        startService(new Intent(this, BackService.class));
        // -1 means no city chosen yet; if this fetch's success broadcast carries city_id, the
        // receiver stores it as the chosen city.
        if (SettingsPrefs.getNeedShowCity(this) == -1) {
            WeatherFetcher.refreshCity(this, -1);
        }
        showWeather();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would otherwise outlive the
        // activity.
        unregisterReceiver(weatherReceiver);
    }
}
