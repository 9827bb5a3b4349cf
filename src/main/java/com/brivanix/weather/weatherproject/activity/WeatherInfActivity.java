/*
 * Shows one city's current, hourly and daily weather inside a TodayWeatherFragment, starting from
 * a WeatherCurrentBean passed under the bean extra. onCreate builds a loading dialog and the
 * fragment. It shows cached forecasts when the local database holds this city and fetches only
 * what is missing; otherwise it fetches the hourly and daily data without saving. Each fetch
 * method parses the bean's latitude and longitude, shows the shared loading dialog and asks
 * WeatherFetcher for data. Its callback passes results to the fragment and ends in setLoading,
 * which reports the outcome to the fragment and hides the dialog; when saving, results go to
 * WeatherDatabase and refresh broadcasts follow.
 */
package com.brivanix.weather.weatherproject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject5.R;
import com.google.android.gms.maps.model.LatLng;

import app.weather.util.LoadingDialog;
import app.weather.util.SettingsPrefs;
import app.weather.util.TodayWeatherFragment;
import app.weather.util.WeatherDatabase;
import app.weather.util.WeatherFetcher;

import java.util.ArrayList;

/*
* 天气详情界面
* */
public class WeatherInfActivity extends AppCompatActivity {
    /**
     * Null when the activity starts without a bean extra; every use checks it first.
     */
    TodayWeatherFragment weatherFragment = null;
    /**
     * Taken from the bean in onCreate and used as the key for database lookups and for the
     * fragment.
     */
    int cityId;
    /**
     * Shared by all three fetches, so whichever callback finishes first hides it. It is built in
     * onCreate before any fetch can show it.
     */
    LoadingDialog loadingDialog = null;
    /**
     * Source of coordinates for every fetch; each fetch returns at once while it is null.
     */
    WeatherCurrentBean currentBean = null;


    /**
     * save is true only when this city is already cached; then a non-null result is written to the
     * database and the refresh broadcasts are sent. Coordinates are stored as strings, so a parse
     * failure ends the load as unsuccessful before any request.
     */
    private void fetchCurrentWeather(final boolean save){
        if(currentBean == null) return;
        showLoadingDialog();
        LatLng latLng;
        try {
            double lat = Double.parseDouble(currentBean.getLat());
            double lng = Double.parseDouble(currentBean.getLon());
            latLng = new LatLng(lat,lng);
        } catch (Exception e) {
            e.printStackTrace();
            setLoading(false);
            return;
        }

        // Results that are not a WeatherCurrentBean, and failures, end the load as unsuccessful.
        WeatherFetcher.getInstance().fetchCurrentByLatLng(latLng, this, new WeatherFetcher.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof WeatherCurrentBean){
                    WeatherCurrentBean current = (WeatherCurrentBean)data;
                    if(weatherFragment != null){
                        weatherFragment.showCurrentWeather(current);
                    }

                    if(current ==null){
                        setLoading(false);
                    }else{
                        setLoading(true);
                        if(save) {
                            WeatherDatabase.saveCurrentWeather(WeatherInfActivity.this, current);
                            sendRefreshBroadcast();
                        }
                    }
                } else {
                    setLoading(false);
                }

            }

