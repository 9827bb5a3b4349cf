/*
 * A plain data holder for one city's current weather, persisted through xUtils' DbUtils
 * annotations and passed between Android components as a Parcelable. Each field is a column of the
 * WeatherCurrent table, and the same fields also move through a Parcel. The Parcel constructor and
 * writeToParcel must walk the fields in the same order, because a Parcel stores values by position
 * and has no names. WidgetFactory reads this bean through its getters to build the smaller
 * WidgetCurrentBean.
 */
package com.brivanix.weather.weatherproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "WeatherCurrent")
public class WeatherCurrentBean implements Parcelable {

    /**
     * _id is the row's primary key. It is separate from city_id, and it is also the first value
     * written to a Parcel.
     */
    @Id
    @Column(column = "_id")
    private int id ;

    @Column(column = "city_name")
    private String name ;//Name of the city
    @Column(column = "temp")
    private int temp ;
    @Column(column = "main")
    private String main ;
    @Column(column = "description")
    private String description ;
    @Column(column = "icon")
    private String icon ;
    @Column(column = "pressure")
    private double pressure ;
    /**
     * Humidity, lat and lon are kept as Strings while the other measurements are numeric. Code
     * that copies them, such as WidgetFactory for humidity, passes them on as text.
     */
    @Column(column = "humidity")
    private String humidity ;
    @Column(column = "temp_min")
    private int temp_min ;
    @Column(column = "temp_max")
    private int temp_max ;
    @Column(column = "sea_level")
    private double sea_level ;
    @Column(column = "grnd_level")
    private double grnd_level ;
    @Column(column = "speed")
    private double speed ;
    @Column(column = "deg")
    private double deg ;
    @Column(column = "dt")
    private long dt ;
    @Column(column = "country")
    private String country ;
    @Column(column = "sunrise")
    private long sunrise ;
    @Column(column = "sunset")
    private long sunset ;
    @Column(column = "cod")
    private int cod ;
    @Column(column = "lat")
    private String lat ;
    @Column(column = "lon")
    private String lon ;
    @Column(column = "visibility")
    private int visibility ;
    @Column(column = "clouds")
    private int clouds ;
    @Column(column = "weather_id")
    private int weather_id ;
    /**
     * city_id is an ordinary column, not the key. WidgetCurrentBean has no such field, so
     * WidgetFactory does not carry it over.
     */
    @Column(column = "city_id")
    private int city_id;
    /**
     * A long that is set only through setRefreshtime. It is not copied into WidgetCurrentBean.
     */
    @Column(column = "refreshtime")
    private long refreshtime;

    /**
     * Leaves every field at its Java default, with 0 for numbers and null for Strings, until the
     * setters fill it.
     */
    public WeatherCurrentBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. If, for example, id=5 and
     * city_id=42 were read in the opposite order, the bean would come back with id=42 and
     * city_id=5, and no error would be raised.
     */
    protected WeatherCurrentBean(Parcel in) {
        id = in.readInt();
        city_id = in.readInt();
        name = in.readString();
        temp = in.readInt();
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
        lat = in.readString();
        lon = in.readString();
        visibility = in.readInt();
        clouds = in.readInt();
        weather_id = in.readInt();
        refreshtime = in.readLong();
    }

    /**
     * Android rebuilds Parcelable objects through this static field named CREATOR. newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<WeatherCurrentBean> CREATOR = new Creator<WeatherCurrentBean>() {
        @Override
        public WeatherCurrentBean createFromParcel(Parcel in) {
            return new WeatherCurrentBean(in);
        }

        @Override
        public WeatherCurrentBean[] newArray(int size) {
            return new WeatherCurrentBean[size];
        }
    };

    public int getCityId() {
        return city_id;
    }

    public int getClouds() {
        return clouds;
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

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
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

    public long getRefreshtime() {
        return refreshtime;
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

    public int getVisibility() {
        return visibility;
    }

    public int getWeather_id() {
        return weather_id;
    }

    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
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

    public void setRefreshtime(long refreshtime) {
        this.refreshtime = refreshtime;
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

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setWeather_id(int weather_id) {
        this.weather_id = weather_id;
    }

    /**
     * Meant for logs. It prints most fields but leaves out city_id, lat and lon.
     */
    @Override
    public String toString() {
        return "WeatherCurrentBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", temp=" + temp +
                ", main='" + main + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", pressure=" + pressure +
                ", humidity='" + humidity + '\'' +
                ", temp_min=" + temp_min +
                ", temp_max=" + temp_max +
                ", sea_level=" + sea_level +
                ", grnd_level=" + grnd_level +
                ", speed=" + speed +
                ", deg=" + deg +
                ", dt=" + dt +
                ", country='" + country + '\'' +
                ", sunrise=" + sunrise +
                ", sunset=" + sunset +
                ", visibility=" + visibility +
                ", clouds=" + clouds +
                ", cod=" + cod +
                ", refreshtime=" + refreshtime +
                ", weather_id=" + weather_id +
                '}';
    }

    /**
     * Returns 0 because none of the fields is a file descriptor or other special object that a
     * Parcel would need flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sets the wire order that the Parcel constructor must mirror. A new field has to be
     * added at the same position in both methods. The flags argument is not used, and writeString
     * also accepts null Strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(city_id);
        dest.writeString(name);
        dest.writeInt(temp);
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
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeInt(visibility);
        dest.writeInt(clouds);
        dest.writeInt(weather_id);
        dest.writeLong(refreshtime);
    }
}
