/*
 * Holds one hourly forecast entry as plain fields with accessors, each field mapped to its column.
 * It does not implement Serializable, so CacheStore.putObject cannot take it as it stands.
 */
package com.brivanix.weather.weatherproject.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One entry of the hourly forecast, a row of the "WeatherHour" table stored per city by city_id.
 * id holds the weather condition id, so the row key is rowId.
 */
@Table(name = "WeatherHour")
public class WeatherHourBean {

    /**
     * Row key in column _id; no accessor in this class reads or sets it.
     */
    @Id
    @Column(column = "_id")
    private int rowId;

    /**
     * Shared by every hour row of one city.
     */
    @Column(column = "city_id")
    private int city_id;
    /**
     * The entry's time is kept twice: dt as a number and dt_txt as text.
     */
    @Column(column = "dt")
    private long dt;
    @Column(column = "dt_txt")
    private String dt_txt;
    /**
     * The three temperatures are ints, so only whole degrees are held.
     */
    @Column(column = "temp")
    private int temp;
    @Column(column = "temp_min")
    private int temp_min;
    @Column(column = "temp_max")
    private int temp_max;
    /**
     * Pressure, sea level and ground level are doubles.
     */
    @Column(column = "pressure")
    private double pressure;
    @Column(column = "sea_level")
    private double sea_level;
    @Column(column = "grnd_level")
    private double grnd_level;
    @Column(column = "humidity")
    private int humidity;
    /**
     * getId and setId read and write this field, so they never reach rowId.
     */
    @Column(column = "weather_id")
    private int id;
    @Column(column = "main")
    private String main;
    @Column(column = "description")
    private String description;
    @Column(column = "icon")
    private String icon;
    /**
     * Cloud cover is an int; speed and deg below are doubles.
     */
    @Column(column = "clouds")
    private int clouds;
    @Column(column = "speed")
    private double speed;
    @Column(column = "deg")
    private double deg;

    public int getCity_id() {
        return city_id;
    }

    public long getDt() {
        return dt;
    }

    public String getDt_txt() {
        return dt_txt;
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

    public double getSea_level() {
        return sea_level;
    }

    public double getGrnd_level() {
        return grnd_level;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getId() {
        return id;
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

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setDt_txt(String dt_txt) {
        this.dt_txt = dt_txt;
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

    public void setSea_level(double sea_level) {
        this.sea_level = sea_level;
    }

    public void setGrnd_level(double grnd_level) {
        this.grnd_level = grnd_level;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }
}
