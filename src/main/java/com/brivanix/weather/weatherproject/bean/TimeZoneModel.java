/*
 * Holds one time-zone id string; this class has no setter or constructor taking it, so timezoneId
 * stays null unless filled from outside.
 */
package com.brivanix.weather.weatherproject.bean;

/**
 * A city's time zone, by its id (for example "Europe/Berlin"), for SunRiseSetView's times.
 */
public class TimeZoneModel {

    private String timezoneId;

    public String getTimezoneId() {
        return timezoneId;
    }
}
