/*
 * Holds one forecast hour's readings (time, temperatures, pressures, humidity, condition code and
 * texts, wind speed and direction) and flattens them into an Android Parcel and back.
 * writeToParcel writes the fifteen fields in a fixed order. The Parcel constructor, reached
 * through CREATOR when a receiver unparcels, reads them back in that same order. A Parcel carries
 * no field names, so the two sequences must change together, or every later read shifts. Apart
 * from that pairing the class is plain fields with getters and setters and needs no call order.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Display copy of one forecast hour, filled by WidgetFactory and handed to AIDL clients.
 */
public class WidgetHourBean implements Parcelable {

    /**
     * Kept as a long, written with writeLong and read with readLong; each other field likewise
     * uses the int, double or String call matching its type.
     */
    private long dt;
    private int temp;
    private int temp_min;
    private int temp_max;
    private double pressure;
    private double sea_level;
    private double grnd_level;
    private int humidity;
    private int id;
    private String main;
    private String description;
    private String icon;
    private double speed;
    private double deg;
    private String dt_txt;

    /**
     * Leaves every field at its default (0, 0.0 or null) for a caller to fill through the setters.
     */
    public WidgetHourBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WidgetHourBean(Parcel in) {
        dt = in.readLong();
        temp = in.readInt();
        temp_min = in.readInt();
        temp_max = in.readInt();
        pressure = in.readDouble();
        sea_level = in.readDouble();
        grnd_level = in.readDouble();
        humidity = in.readInt();
        id = in.readInt();
        // readString gives back null for a String that was written as null, so null texts survive
        // the round trip.
        main = in.readString();
        description = in.readString();
        icon = in.readString();
        speed = in.readDouble();
        deg = in.readDouble();
        dt_txt = in.readString();
    }

    /**
     * Android looks up this exact public static field name to rebuild instances on the receiving
     * side; renaming it breaks unparceling.
     */
    public static final Creator<WidgetHourBean> CREATOR = new Creator<WidgetHourBean>() {
        @Override
        public WidgetHourBean createFromParcel(Parcel in) {
            return new WidgetHourBean(in);
        }

        @Override
        public WidgetHourBean[] newArray(int size) {
            // Returns an array of nulls; the framework fills it element by element.
            return new WidgetHourBean[size];
        }
    };

    public long getDt() {
        return dt;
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

    public String getDt_txt() {
        return dt_txt;
    }

    public void setDt(long dt) {
        this.dt = dt;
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

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }

    public void setDt_txt(String dt_txt) {
        this.dt_txt = dt_txt;
    }

    @Override
    public int describeContents() {
        // Zero, since the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor: a long, three ints, three doubles,
        // two ints, three Strings, two doubles, one String.
        dest.writeLong(dt);
        dest.writeInt(temp);
        dest.writeInt(temp_min);
        dest.writeInt(temp_max);
        dest.writeDouble(pressure);
        dest.writeDouble(sea_level);
        dest.writeDouble(grnd_level);
        dest.writeInt(humidity);
        dest.writeInt(id);
        dest.writeString(main);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeDouble(speed);
        dest.writeDouble(deg);
        dest.writeString(dt_txt);
    }
}
