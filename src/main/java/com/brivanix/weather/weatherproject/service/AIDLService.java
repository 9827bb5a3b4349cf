/*
 * Serves weather data for the city chosen in settings to bound clients through the
 * AIDLWeatherManager binder. Each call reads the database and converts the rows through
 * WidgetFactory. When no row is found, callers get an empty bean or an empty list instead of null.
 * The service only answers binder calls; starting it does nothing but keep it sticky.
 */
package com.brivanix.weather.weatherproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivanix.weather.weatherproject.bean.AIDLWeatherManager;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.bean.WidgetCurrentBean;
import com.brivanix.weather.weatherproject.bean.WidgetDayBean;
import com.brivanix.weather.weatherproject.bean.WidgetFactory;
import com.brivanix.weather.weatherproject.bean.WidgetHourBean;
import com.brivanix.weather.weatherproject5.R;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherDatabase;

import java.util.ArrayList;
import java.util.List;

public class AIDLService extends Service {
    /**
     * Every method runs on a binder thread and queries the database again on each call, so nothing
     * is cached between calls.
     */
    private AIDLWeatherManager.Stub weatherBinder = new AIDLWeatherManager.Stub() {

        @Override
        public WidgetCurrentBean getWeatherCurrentBean() {
            WeatherCurrentBean bean = WeatherDatabase.findCurrentWeather(AIDLService.this, SettingsPrefs.getNeedShowCity(
                    AIDLService.this));
            // With no stored current weather, a new empty WidgetCurrentBean is returned, so the
            // client still gets an object.
            if (bean == null) {
                return new WidgetCurrentBean();
            } else {
                return WidgetFactory.CreatWidgetCurrentBean(bean,
                        AIDLService.this);
            }
        }


        @Override
        public List<WidgetDayBean> getWeatherDayBean() {
            List<WeatherDayBean> list = WeatherDatabase.findDayWeather(AIDLService.this,
                    SettingsPrefs.getNeedShowCity(AIDLService.this));
            if (list == null) {
                // A missing day list returns the same empty defaultDayBeans instance on every
                // call; hours below work the same way with defaultHourBeans.
                return defaultDayBeans;
            } else {
                return WidgetFactory.CreatWidgetDay(AIDLService.this, list);
            }
        }

        @Override
        public List<WidgetHourBean> getWeatherHourBean() {
            List<WeatherHourBean> list = WeatherDatabase.findHourWeather(AIDLService.this,
                    SettingsPrefs.getNeedShowCity(AIDLService.this));
            if (list == null) {
                return defaultHourBeans;
            } else {
                return WidgetFactory.CreatWidgetHour(AIDLService.this, list);
            }
        }

        @Override
        public String getTempIcon() {
            String degree;

            // A true temperature mode gives the Fahrenheit symbol and a false one gives the
            // Celsius symbol, both read from string resources.
            if (SettingsPrefs.isTemMode(AIDLService.this)) {
                degree = getString(R.string.tem_fahrenheit_icon);
            } else {
                degree = getString(R.string.tem_celsius_icon);
            }
            return degree;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return weatherBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    ArrayList<WidgetDayBean> defaultDayBeans = new ArrayList<WidgetDayBean>();
    ArrayList<WidgetHourBean> defaultHourBeans = new ArrayList<WidgetHourBean>();
}
