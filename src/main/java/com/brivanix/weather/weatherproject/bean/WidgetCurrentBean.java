/*
 * A smaller, settings-adjusted copy of current weather for widgets, filled by WidgetFactory from a
 * WeatherCurrentBean. It can cross component boundaries as a Parcelable, be written with Java
 * serialization, or be copied with clone. It has no table mapping, and it lacks city_id, lat, lon,
 * visibility, clouds, weather_id and refreshtime. Its Parcel order starts with name rather than
 * id, so its parcels cannot be read as WeatherCurrentBean parcels.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Cloneable is what lets the super.clone call in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class WidgetCurrentBean implements Parcelable, Serializable, Cloneable {

    private String name ;//Name of the city
    private int temp ;
    private int id ;
    private String main ;
    private String description ;
    private String icon ;
    private double pressure ;
    private String  humidity ;
    private int temp_min ;
    private int temp_max ;
    private double sea_level ;
    private double grnd_level ;
    private double speed ;
    private double deg ;
    private long dt ;
    private String country ;
    private long sunrise ;
    private long sunset ;
    private int cod ;

    public WidgetCurrentBean() {
    }

    /**
     * Reads name, temp and id first, in the same order writeToParcel writes them. Changing the
     * order in only one of the two methods would shift every later value into the wrong field.
     */
    protected WidgetCurrentBean(Parcel in) {
        name = in.readString();
        temp = in.readInt();
        id = in.readInt();
        main = in.readString();
        description = in.readString();
        icon = in.readString();
        pressure = in.readDouble();
        humidity = in.readString();
        temp_min = in.readInt();
        temp_max = in.readInt();
        sea_level = in.readDouble();
        grnd_level = in.readDouble();
        speed = in.readDouble();
        deg = in.readDouble();
        dt = in.readLong();
        country = in.readString();
        sunrise = in.readLong();
        sunset = in.readLong();
        cod = in.readInt();
    }

    /**
     * The framework looks up this CREATOR field to rebuild beans from a Parcel. newArray returns
     * null-filled slots.
     */
    public static final Creator<WidgetCurrentBean> CREATOR = new Creator<WidgetCurrentBean>() {
        @Override
        public WidgetCurrentBean createFromParcel(Parcel in) {
            return new WidgetCurrentBean(in);
        }

        @Override
        public WidgetCurrentBean[] newArray(int size) {
            return new WidgetCurrentBean[size];
        }
    };

    /**
     * Object.clone makes a field-by-field copy. Every field here is a primitive or an immutable
     * String, so a setter called on the copy leaves the original unchanged. Callers must cast the
     * returned Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCod() {
        return cod;
    }

    public String getCountry() {
        return country;
    }

    public double getDeg() {
        return deg;
    }

    public String getDescription() {
        return description;
    }

    public long getDt() {
        return dt;
    }

    public double getGrnd_level() {
        return grnd_level;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public double getPressure() {
        return pressure;
    }

    public double getSea_level() {
        return sea_level;
    }

    public double getSpeed() {
        return speed;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public int getTemp() {
        return temp;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setGrnd_level(double grnd_level) {
        this.grnd_level = grnd_level;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setSea_level(double sea_level) {
        this.sea_level = sea_level;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    /**
     * Returns 0 because no field needs special Parcel handling such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must match a read at the same position in the Parcel constructor. The flags
     * argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(temp);
        dest.writeInt(id);
        dest.writeString(main);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeDouble(pressure);
        dest.writeString(humidity);
        dest.writeInt(temp_min);
        dest.writeInt(temp_max);
        dest.writeDouble(sea_level);
        dest.writeDouble(grnd_level);
        dest.writeDouble(speed);
        dest.writeDouble(deg);
        dest.writeLong(dt);
        dest.writeString(country);
        dest.writeLong(sunrise);
        dest.writeLong(sunset);
        dest.writeInt(cod);
    }
}
