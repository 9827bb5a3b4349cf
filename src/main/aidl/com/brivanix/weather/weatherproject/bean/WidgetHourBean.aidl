package com.brivanix.weather.weatherproject.bean;

parcelable WidgetHourBean;
