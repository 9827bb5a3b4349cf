/*
 * Holds one forecast day as plain fields with accessors, each field mapped to the column of the
 * same name. It does not implement Serializable, so it cannot be passed to CacheStore.putObject as
 * it stands.
 */
package com.brivanix.weather.weatherproject.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One day of the daily forecast, a row of the "WeatherDay" table stored per city by city_id.
 */
@Table(name = "WeatherDay")
public class WeatherDayBean {

    /**
     * Row key in column _id; no accessor in this class exposes it.
     */
    @Id
    @Column(column = "_id")
    private int id;

    /**
     * Shared by every day row of one city, which is how a city's days are told apart from
     * another's.
     */
    @Column(column = "city_id")
    private int city_id;
    @Column(column = "dt")
    private long dt;
    /**
     * day, min and max are ints, so only whole degrees are held, while night, eve and morn are
     * doubles.
     */
    @Column(column = "day")
    private int day;
    @Column(column = "min")
    private int min;
    @Column(column = "max")
    private int max;
    @Column(column = "night")
    private double night;
    @Column(column = "eve")
    private double eve;
    @Column(column = "morn")
    private double morn;
    @Column(column = "pressure")
    private double pressure;
    /**
     * Humidity is an int here, unlike SearchCityBean where it is a string.
     */
    @Column(column = "humidity")
    private int humidity;
    @Column(column = "main")
    private String main;
    /**
     * The numeric condition id, kept beside the text fields main, description and icon.
     */
    @Column(column = "weather_id")
    private int weather_id;
    @Column(column = "description")
    private String description;
    @Column(column = "icon")
    private String icon;
    @Column(column = "speed")
    private double speed;
    @Column(column = "deg")
    private double deg;
    @Column(column = "clouds")
    private int clouds;
    /**
     * rain is a double, so fractional amounts are kept.
     */
    @Column(column = "rain")
    private double rain;

    public int getCity_id() {
        return city_id;
    }

    public long getDt() {
        return dt;
    }

    public int getDay() {
        return day;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public double getNight() {
        return night;
    }

    public double getEve() {
        return eve;
    }

    public double getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public double getSpeed() {
        return speed;
    }

    public double getDeg() {
        return deg;
    }

    public int getClouds() {
        return clouds;
    }

    public double getRain() {
        return rain;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setNight(double night) {
        this.night = night;
    }

    public void setEve(double eve) {
        this.eve = eve;
    }

    public void setMorn(double morn) {
        this.morn = morn;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setWeather_id(int weather_id) {
        this.weather_id = weather_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setRain(double rain) {
        this.rain = rain;
    }
}
