/*
 * Converts stored weather beans into widget beans: one current reading, a list of hourly entries
 * and a list of daily entries. Each method creates fresh widget objects and copies fields over one
 * by one. It applies the SettingsPrefs.isTemMode choice to the temperature fields only. When that
 * check returns true, temperatures pass through WeatherUtils.celsiusToFahrenheit, and daily values
 * also pass through roundToTwoDecimals. All other fields are copied unchanged, and the source
 * beans are never modified.
 */
package com.brivanix.weather.weatherproject.bean;

import android.content.Context;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetFactory {
    /**
     * The bean must not be null, because its first getter would throw a NullPointerException. The
     * returned object is new on every call and shares only String references with the source.
     */
    public static WidgetCurrentBean CreatWidgetCurrentBean(WeatherCurrentBean bean, Context context){
        WidgetCurrentBean widgetCurrentBean = new WidgetCurrentBean();
        widgetCurrentBean.setName(bean.getName());
        // The setting is checked once per call and applies to temp, temp_min and temp_max
        // together, so the three values are always in the same scale.
        if(SettingsPrefs.isTemMode(context)) {
            widgetCurrentBean.setTemp(WeatherUtils.celsiusToFahrenheit(bean.getTemp()));
            widgetCurrentBean.setTemp_min(WeatherUtils.celsiusToFahrenheit(bean.getTemp_min()));
            widgetCurrentBean.setTemp_max(WeatherUtils.celsiusToFahrenheit(bean.getTemp_max()));
        } else {
            widgetCurrentBean.setTemp(bean.getTemp());
            widgetCurrentBean.setTemp_min(bean.getTemp_min());
            widgetCurrentBean.setTemp_max(bean.getTemp_max());
        }
        // The remaining fields are copied as stored. Source fields that WidgetCurrentBean does not
        // declare, such as city_id, lat, lon, visibility, clouds, weather_id and refreshtime, are
        // dropped.
        widgetCurrentBean.setId(bean.getId());
        widgetCurrentBean.setMain(bean.getMain());
        widgetCurrentBean.setDescription(bean.getDescription());
        widgetCurrentBean.setIcon(bean.getIcon());
        widgetCurrentBean.setPressure(bean.getPressure());
        widgetCurrentBean.setHumidity(bean.getHumidity());
        widgetCurrentBean.setSea_level(bean.getSea_level());
        widgetCurrentBean.setGrnd_level(bean.getGrnd_level());
        widgetCurrentBean.setSpeed(bean.getSpeed());
        widgetCurrentBean.setDeg(bean.getDeg());
        widgetCurrentBean.setDt(bean.getDt());
        widgetCurrentBean.setCountry(bean.getCountry());
        widgetCurrentBean.setSunrise(bean.getSunrise());
        widgetCurrentBean.setSunset(bean.getSunset());
        widgetCurrentBean.setCod(bean.getCod());
        return widgetCurrentBean;
    }

    /**
     * A null or empty list yields an empty ArrayList, not null, because the loop guard tests hours
     * != null before each index. Order is kept: 3 hourly beans in give 3 widget beans out, in the
     * same positions.
     */
    public static ArrayList<WidgetHourBean> CreatWidgetHour(Context context, List<WeatherHourBean> hours) {
        ArrayList<WidgetHourBean> widgetHourBeans = new ArrayList<>();
        for (int i = 0; hours != null && i < hours.size(); i++) {
            WeatherHourBean bean = hours.get(i);
            WidgetHourBean widgetHourBean = new WidgetHourBean();
            widgetHourBean.setDt(bean.getDt());
            // The setting is read again for each element instead of once before the loop.
            if(SettingsPrefs.isTemMode(context)){
                widgetHourBean.setTemp(WeatherUtils.celsiusToFahrenheit(bean.getTemp()));
                widgetHourBean.setTemp_min(WeatherUtils.celsiusToFahrenheit(bean.getTemp_min()));
                widgetHourBean.setTemp_max(WeatherUtils.celsiusToFahrenheit(bean.getTemp_max()));
            } else {
                widgetHourBean.setTemp(bean.getTemp());
                widgetHourBean.setTemp_min(bean.getTemp_min());
                widgetHourBean.setTemp_max(bean.getTemp_max());
            }
            // Every other hourly field, including the dt_txt text, is copied unchanged.
            widgetHourBean.setPressure(bean.getPressure());
            widgetHourBean.setSea_level(bean.getSea_level());
            widgetHourBean.setGrnd_level(bean.getGrnd_level());
            widgetHourBean.setHumidity(bean.getHumidity());
            widgetHourBean.setId(bean.getId());
            widgetHourBean.setMain(bean.getMain());
            widgetHourBean.setDescription(bean.getDescription());
            widgetHourBean.setIcon(bean.getIcon());
            widgetHourBean.setSpeed(bean.getSpeed());
            widgetHourBean.setDeg(bean.getDeg());
            widgetHourBean.setDt_txt(bean.getDt_txt());

            widgetHourBeans.add(widgetHourBean);
        }

        return widgetHourBeans;
    }

    /**
     * Like CreatWidgetHour, this returns an empty list for null or empty input and one
     * WidgetDayBean per element, in order. No id is copied for days.
     */
    public static ArrayList<WidgetDayBean> CreatWidgetDay(Context context, List<WeatherDayBean> days) {
        ArrayList<WidgetDayBean> widgetDayBeans = new ArrayList<>();
        for (int i = 0; days != null && i < days.size(); i++) {
            WidgetDayBean widgetDayBean = new WidgetDayBean();
            WeatherDayBean bean = days.get(i);
            widgetDayBean.setDt(bean.getDt());
            // Only day, min and max depend on the setting, and in this branch they are converted and
            // pass through roundToTwoDecimals. night and eve are copied as stored in both branches.
            if(SettingsPrefs.isTemMode(context)){
                widgetDayBean.setDay(WeatherUtils.roundToTwoDecimals(WeatherUtils.celsiusToFahrenheit(bean.getDay())));
                widgetDayBean.setMin(WeatherUtils.roundToTwoDecimals(WeatherUtils.celsiusToFahrenheit(bean.getMin())));
                widgetDayBean.setMax(WeatherUtils.roundToTwoDecimals(WeatherUtils.celsiusToFahrenheit(bean.getMax())));
            } else {
                widgetDayBean.setDay(bean.getDay());
                widgetDayBean.setMin(bean.getMin());
                widgetDayBean.setMax(bean.getMax());
            }

            // Pressure, humidity, wind, clouds and rain are copied as stored, whatever the
            // temperature setting.
            widgetDayBean.setPressure(bean.getPressure());
            widgetDayBean.setNight(bean.getNight());
            widgetDayBean.setEve(bean.getEve());
            widgetDayBean.setHumidity(bean.getHumidity());
            widgetDayBean.setMain(bean.getMain());
            widgetDayBean.setDescription(bean.getDescription());
            widgetDayBean.setIcon(bean.getIcon());
            widgetDayBean.setSpeed(bean.getSpeed());
            widgetDayBean.setDeg(bean.getDeg());
            widgetDayBean.setClouds(bean.getClouds());
            widgetDayBean.setRain(bean.getRain());

            widgetDayBeans.add(widgetDayBean);
        }

        return widgetDayBeans;
    }
}
