package com.brivanix.weather.weatherproject.appwidgets;

import android.appwidget.AppWidgetProvider;

/**
 * The small home-screen widget; BackService names it, nothing fills it.
 */
public class WeatherSmallWidget extends AppWidgetProvider {
}
