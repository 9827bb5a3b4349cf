package com.brivanix.weather.weatherproject.appwidgets;

import android.appwidget.AppWidgetProvider;

/**
 * The big home-screen widget; BackService names it, nothing fills it.
 */
public class WeatherBigWidget extends AppWidgetProvider {
}