            @Override
            public void onFailure() {
                setLoading(false);
            }
        },false);

    }

    /**
     * Always sends weather_refresh_radar. weather_refresh_action follows only when this city is
     * the one chosen for display, and it carries -1 instead of the city's id when auto-location is
     * on.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("weather_refresh_radar");
        sendBroadcast(intent);
        if(currentBean != null){
            if(currentBean.getCityId() == SettingsPrefs.getNeedShowCity(this) ) {
                Intent cityIntent = new Intent("weather_refresh_action");
                if(SettingsPrefs.isAutoLocationEnabled(this)) {
                    cityIntent.putExtra("city_id",-1);
                } else {
                    cityIntent.putExtra("city_id", currentBean.getCityId());
                }
                sendBroadcast(cityIntent);
            }
        }
    }

    /**
     * Same pattern as fetchCurrentWeather for the daily list; an empty or non-list result counts
     * as failure, and only a non-empty list is saved.
     */
    private void fetchDailyForecast(final boolean save){
        if(currentBean == null) return;
        showLoadingDialog();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(currentBean.getLat());
            lng = Double.parseDouble(currentBean.getLon());
        } catch (Exception e) {
            e.printStackTrace();
            setLoading(false);
            return;
        }
        WeatherFetcher.getInstance().fetchDailyList(this, lat, lng, new WeatherFetcher.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof ArrayList){
                    ArrayList<WeatherDayBean> days = (ArrayList<WeatherDayBean>)data;
                    if(weatherFragment != null){
                        weatherFragment.showDailyWeather(days);
                    }

                    if(days ==null || days.size() == 0){
                        setLoading(false);
                    }else{
                        setLoading(true);
                        if(save) {
                            WeatherDatabase.saveDayWeather(WeatherInfActivity.this, days);
                            sendRefreshBroadcast();
                        }
                    }
                } else {
                    setLoading(false);
                }
            }

            @Override
            public void onFailure() {
                setLoading(false);
            }
        });
    }

    /**
     * Hourly counterpart of fetchDailyForecast, saving through saveHourWeather.
     */
    private void fetchHourlyForecast(final boolean save){
        if(currentBean == null) return;
        showLoadingDialog();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(currentBean.getLat());
            lng = Double.parseDouble(currentBean.getLon());
        } catch (Exception e) {
            e.printStackTrace();
            setLoading(false);
            return;
        }
        WeatherFetcher.getInstance().fetchHourlyList(this, lat, lng, new WeatherFetcher.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof ArrayList){
                    ArrayList<WeatherHourBean> hours = (ArrayList<WeatherHourBean>)data;
                    if(weatherFragment != null){
                        weatherFragment.showHourlyWeather(hours);
                    }

                    if(hours ==null || hours.size() == 0){
                        setLoading(false);
                    }else{
                        setLoading(true);
                        if(save) {
                            WeatherDatabase.saveHourWeather(WeatherInfActivity.this, hours);
                            sendRefreshBroadcast();
                        }
                    }
                } else {
                    setLoading(false);
                }
            }

            @Override
            public void onFailure() {
                setLoading(false);
            }
        });
    }

    /**
     * Refetches all three data sets, saving them only when the city already has cached current
     * weather; an uncached city is refreshed on screen only.
     */
    public void refreshWeather(){
        if(WeatherDatabase.hasCurrentWeather(this,cityId)) {
            fetchCurrentWeather(true);
            fetchDailyForecast(true);
            fetchHourlyForecast(true);
        } else {
            fetchCurrentWeather(false);
            fetchDailyForecast(false);
            fetchHourlyForecast(false);
        }
    }

    /**
     * Reports the outcome to the fragment, then hides the dialog if it is showing. Exceptions from
     * the dialog are printed and swallowed so the calling callback carries on.
     */
    public void setLoading(boolean isSuccess){
        if (weatherFragment != null){
            weatherFragment.onRefreshFinished(isSuccess);
        }

        try {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against showing twice when several fetches start together; loadingDialog must already
     * be built.
     */
    public void showLoadingDialog(){
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The dialog is built first because every fetch path shows it. Without a bean extra, no
     * fragment is created and nothing is fetched.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.weather_info_anim);
        loadingDialog = new LoadingDialog.Builder(this).setSize(100).setPrimaryColor(Color.WHITE)
                .setSecondaryColor(Color.DKGRAY).build();

        if(getIntent().hasExtra("bean")){
            currentBean = getIntent().getParcelableExtra("bean");
            cityId = currentBean.getCityId();
            weatherFragment = TodayWeatherFragment.newInstance(cityId);
            // The fragment replaces the window's whole content view; commitAllowingStateLoss lets
            // the commit proceed even after the state has been saved.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,weatherFragment).commitAllowingStateLoss();
            // For a cached city, the stored hourly and daily lists are shown at once, and only an
            // empty list is fetched, with saving on. Current weather is not refetched here; the
            // passed bean is shown as is.
            if(WeatherDatabase.hasCurrentWeather(this,cityId)){
                weatherFragment.showCurrentWeather(currentBean);
                ArrayList<WeatherHourBean> hours = WeatherFetcher.getInstance().getHourForecasts(this,cityId);
                weatherFragment.showHourlyWeather(hours);
                if(hours == null || hours.size() == 0 ){
                    showLoadingDialog();
                    fetchHourlyForecast(true);
                }
                ArrayList<WeatherDayBean> dayBeanList = WeatherFetcher.getInstance().getDayForecasts(this,cityId);
                weatherFragment.showDailyWeather(dayBeanList);
                if(dayBeanList == null || dayBeanList.size() ==0){
                    showLoadingDialog();
                    fetchDailyForecast(true);
                }
            }else{
                // For an uncached city, the bean is shown and both forecasts are fetched for
                // display only.
                weatherFragment.showCurrentWeather(currentBean);
                fetchHourlyForecast(false);
                fetchDailyForecast(false);
            }
        }

    }

    /**
     * Dismisses the dialog if a fetch is still showing it when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
