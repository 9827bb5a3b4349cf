/*
 * Launches MainActivity under Robolectric with native graphics, after starting the local
 * WeatherService and placing the device from system properties. It runs the location service the
 * activity started and idles the main looper until the city text appears, plus 1.5 s more. It then
 * walks the window's view tree, printing every visible non-empty text, and renders the decor view
 * to a PNG file. As a JUnit test method it needs the test runner to start it.
 */
package com.brivanix.weather.weatherproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.activity.MainActivity;
import com.brivanix.weather.weatherproject5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import weatherservice.WeatherService;

/**
 * The start, not a test: `mvn -q test -Pstart` runs the app on Robolectric against the weather
 * service stand-in with the device at -Dstart.lat / -Dstart.lon, its address -Dstart.city /
 * -Dstart.country (default London, United Kingdom), waits for the weather, prints the texts the
 * main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherService service = RunSupport.startWeatherService();
        // Defaults apply when a property is absent; a non-numeric lat or lon makes parseDouble
        // throw before the activity starts.
        RunSupport.setLocation(Double.parseDouble(System.getProperty("start.lat", "51.51")),
                Double.parseDouble(System.getProperty("start.lon", "-0.13")),
                System.getProperty("start.city", "London"), System.getProperty("start.country", "United Kingdom"));
        // setup drives the activity through create, start and resume, so its views exist and are
        // laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RunSupport.runLocationUpdateService();
        final TextView city = main.findViewById(R.id.tv_city);
        RunSupport.idleUntil(() -> city.getText().length() > 0);
        // A moment more for the forecasts that follow the current weather.
        long until = System.currentTimeMillis() + 1500;
        // Waits on wall time while still pumping the looper, so posted forecast results get drawn.
        RunSupport.idleUntil(() -> System.currentTimeMillis() > until);

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // Sized from the decor view, which layout has given the window's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        service.stop();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print depth first in child order, so the output follows the layout's order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
