/*
 * Starts BackService each time the home screen asks for a widget update; the provider builds no
 * views itself.
 */
package com.brivanix.weather.weatherproject.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.brivanix.weather.weatherproject.service.BackService;

/**
 * The normal home-screen widget. BackService fills it and keeps it up to date.
 */
public class WeatherNormalWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Starting an already running service only delivers another start request, so frequent
        // updates do not create more services.
        context.startService(new Intent(context, BackService.class));
    }
}
