/*
 * Holds one search result as plain fields with accessors, mapped column by column to the table and
 * serializable for the cache. Serialization writes every non-transient field, so renaming or
 * retyping a field can make CacheStore.getObject fail on data cached earlier, which it then
 * reports and answers with null.
 */
package com.brivanix.weather.weatherproject.bean;

import java.io.Serializable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A city found by the service's find call, with its current conditions. Stored per city in the
 * "SearchCity" table and, as a list, in CacheStore.
 */
@Table(name = "SearchCity")
public class SearchCityBean implements Serializable {

    /**
     * Row key in column _id, separate from city_id; no accessor in this class reads or sets it.
     */
    @Id
    @Column(column = "_id")
    private int id;

    /**
     * getCityId and setCityId expose this under camel-case names, while the other accessors keep
     * the field names as they are.
     */
    @Column(column = "city_id")
    private int city_id;
    @Column(column = "name")
    private String name;
    @Column(column = "country")
    private String country;
    /**
     * Latitude and longitude are kept as strings, so they need parsing before any arithmetic.
     */
    @Column(column = "lat")
    private String lat;
    @Column(column = "lon")
    private String lon;
    /**
     * The three temperatures are ints, so only whole degrees are held.
     */
    @Column(column = "temp")
    private int temp;
    @Column(column = "temp_min")
    private int temp_min;
    @Column(column = "temp_max")
    private int temp_max;
    @Column(column = "pressure")
    private double pressure;
    /**
     * Humidity is a string here, while pressure, speed and deg are doubles.
     */
    @Column(column = "humidity")
    private String humidity;
    /**
     * dt is a long, wide enough for a time count that would overflow an int.
     */
    @Column(column = "dt")
    private long dt;
    @Column(column = "speed")
    private double speed;
    @Column(column = "deg")
    private double deg;
    // ALL is an SQL keyword, so the cloud cover is stored under "clouds".
    @Column(column = "clouds")
    private int all;
    @Column(column = "main")
    private String main;
    @Column(column = "description")
    private String description;
    @Column(column = "icon")
    private String icon;
    /**
     * The condition id gets its own column, separate from the text fields main, description and
     * icon.
     */
    @Column(column = "weather_id")
    private int weather_id;

    public int getCityId() {
        return city_id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public int getTemp() {
        return temp;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public double getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public long getDt() {
        return dt;
    }

    public double getSpeed() {
        return speed;
    }

    public double getDeg() {
        return deg;
    }

    public int getAll() {
        return all;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getWeather_id() {
        return weather_id;
    }

    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setWeather_id(int weather_id) {
        this.weather_id = weather_id;
    }
}
