package com.brivanix.weather.weatherproject.bean;

import com.brivanix.weather.weatherproject.bean.WidgetCurrentBean;
import com.brivanix.weather.weatherproject.bean.WidgetDayBean;
import com.brivanix.weather.weatherproject.bean.WidgetHourBean;

/**
 * The shown city's weather and temperature unit, for bound clients (AIDLService).
 */
interface AIDLWeatherManager {
    WidgetCurrentBean getWeatherCurrentBean();
    List<WidgetDayBean> getWeatherDayBean();
    List<WidgetHourBean> getWeatherHourBean();
    String getTempIcon();
}
