/*
 * Builds and posts one ongoing status-bar notification, id 1123, showing a city's current weather
 * in a custom RemoteViews layout. When at least five daily forecasts are available, it also adds a
 * five-day expanded view. showNotification resolves icons by resource name, fills the small
 * layout, and builds the notification. It then loads forecasts through WeatherFetcher for the
 * value stored under need_show_city and fills the big layout. cancelNotification only cancels when
 * the notification field is set, which happens after showNotification has run on the same
 * instance.
 */
package app.weather.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject5.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WeatherNotification {

	private final Context context;
	private final NotificationManager notificationManager;
	private RemoteViews remoteViews;

	private Notification notification = null;

	public WeatherNotification(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private PendingIntent createContentIntent() {
		final Intent intent = new Intent("com.brivanix.weather.main");
		// A PendingIntent started from a notification runs outside any activity, which is why
		// FLAG_ACTIVITY_NEW_TASK is added.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each call update the same PendingIntent
		// instead of creating a new one.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void fillRemoteViews(RemoteViews remoteViews, String city, CharSequence temperature, String update, String desc, Bitmap iconBitmap,
								 Context context) {
		remoteViews.setTextViewText(R.id.notification_city, city);
		remoteViews.setTextViewText(R.id.notification_temp, temperature);
		remoteViews.setTextViewText(R.id.notification_update, update);
		remoteViews.setTextViewText(R.id.notification_desc, desc);
		remoteViews.setTextViewText(R.id.time, TimeFormat.formatTime(context, System.currentTimeMillis()));
		remoteViews.setImageViewBitmap(R.id.notification_weather_icon, WeatherUtils.replacePixelColor(iconBitmap, Color.WHITE, Color.BLACK));
	}

	private void fillViews(String city, CharSequence temperature, String update, String desc, Bitmap iconBitmap, Context context) {
		remoteViews.setTextViewText(R.id.notification_city, city);
		remoteViews.setTextViewText(R.id.notification_temp, temperature);
		remoteViews.setTextViewText(R.id.notification_update, update);
		remoteViews.setTextViewText(R.id.notification_desc, desc);
		remoteViews.setTextViewText(R.id.time, TimeFormat.formatTime(context, System.currentTimeMillis()));
		remoteViews.setImageViewBitmap(R.id.notification_weather_icon, WeatherUtils.replacePixelColor(iconBitmap, Color.WHITE, Color.BLACK));
	}

	public void cancelNotification(Context context) {
		if (notification != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// This id must match the one passed to notify in showNotification.
			manager.cancel(1123);
			notification = null;
		}
	}

	public void showNotification(Context context, String city, CharSequence temperature, String desc, String update, Bitmap iconBitmap, String icon) {
		int iconId = context.getResources().getIdentifier("weather_icon_" + icon, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable named weather_icon_<icon> exists, so unknown
		// icon codes fall back to clouds_icon for the small icon.
		if (iconId <= 0) {
			iconId = R.drawable.clouds_icon;
		}
		this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_seven_clock);
		fillViews(city, temperature, update, desc, iconBitmap, context);
		notification = new NotificationCompat.Builder(context).setLargeIcon(iconBitmap).setSmallIcon(iconId).setContentIntent(createContentIntent()).setContent(remoteViews).build();
		// Assigning flags replaces any flags the builder set and leaves only FLAG_ONGOING_EVENT,
		// so the user cannot swipe the notification away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// 预报
		int type = SettingsPrefs.getNeedShowCity(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.big_notification_layout);
		ArrayList<WeatherDayBean> beans = WeatherFetcher.getInstance().getDayForecasts(context, type);
		int[] iconIds = new int[]{R.id.day_1_icon, R.id.day_2_icon, R.id.day_3_icon, R.id.day_4_icon, R.id.day_5_icon};
		int[] tempIds = new int[]{R.id.day_1_temp, R.id.day_2_temp, R.id.day_3_temp, R.id.day_4_temp, R.id.day_5_temp};
		int[] timeIds = new int[]{R.id.day_1_time, R.id.day_2_time, R.id.day_3_time, R.id.day_4_time, R.id.day_5_time};
		// A null list or fewer than five forecasts leaves the notification without an expanded
		// view.
		if (beans != null && beans.size() >= 5) {
			for (int i = 0; i < 5; i++) {
				WeatherDayBean bean = beans.get(i);
				String day_icon = bean.getIcon();
				int day_iconId = context.getResources().getIdentifier("weather_icon_" + day_icon, "drawable", context.getPackageName());
				if (day_iconId <= 0) {
					// Forecast icons fall back to weather_icon_01d, not the clouds_icon used for
					// the small icon.
					day_iconId = R.drawable.weather_icon_01d;
				}
				views.setImageViewResource(iconIds[i], day_iconId);
				views.setTextViewText(tempIds[i], WeatherUtils.formatTemperature(bean.getDay(), context, 16, 14));
				// getDt is treated as seconds and converted to milliseconds for formatWeekday.
				views.setTextViewText(timeIds[i], TimeFormat.formatWeekday(bean.getDt() * 1000l));
				// Also copies the current-weather fields into the big layout, so the expanded view
				// shows them next to the forecast.
				fillRemoteViews(views, city, temperature, update, desc, iconBitmap, context);
			}
			// bigContentView only exists from Jelly Bean (API 16) on, so older versions show just
			// the small layout. This is why the class suppresses the NewApi lint check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.bigContentView = views;
			}
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			// Exceptions from notify are printed and swallowed, so the notification field stays
			// set even if posting fails.
			manager.notify(1123, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
