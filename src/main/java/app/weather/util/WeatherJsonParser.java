/*
 * Turns JSON weather responses into bean objects: one current-conditions bean, lists of hourly and
 * daily forecast beans, and a list of city search results. Each method reads a field only when its
 * key is present, so a missing key leaves the bean's default. Each method catches JSONException
 * itself, prints the trace and returns what it has built so far rather than throwing. The methods
 * are static and share no state. The same key can be read with a different type per method;
 * humidity is a string for current weather and search results but an int for forecasts.
 */
package app.weather.util;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherJsonParser {
    /**
     * The refresh time is stamped before parsing, so malformed or empty input still yields a bean
     * with only that time set. A failure partway through returns the bean with only the fields set
     * before it.
     */
    public static WeatherCurrentBean parseCurrentWeather(String jsonString) {
        WeatherCurrentBean bean = new WeatherCurrentBean();
        bean.setRefreshtime(System.currentTimeMillis());
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("clouds")) {
                JSONObject clouds = jsonObject.getJSONObject("clouds");
                if (clouds.has("all")) {
                    // getInt on a fractional number truncates toward zero, so a value of 72.9 is
                    // stored as 72.
                    bean.setClouds(clouds.getInt("all"));
                }
            }
            if (jsonObject.has("coord")) {
                JSONObject coord = jsonObject.getJSONObject("coord");
                if (coord.has("lon")) {
                    // Android's org.json getString turns a numeric coordinate into its text form,
                    // so lon and lat are kept as strings.
                    bean.setLon(coord.getString("lon"));
                }
                if (coord.has("lat")) {
                    bean.setLat(coord.getString("lat"));
                }
            }
            if (jsonObject.has("visibility")) {
                bean.setVisibility(jsonObject.getInt("visibility"));
            }
            if (jsonObject.has("id")) {
                bean.setCityId(jsonObject.getInt("id"));
            }
            if (jsonObject.has("weather")) {
                JSONArray weather = jsonObject.getJSONArray("weather");
                // Only the first element of the weather array is read. An empty array leaves main,
                // description, icon and weather id unset.
                if (weather.length() > 0) {
                    JSONObject weather0 = weather.getJSONObject(0);
                    if (weather0.has("main")) {
                        bean.setMain(weather0.getString("main"));
                    }
                    if (weather0.has("description")) {
                        bean.setDescription(weather0.getString("description"));
                    }
                    if (weather0.has("icon")) {
                        bean.setIcon(weather0.getString("icon"));
                    }
                    if (weather0.has("id")) {
                        bean.setWeather_id(weather0.getInt("id"));
                    }
                }
            }
            if (jsonObject.has("main")) {
                JSONObject main = jsonObject.getJSONObject("main");
                if (main.has("temp")) {
                    // Temperatures are stored as whole numbers through getInt, while pressure and
                    // the sea and ground levels keep their decimals through getDouble.
                    bean.setTemp(main.getInt("temp"));
                }
                if (main.has("pressure")) {
                    bean.setPressure(main.getDouble("pressure"));
                }
                if (main.has("humidity")) {
                    // Humidity is stored as a string here, while the hourly and daily parsers
                    // store it as an int.
                    bean.setHumidity(main.getString("humidity"));
                }
                if (main.has("temp_min")) {
                    bean.setTemp_min(main.getInt("temp_min"));
                }
                if (main.has("temp_max")) {
                    bean.setTemp_max(main.getInt("temp_max"));
                }
                if (main.has("sea_level")) {
                    bean.setSea_level(main.getDouble("sea_level"));
                }
                if (main.has("grnd_level")) {
                    bean.setGrnd_level(main.getDouble("grnd_level"));
                }
            }
            if (jsonObject.has("wind")) {
                JSONObject wind = jsonObject.getJSONObject("wind");
                if (wind.has("speed")) {
                    bean.setSpeed(wind.getDouble("speed"));
                }
                if (wind.has("deg")) {
                    bean.setDeg(wind.getDouble("deg"));
                }
            }
            if (jsonObject.has("dt")) {
                // dt, sunrise and sunset are copied as raw longs with no unit conversion.
                bean.setDt(jsonObject.getLong("dt"));
            }
            if (jsonObject.has("sys")) {
                JSONObject sys = jsonObject.getJSONObject("sys");
                if (sys.has("country")) {
                    bean.setCountry(sys.getString("country"));
                }
                if (sys.has("sunrise")) {
                    bean.setSunrise(sys.getLong("sunrise"));
                }
                if (sys.has("sunset")) {
                    bean.setSunset(sys.getLong("sunset"));
                }
            }
            if (jsonObject.has("name")) {
                bean.setName(jsonObject.getString("name"));
            }
            if (jsonObject.has("cod")) {
                bean.setCod(jsonObject.getInt("cod"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Every entry gets the city id from the top-level city object, or 0 when that object or its id
     * is absent. The list key is required: without it getJSONArray throws, the exception is caught
     * and an empty list is returned.
     */
    public static ArrayList<WeatherHourBean> parseHourlyWeather(String jsonString) {
        ArrayList<WeatherHourBean> hourWeatherList = new ArrayList<WeatherHourBean>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int id = 0;
            if (jsonObject.has("city")) {
                JSONObject city = jsonObject.getJSONObject("city");
                if (city.has("id")) {
                    id = city.getInt("id");
                }
            }
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject listObj = list.getJSONObject(i);
                WeatherHourBean bean = new WeatherHourBean();
                // The city id is set before any optional field, so each bean that reaches the list
                // carries it.
                bean.setCity_id(id);
                if (listObj.has("dt")) {
                    bean.setDt(listObj.getLong("dt"));
                }
                if (listObj.has("dt_txt")) {
                    bean.setDt_txt(listObj.getString("dt_txt"));
                }
                if (listObj.has("main")) {
                    JSONObject main = listObj.getJSONObject("main");
                    if (main.has("temp")) {
                        // A temp of 18.6 is stored as 18; min and max are truncated the same way.
                        bean.setTemp(main.getInt("temp"));
                    }
                    if (main.has("temp_min")) {
                        bean.setTemp_min(main.getInt("temp_min"));
                    }
                    if (main.has("temp_max")) {
                        bean.setTemp_max(main.getInt("temp_max"));
                    }
                    if (main.has("pressure")) {
                        bean.setPressure(main.getDouble("pressure"));
                    }
                    if (main.has("sea_level")) {
                        bean.setSea_level(main.getDouble("sea_level"));
                    }
                    if (main.has("grnd_level")) {
                        bean.setGrnd_level(main.getDouble("grnd_level"));
                    }
                    if (main.has("humidity")) {
                        // Humidity is read as an int in this parser.
                        bean.setHumidity(main.getInt("humidity"));
                    }
                }
                if (listObj.has("weather")) {
                    JSONArray weather = listObj.getJSONArray("weather");
                    if (weather.length() > 0) {
                        // Only the first weather condition of each entry is used.
                        JSONObject weather0 = weather.getJSONObject(0);
                        if (weather0.has("id")) {
                            bean.setId(weather0.getInt("id"));
                        }
                        if (weather0.has("main")) {
                            bean.setMain(weather0.getString("main"));
                        }
                        if (weather0.has("description")) {
                            bean.setDescription(weather0.getString("description"));
                        }
                        if (weather0.has("icon")) {
                            bean.setIcon(weather0.getString("icon"));
                        }
                    }
                }
                if (listObj.has("clouds")) {
                    JSONObject clouds = listObj.getJSONObject("clouds");
                    if (clouds.has("all")) {
                        bean.setClouds(clouds.getInt("all"));
                    }
                }
                if (listObj.has("wind")) {
                    JSONObject wind = listObj.getJSONObject("wind");
                    if (wind.has("speed")) {
                        bean.setSpeed(wind.getDouble("speed"));
                    }
                    if (wind.has("deg")) {
                        bean.setDeg(wind.getDouble("deg"));
                    }
                }
                // A bean is added only after all of its fields are read. If a JSONException hits
                // one entry, the earlier entries are kept, that entry is dropped, and the rest of
                // the list is skipped.
                hourWeatherList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hourWeatherList;
    }

    /**
     * Works like parseHourlyWeather but for the daily layout. Temperatures are grouped under temp,
     * while pressure, humidity, speed, deg, clouds and rain are plain numbers directly on each
     * entry. The city id again defaults to 0, and a missing list key gives an empty list.
     */
    public static ArrayList<WeatherDayBean> parseDailyWeather(String jsonString) {
        ArrayList<WeatherDayBean> dayWeatherList = new ArrayList<WeatherDayBean>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int id = 0;
            if (jsonObject.has("city")) {
                JSONObject city = jsonObject.getJSONObject("city");
                if (city.has("id")) {
                    id = city.getInt("id");
                }
            }
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject listObj = list.getJSONObject(i);
                WeatherDayBean bean = new WeatherDayBean();
                bean.setCity_id(id);
                if (listObj.has("dt")) {
                    bean.setDt(listObj.getLong("dt"));
                }
                if (listObj.has("temp")) {
                    JSONObject temp = listObj.getJSONObject("temp");
                    if (temp.has("day")) {
                        // day, min and max are truncated to int, while night, eve and morn keep
                        // their fractions. For example, a day of 18.6 is stored as 18, but a night
                        // of 12.4 stays 12.4.
                        bean.setDay(temp.getInt("day"));
                    }
                    if (temp.has("min")) {
                        bean.setMin(temp.getInt("min"));
                    }
                    if (temp.has("max")) {
                        bean.setMax(temp.getInt("max"));
                    }
                    if (temp.has("night")) {
                        bean.setNight(temp.getDouble("night"));
                    }
                    if (temp.has("eve")) {
                        bean.setEve(temp.getDouble("eve"));
                    }
                    if (temp.has("morn")) {
                        bean.setMorn(temp.getDouble("morn"));
                    }
                }
                if (listObj.has("pressure")) {
                    bean.setPressure(listObj.getDouble("pressure"));
                }
                if (listObj.has("humidity")) {
                    bean.setHumidity(listObj.getInt("humidity"));
                }
                if (listObj.has("weather")) {
                    JSONArray weather = listObj.getJSONArray("weather");
                    if (weather.length() > 0) {
                        // As in the other parsers, only the first condition in the weather array
                        // is kept.
                        JSONObject weather0 = weather.getJSONObject(0);
                        if (weather0.has("main")) {
                            bean.setMain(weather0.getString("main"));
                        }
                        if (weather0.has("id")) {
                            bean.setWeather_id(weather0.getInt("id"));
                        }
                        if (weather0.has("description")) {
                            bean.setDescription(weather0.getString("description"));
                        }
                        if (weather0.has("icon")) {
                            bean.setIcon(weather0.getString("icon"));
                        }
                    }
                }
                if (listObj.has("speed")) {
                    // Wind speed and direction sit directly on the daily entry, not under a wind
                    // object as in the hourly and current layouts.
                    bean.setSpeed(listObj.getDouble("speed"));
                }
                if (listObj.has("deg")) {
                    bean.setDeg(listObj.getDouble("deg"));
                }
                if (listObj.has("clouds")) {
                    // clouds is read as a plain number on the entry, not as an object holding all.
                    // An object value here would make getInt throw, which ends parsing of the
                    // whole list.
                    bean.setClouds(listObj.getInt("clouds"));
                }
                if (listObj.has("rain")) {
                    // rain is optional; entries without it keep the bean's default.
                    bean.setRain(listObj.getDouble("rain"));
                }
                dayWeatherList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dayWeatherList;
    }

    /**
     * Reads each element of list as a city with its current conditions. A missing list key or a
     * failing entry gives the same result as in the forecast parsers: the cities built so far are
     * returned.
     */
    public static ArrayList<SearchCityBean> parseSearchCities(String jsonString) {
        ArrayList<SearchCityBean> cityList = new ArrayList<SearchCityBean>();
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONArray jsonArray = jo.getJSONArray("list");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SearchCityBean bean = new SearchCityBean();
                if(jsonObject.has("id")){
                    // The city id is set only when the key is present, so an entry without one
                    // keeps the bean default.
                    bean.setCityId(jsonObject.getInt("id"));
                }
                if(jsonObject.has("name")){
                    bean.setName(jsonObject.getString("name"));
                }
                if(jsonObject.has("coord")){
                    JSONObject coordObject = jsonObject.getJSONObject("coord");
                    if(coordObject.has("lon")){
                        // As in parseCurrentWeather, coordinates are stored as strings.
                        bean.setLon(coordObject.getString("lon"));
                    }
                    if(coordObject.has("lat")){
                        bean.setLat(coordObject.getString("lat"));
                    }
                }
                if(jsonObject.has("main")){
                    JSONObject mainObject = jsonObject.getJSONObject("main");
                    if(mainObject.has("temp")){
                        bean.setTemp(mainObject.getInt("temp"));
                    }
                    if(mainObject.has("pressure")){
                        bean.setPressure(mainObject.getDouble("pressure"));
                    }
                    if(mainObject.has("humidity")){
                        // Humidity is a string here, matching parseCurrentWeather.
                        bean.setHumidity(mainObject.getString("humidity"));
                    }
                    if(mainObject.has("temp_min")){
                        bean.setTemp_min(mainObject.getInt("temp_min"));
                    }
                    if(mainObject.has("temp_max")){
                        bean.setTemp_max(mainObject.getInt("temp_max"));
                    }
                }
                if(jsonObject.has("dt")){
                    bean.setDt(jsonObject.getLong("dt"));
                }
                if(jsonObject.has("wind")){
                    JSONObject windObject = jsonObject.getJSONObject("wind");
                    if(windObject.has("speed")){
                        bean.setSpeed(windObject.getDouble("speed"));
                    }
                    if(windObject.has("deg")){
                        bean.setDeg(windObject.getDouble("deg"));
                    }
                }
                if(jsonObject.has("sys")){
                    JSONObject sysObject = jsonObject.getJSONObject("sys");
                    if(sysObject.has("country")){
                        bean.setCountry(sysObject.getString("country"));
                    }
                }
                if(jsonObject.has("clouds")){
                    JSONObject cloudsObject = jsonObject.getJSONObject("clouds");
                    if(cloudsObject.has("all")){
                        // Cloud cover is stored through setAll in this bean, where the other beans
                        // use setClouds.
                        bean.setAll(cloudsObject.getInt("all"));
                    }
                }
                if(jsonObject.has("weather")){
                    JSONArray weatherArray = jsonObject.getJSONArray("weather");
                    if(weatherArray.length()>0){
                        JSONObject weather = weatherArray.getJSONObject(0);
                        if(weather.has("main")){
                            bean.setMain(weather.getString("main"));
                        }
                        if(weather.has("description")){
                            bean.setDescription(weather.getString("description"));
                        }
                        if(weather.has("icon")){
                            bean.setIcon(weather.getString("icon"));
                        }
                        if(weather.has("id")){
                            bean.setWeather_id(weather.getInt("id"));
                        }
                    }
                }
                // The bean is added only after every field of the entry parsed without an
                // exception.
                cityList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }
}
