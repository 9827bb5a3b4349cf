/*
 * Carries one forecast day's display values across process boundaries as a Parcelable:
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a bean through the
 * Parcel constructor, which reads them back in that same order. The flat layout is one long, nine
 * doubles, two ints and three strings; any change to a field must be made at the same position in
 * both methods.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Display copy of one forecast day, filled by WidgetFactory and handed to AIDL clients.
 */
public class WidgetDayBean implements Parcelable {

    private long dt;
    /**
     * day, min and max are doubles here, unlike the int columns of WeatherDayBean.
     */
    private double day;
    private double min;
    private double max;
    private double pressure;
    private double night;
    private double eve;
    private int humidity;
    private String main;
    private String description;
    private String icon;
    private double speed;
    private double deg;
    private int clouds;
    private double rain;

    /**
     * Empty bean to be filled through the setters before it is written to a Parcel.
     */
    public WidgetDayBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WidgetDayBean(Parcel in) {
        // Each read must match the type and position of its write; reading a double where an int
        // was written shifts every later field.
        dt = in.readLong();
        day = in.readDouble();
        min = in.readDouble();
        max = in.readDouble();
        pressure = in.readDouble();
        night = in.readDouble();
        eve = in.readDouble();
        humidity = in.readInt();
        // readString returns null where writeString wrote null, so a missing text survives the
        // round trip.
        main = in.readString();
        description = in.readString();
        icon = in.readString();
        speed = in.readDouble();
        deg = in.readDouble();
        clouds = in.readInt();
        rain = in.readDouble();
    }

    /**
     * Android looks up this public static field by name to rebuild beans from a Parcel; newArray
     * lets it make typed arrays.
     */
    public static final Creator<WidgetDayBean> CREATOR = new Creator<WidgetDayBean>() {
        @Override
        public WidgetDayBean createFromParcel(Parcel in) {
            return new WidgetDayBean(in);
        }

        @Override
        public WidgetDayBean[] newArray(int size) {
            return new WidgetDayBean[size];
        }
    };

    public long getDt() {
        return dt;
    }

    public double getDay() {
        return day;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getPressure() {
        return pressure;
    }

    public double getNight() {
        return night;
    }

    public double getEve() {
        return eve;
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

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setDay(double day) {
        this.day = day;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setNight(double night) {
        this.night = night;
    }

    public void setEve(double eve) {
        this.eve = eve;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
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

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; the Parcel constructor reads it back field by field,
        // and flags are not used.
        dest.writeLong(dt);
        dest.writeDouble(day);
        dest.writeDouble(min);
        dest.writeDouble(max);
        dest.writeDouble(pressure);
        dest.writeDouble(night);
        dest.writeDouble(eve);
        dest.writeInt(humidity);
        dest.writeString(main);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeDouble(speed);
        dest.writeDouble(deg);
        dest.writeInt(clouds);
        dest.writeDouble(rain);
    }
}
