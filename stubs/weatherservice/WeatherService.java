/*
 * Stand-in for the weather web service that WeatherFetcher calls (OpenWeatherMap API 2.5): an HTTP
 * server on 127.0.0.1 answering GET /data/2.5/weather, /data/2.5/forecast, /data/2.5/forecast/daily
 * and /data/2.5/find with the JSON that WeatherJsonParser reads. Answers are computed from the
 * request and the cities and readings of /weatherservice/cities.csv (metric units, as the app asks):
 * the city nearest lat/lon, sun times from the current date, forecast readings varied per step.
 * The app uses it when the system property weather.api is http://127.0.0.1:PORT.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherService {
    /** Columns of cities.csv. */
    private static final int ID = 0, NAME = 1, COUNTRY = 2, LAT = 3, LON = 4, TEMP = 5, MIN = 6, MAX = 7,
            HUMIDITY = 8, PRESSURE = 9, SPEED = 10, DEG = 11, CLOUDS = 12, VISIBILITY = 13, WEATHER_ID = 14,
            MAIN = 15, DESCRIPTION = 16, ICON = 17;
    private static final long STEP = 3 * 3600, DAY = 24 * 3600;

    private final List<String[]> cities = new ArrayList<>();
    private final HttpServer server;

    private WeatherService(int port) throws IOException {
        InputStream data = WeatherService.class.getResourceAsStream("/weatherservice/cities.csv");
        if (data == null) {
            throw new FileNotFoundException("/weatherservice/cities.csv");
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    cities.add(line.split(","));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WeatherService start(int port) throws IOException {
        return new WeatherService(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            // The units and lang parameters are never read, so values come as cities.csv stores
            // them; OpenWeatherMap gives kelvin unless units asks otherwise.
            long now = System.currentTimeMillis() / 1000;
            if (!path.matches("/data/2\\.5/(weather|forecast|forecast/daily|find)")) {
                status = 404;
                body = error(status, "Not found");
            } else if (query.getOrDefault("appid", "").isEmpty()) {
                status = 401;
                body = error(status, "Invalid API key.");
            } else if (path.endsWith("/find")) {
                // find here reads only q; OpenWeatherMap's find can also list the cities around
                // lat and lon.
                body = find(query.getOrDefault("q", ""), now);
            } else {
                // Only lat and lon locate a city here, and a missing one ends in 400 because
                // NumberFormatException is an IllegalArgumentException; OpenWeatherMap also
                // accepts q, id or zip on these paths.
                String[] city = nearest(Double.parseDouble(query.getOrDefault("lat", "")),
                        Double.parseDouble(query.getOrDefault("lon", "")));
                if (path.endsWith("/weather")) {
                    body = current(city, now);
                } else if (path.endsWith("/daily")) {
                    body = daily(city, now, count(query, 7, 16));
                } else {
                    body = hourly(city, now, count(query, 40, 40));
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = error(status, "Wrong or missing parameter");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(int cod, String message) {
        return "{\"cod\":" + cod + ",\"message\":\"" + message + "\"}";
    }

    private static int count(Map<String, String> query, int byDefault, int most) {
        String cnt = query.get("cnt");
        return Math.max(1, Math.min(most, cnt == null ? byDefault : Integer.parseInt(cnt)));
    }

    /** q is "name" or "name,country code"; names match by containment, ignoring case and spaces. */
    private String find(String q, long now) {
        String[] parts = q.split(",", 2);
        String name = squash(parts[0]);
        if (name.isEmpty()) {
            throw new IllegalArgumentException(q);
        }
        List<String> list = new ArrayList<>();
        for (String[] city : cities) {
            if (squash(city[NAME]).contains(name)
                    && (parts.length == 1 || city[COUNTRY].equalsIgnoreCase(parts[1].trim()))) {
                list.add(current(city, now));
            }
        }
        return "{\"message\":\"like\",\"cod\":\"200\",\"count\":" + list.size() + ",\"list\":["
                + String.join(",", list) + "]}";
    }

    private static String squash(String s) {
        return s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLon = Math.abs(num(city, LON) - lon) % 360;
            double x = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians((num(city, LAT) + lat) / 2));
            double y = num(city, LAT) - lat;
            if (x * x + y * y < bestDistance) {
                bestDistance = x * x + y * y;
                best = city;
            }
        }
        return best;
    }

    /**
     * Every call returns the city's fixed CSV readings; only dt, the sun times and the day or
     * night icon follow the clock, where OpenWeatherMap reports live observations.
     */
    private static String current(String[] c, long now) {
        long[] sun = sun(c, now);
        return "{\"coord\":" + coord(c) + ",\"weather\":" + weather(c, now >= sun[0] && now < sun[1])
                + ",\"base\":\"stations\",\"main\":{\"temp\":" + c[TEMP] + ",\"pressure\":" + c[PRESSURE]
                + ",\"humidity\":" + c[HUMIDITY] + ",\"temp_min\":" + c[MIN] + ",\"temp_max\":" + c[MAX]
                + ",\"sea_level\":" + c[PRESSURE] + ",\"grnd_level\":" + c[PRESSURE] + "},\"visibility\":"
                + c[VISIBILITY] + ",\"wind\":{\"speed\":" + c[SPEED] + ",\"deg\":" + c[DEG] + "},\"clouds\":{\"all\":"
                + c[CLOUDS] + "},\"dt\":" + now + ",\"sys\":{\"country\":\"" + c[COUNTRY] + "\",\"sunrise\":" + sun[0]
                + ",\"sunset\":" + sun[1] + "},\"id\":" + c[ID] + ",\"name\":\"" + c[NAME] + "\",\"cod\":200}";
    }

    /** 3-hour steps from the next step boundary; the temperature follows the day's curve. */
    private static String hourly(String[] c, long now, int cnt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        double min = num(c, MIN), max = num(c, MAX);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            long t = (now / STEP + 1 + i) * STEP;
            long[] sun = sun(c, t);
            int day = (int) (localDay(c, t) - localDay(c, now));
            double shift = shift(day), hour = (t + num(c, LON) * 240) % DAY / 3600.0;
            // Forecast values are synthetic: a daily cosine between the city's min and max that
            // peaks at 15:00 local solar time, offset by shift(day), where OpenWeatherMap gives
            // model forecasts.
            double temp = (min + max) / 2 + shift + (max - min) / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24);
            list.add("{\"dt\":" + t + ",\"main\":{\"temp\":" + fmt(temp) + ",\"temp_min\":" + fmt(temp)
                    + ",\"temp_max\":" + fmt(temp) + ",\"pressure\":" + fmt(num(c, PRESSURE) - shift)
                    + ",\"sea_level\":" + fmt(num(c, PRESSURE) - shift) + ",\"grnd_level\":" + fmt(num(c, PRESSURE) - shift)
                    + ",\"humidity\":" + percent(num(c, HUMIDITY) + 2 * (num(c, TEMP) - temp)) + "},\"weather\":"
                    + weather(c, t >= sun[0] && t < sun[1]) + ",\"clouds\":{\"all\":" + percent(num(c, CLOUDS) + 10 * shift)
                    + "},\"wind\":{\"speed\":" + fmt(num(c, SPEED) * (1 + shift / 10)) + ",\"deg\":"
                    + (int) (num(c, DEG) + 15 * day) % 360 + "},\"dt_txt\":\"" + format.format(t * 1000) + "\"}");
        }
        return "{\"cod\":\"200\",\"message\":0,\"cnt\":" + cnt + ",\"list\":[" + String.join(",", list)
                + "],\"city\":" + city(c) + "}";
    }

    /** One entry a day from today, dated at local noon. */
    private static String daily(String[] c, long now, int cnt) {
        double range = num(c, MAX) - num(c, MIN);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            long[] sun = sun(c, now + i * DAY);
            double shift = shift(i), low = num(c, MIN) + shift, high = num(c, MAX) + shift;
            list.add("{\"dt\":" + (sun[0] + sun[1]) / 2 + ",\"temp\":{\"day\":" + fmt(high - range / 10)
                    + ",\"min\":" + fmt(low) + ",\"max\":" + fmt(high) + ",\"night\":" + fmt(low + range / 5)
                    + ",\"eve\":" + fmt(low + range * 0.6) + ",\"morn\":" + fmt(low + range / 10) + "},\"pressure\":"
                    + fmt(num(c, PRESSURE) - shift) + ",\"humidity\":" + percent(num(c, HUMIDITY) - 3 * shift)
                    + ",\"weather\":" + weather(c, true) + ",\"speed\":" + fmt(num(c, SPEED) * (1 + shift / 10))
                    + ",\"deg\":" + (int) (num(c, DEG) + 15 * i) % 360 + ",\"clouds\":" + percent(num(c, CLOUDS) + 10 * shift)
                    + (num(c, WEATHER_ID) < 600 ? ",\"rain\":" + fmt(1.5 + shift / 2) : "") + "}");
        }
        return "{\"city\":" + city(c) + ",\"cod\":\"200\",\"message\":0,\"cnt\":" + cnt + ",\"list\":["
                + String.join(",", list) + "]}";
    }

    /** A day's offset from the city's readings: 0 today, then a few degrees up and down. */
    private static double shift(int day) {
        return Math.round(2 * Math.sin(day));
    }

    private static long localDay(String[] c, long t) {
        return Math.floorDiv(t + (long) (num(c, LON) * 240), DAY);
    }

    /** Sunrise and sunset (Unix seconds) of the city's local solar day holding t. */
    private static long[] sun(String[] c, long t) {
        long day = localDay(c, t);
        long noon = day * DAY + DAY / 2 - (long) (num(c, LON) * 240);
        double lat = Math.toRadians(num(c, LAT));
        double declination = Math.toRadians(-23.44)
                * Math.cos(2 * Math.PI * (LocalDate.ofEpochDay(day).getDayOfYear() + 9) / 365);
        double cosHalf = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        long half = (long) (Math.acos(Math.max(-1, Math.min(1, cosHalf))) / Math.PI * DAY / 2);
        return new long[] {noon - half, noon + half};
    }

    private static String weather(String[] c, boolean daylight) {
        return "[{\"id\":" + c[WEATHER_ID] + ",\"main\":\"" + c[MAIN] + "\",\"description\":\"" + c[DESCRIPTION]
                + "\",\"icon\":\"" + c[ICON].substring(0, 2) + (daylight ? "d" : "n") + "\"}]";
    }

    private static String coord(String[] c) {
        return "{\"lon\":" + c[LON] + ",\"lat\":" + c[LAT] + "}";
    }

    private static String city(String[] c) {
        return "{\"id\":" + c[ID] + ",\"name\":\"" + c[NAME] + "\",\"coord\":" + coord(c) + ",\"country\":\""
                + c[COUNTRY] + "\"}";
    }

    private static double num(String[] c, int column) {
        return Double.parseDouble(c[column]);
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static int percent(double value) {
        return (int) Math.max(0, Math.min(100, Math.round(value)));
    }
}
