/*
 * Fetches weather from the OpenWeatherMap HTTP service and keeps the app's local store in step
 * with it. The broadcast-based fetchers (current, daily, hourly, city search) parse each response,
 * persist it through WeatherDatabase or CacheStore, and announce the outcome with intent actions.
 * The DataCallback variants hand parsed results to the caller instead of broadcasting. All
 * requests share one statically configured HttpUtils, and each request kind keeps its own
 * HttpHandler, so a repeat call of that kind is turned away while the first is still starting or
 * loading. refreshCity drives a full refresh, and the delete helpers clear a city's stored rows on
 * background threads.
 */
package app.weather.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

public class WeatherFetcher {
	private final String LOG_TAG = "网络请求";
	/**
	 * Shared by every instance and every request, so the cache and timeout settings from the
	 * static block apply to all fetchers.
	 */
	private static HttpUtils httpUtils = new HttpUtils();
	private final String KEY = "YOUR_OPENWEATHERMAP_APP_ID";

	static {
		// Responses are cached for 60 * 1000 ms = 60 s, so repeating the same URL within a minute
		// can be answered without a new download. Requests time out after 20 s.
		httpUtils.configCurrentHttpCacheExpiry(60 * 1000);
		httpUtils.configTimeout(20 * 1000);
	}

	public static ArrayList<WeatherDayBean> cachedDays = null;

	/**
	 * Lets deleteCityAsync report completion; both methods are invoked on the UI thread.
	 */
	public interface ActionCallback {
		public void onSuccess();

		public void onFailure();
	}

	/**
	 * Deletes the city's stored rows on a worker thread and reports the outcome on the UI thread.
	 * A DbException skips the remaining deletes and calls onFailure. Other exceptions are not
	 * caught.
	 */
	public static void deleteCityAsync(final Activity activity,
			final int oldCityId, final ActionCallback callback) {
		new Thread() {
			public void run() {
				super.run();
				try {
					// onSuccess is posted only after all four deletes have returned without a
					// DbException.
					WeatherDatabase.deleteSearchCity(activity, oldCityId);
					WeatherDatabase.deleteDayWeather(activity, oldCityId);
					WeatherDatabase.deleteHourWeather(activity, oldCityId);
					WeatherDatabase.deleteCurrentWeather(activity, oldCityId);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							callback.onSuccess();
						};
					});
				} catch (DbException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							callback.onFailure();
						};
					});
				}
			}
		}.start();
	}

	/**
	 * Runs the same four deletes as deleteCityAsync but reports nothing. A DbException stops at the
	 * failing delete.
	 */
	public static void deleteCityInBackground(final Context context,
			final int oldCityId) {
		new Thread() {
			public void run() {
				super.run();
				try {
					WeatherDatabase.deleteSearchCity(context, oldCityId);
					WeatherDatabase.deleteDayWeather(context, oldCityId);
					WeatherDatabase.deleteHourWeather(context, oldCityId);
					WeatherDatabase.deleteCurrentWeather(context, oldCityId);

				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A value of -1 for oldCityId, or auto location being on, sends the refresh through the
	 * location service and forces auto location on. Otherwise the city's stored current weather
	 * supplies the coordinates. If no stored row exists, the method returns before the refresh
	 * time is saved.
	 */
	public static void refreshCity(Context context, int oldCityId) {
		if (SettingsPrefs.isAutoLocationEnabled(context)
				|| oldCityId == -1) {
			SettingsPrefs.setAutoLocationEnabled(context, true);
			Intent startIntent = new Intent(context,
					LocationUpdateService.class);
			// The "request" extra set to true is read by LocationUpdateService; its meaning there
			// is not shown here.
			startIntent.putExtra("request", true);
			context.startService(startIntent);
		} else {
			final WeatherCurrentBean bean = WeatherDatabase.findCurrentWeather(
					context, oldCityId);
			if (bean == null) {
				return;
			}
			// A non-numeric stored latitude or longitude throws NumberFormatException out of this
			// method, so the refresh time is then not updated.
			final double lat = Double.parseDouble(bean.getLat());
			final double lon = Double.parseDouble(bean.getLon());
			// The current-weather fetch starts at once. The daily fetch follows at 300 ms and the
			// hourly fetch at 600 ms, so the three requests do not start together. new Handler()
			// binds to the calling thread's Looper, so this branch must run on a thread that has
			// one, such as the UI thread.
			getInstance().fetchCurrentWeather(lat, lon, context, false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getInstance().fetchDailyForecast(lat, lon, context);
				}
			}, 300);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getInstance().fetchHourlyForecast(lat, lon, context);
				}
			}, 600);
		}
		// Recorded when a request is only started or handed to the service, not when it completes.
		SettingsPrefs.setRefreshTime(context, System.currentTimeMillis());
	}

	/**
	 * Returns the shared instance. Because the constructor is public, other instances can exist,
	 * and each has its own in-flight guards.
	 */
	public static WeatherFetcher getInstance() {
		return instance;
	}

	/** The weather service's address: the system property weather.api, else the real service. */
	private static String api() {
		return System.getProperty("weather.api", "http://api.openweathermap.org");
	}

	private static WeatherFetcher instance = new WeatherFetcher();

	public WeatherFetcher() {
	}

	private final String simpleName = this.getClass().getSimpleName();

	private Bitmap bitmap = null;

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 在数据库中获取当天天气
	 */
	public WeatherCurrentBean getCurrentWeather(final Context context,int mCurrentCityId) {
		return WeatherDatabase.findCurrentWeather(
				context, mCurrentCityId);
	}

	/**
	 * 在数据库中获取搜索城市
	 */
	public ArrayList<SearchCityBean> getCities(Context context) {
		// Loaded lazily from the "weather_city" cache entry on first use. While nothing is cached
		// it stays null, and each call tries the cache again. searchCities replaces both this
		// field and the cache entry.
		if (cities == null) {
			cities = (ArrayList<SearchCityBean>) CacheStore.getInstance(context).getObject(
					"weather_city");
		}
		return cities;
	}

	/**
	 * 在数据库中获取五天天气
	 */
	public ArrayList<WeatherDayBean> getDayForecasts(final Context context,int mCurrentCityId) {
		// The lookup result is cast without a check. The rows come from the store that
		// fetchDailyForecast fills.
		return (ArrayList<WeatherDayBean>) WeatherDatabase.findDayWeather(context,mCurrentCityId);
	}

	/**
	 * 请求5天天气
	 */
	private HttpHandler dailyHandler;
	/**
	 * On success it saves the parsed days and broadcasts weather_success_action, adding city_id
	 * from the first day when the list is non-empty. Failures and a missing network send
	 * weather_fail_action, and cancellation sends weather_cancel_action.
	 */
	public void fetchDailyForecast(final double lat, final double lon,
			final Context context) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			context.sendBroadcast(new Intent(
					"weather_fail_action"));
			return;
		}
		// %1s only sets a minimum width of one, so each coordinate is inserted as its plain string
		// form, for example lat 39.9 gives lat=39.9. Any spaces left in the URL are then stripped.
		String uri = String
				.format(api() + "/data/2.5/forecast/daily?lat=%1s&lon=%2s&cnt=6&mode=json&units=metric&appid="
						+ KEY, lat, lon);
		uri = uri.replaceAll(" ", "");
		// If the previous daily request is still STARTED or LOADING, the call does nothing and
		// broadcasts nothing, so listeners hear only the first request's outcome.
		if (dailyHandler != null
				&& (dailyHandler.getState() == State.LOADING || dailyHandler
						.getState() == State.STARTED)) {
		} else {
			RequestLogger.getInstance(context).log(LOG_TAG, "请求未来5天天气");
			dailyHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
							context.sendBroadcast(new Intent(
									"weather_cancel_action"));
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							context.sendBroadcast(new Intent(
									"weather_fail_action"));
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							dayForecasts = WeatherJsonParser
									.parseDailyWeather(response);
							WeatherDatabase.saveDayWeather(context,
									dayForecasts);
							Intent intent = new Intent(
									"weather_success_action");
							if (dayForecasts != null && dayForecasts.size() > 0) {
								intent.putExtra("city_id", dayForecasts.get(0).getCity_id());
							}
							context.sendBroadcast(intent);
							// 广播
						}
					});
		}
	}

	/**
	 * 请求当天天气
	 */

	private HttpHandler currentHandler;

	/**
	 * single selects the broadcast set. When it is false, outcomes use the shared weather_success,
	 * fail and cancel actions. When it is true, every broadcast this method sends uses
	 * weather_single_fail_action.
	 */
	public void fetchCurrentWeather(final double lat, final double lon,
			final Context context, final boolean single) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			if (single) {
				context.sendBroadcast(new Intent(
						"weather_single_fail_action"));
			} else {
				context.sendBroadcast(new Intent(
						"weather_fail_action"));
			}
			return;
		}

		String uri = String
				.format(api() + "/data/2.5/weather?lat=%1s&lon=%2s&mode=json&units=metric&appid="
						+ KEY, lat, lon);
		uri = uri.replaceAll(" ", "");
		// A repeat call while the previous current-weather request is in flight is dropped without
		// any broadcast.
		if (currentHandler != null
				&& (currentHandler.getState() == State.LOADING || currentHandler
						.getState() == State.STARTED)) {
		} else {
			RequestLogger.getInstance(context).log(LOG_TAG, "请求当天天气");
			currentHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
							if (single) {
								context.sendBroadcast(new Intent(
										"weather_single_fail_action"));
							} else {
								context.sendBroadcast(new Intent(
										"weather_cancel_action"));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							context.sendBroadcast(new Intent(single
									? "weather_single_fail_action" : "weather_fail_action"));
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String currentJson = responseInfo.result;
							currentWeather = WeatherJsonParser
									.parseCurrentWeather(currentJson);
							WeatherDatabase.saveCurrentWeather(context,
									currentWeather);

							Intent intent = new Intent();

							// In single mode the parsed bean travels as the new_current extra, and
							// only when parsing produced one. Otherwise listeners receive city_id
							// taken from the bean.
							if (single) {
								intent.setAction("weather_single_fail_action");
								if (currentWeather != null) {
									intent.putExtra("new_current",
											currentWeather);
								}
							} else {
								intent.setAction("weather_success_action");
								if (currentWeather != null) {
									intent.putExtra("city_id",
											currentWeather.getCityId());
								}
							}
							context.sendBroadcast(intent);
						}
					});
		}
	}

	/**
	 * These hold the most recent parse results. dayForecasts, currentWeather and hourForecasts are
	 * written by the broadcast fetchers, and cities is shared with getCities.
	 */
	private ArrayList<WeatherDayBean> dayForecasts = null;

	private WeatherCurrentBean currentWeather = null;

	private ArrayList<WeatherHourBean> hourForecasts = null;

	private ArrayList<SearchCityBean> cities = null;

	public interface DataCallback {
		public void onSuccess(Object data);

		public void onFailure();
	}

	private HttpHandler dailyListHandler;

	/**
	 * Uses the same URL as fetchDailyForecast but stores and broadcasts nothing. context is used
	 * only for the connectivity check.
	 */
	public void fetchDailyList(final Context context, double lat, double lon,
			final DataCallback callback) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			callback.onFailure();
			return;
		}
		String uri = String
				.format(api() + "/data/2.5/forecast/daily?lat=%1s&lon=%2s&cnt=6&mode=json&units=metric&appid="
						+ KEY, lat, lon);
		uri = uri.replaceAll(" ", "");
		// Unlike the broadcast fetchers, a call made while the previous list request is in flight
		// reports onFailure at once. A cancelled request reports nothing to the callback.
		if (dailyListHandler != null
				&& (dailyListHandler.getState() == State.LOADING || dailyListHandler
						.getState() == State.STARTED)) {
			callback.onFailure();
		} else {
			dailyListHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							callback.onFailure();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							ArrayList<WeatherDayBean> days = WeatherJsonParser
									.parseDailyWeather(response);
							callback.onSuccess(days);
						}
					});
		}
	}

	private HttpHandler hourlyListHandler;

	/**
	 * Fetches the same data as fetchHourlyForecast, but the parsed hours go only to the callback.
	 * Duplicate and cancel handling match fetchDailyList.
	 */
	public void fetchHourlyList(final Context context, double lat, double lon,
			final DataCallback callback) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			callback.onFailure();
			return;
		}
		String uri = String
				.format(api() + "/data/2.5/forecast?lat=%1s&lon=%2s&cnt=6&mode=json&units=metric&appid="
						+ KEY, lat, lon);
		uri = uri.replaceAll(" ", "");
		if (hourlyListHandler != null
				&& (hourlyListHandler.getState() == State.LOADING || hourlyListHandler
						.getState() == State.STARTED)) {
			callback.onFailure();
		} else {
			hourlyListHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							callback.onFailure();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							ArrayList<WeatherHourBean> hours = WeatherJsonParser
									.parseHourlyWeather(response);
							callback.onSuccess(hours);
						}
					});
		}
	}

	private HttpHandler currentLatLngHandler;

	/**
	 * This request has its own handler, so it may run alongside fetchCurrentWeather. A duplicate
	 * reports onFailure.
	 */
	public void fetchCurrentByLatLng(LatLng latLng, final Context context,
			final DataCallback callback, final boolean saveAsLocation) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			callback.onFailure();
			return;
		}

		String latLngUri = String
				.format(api() + "/data/2.5/weather?lat=%1s&lon=%2s&mode=json&units=metric&appid="
						+ KEY, latLng.latitude, latLng.longitude);
		latLngUri = latLngUri.replaceAll(" ", "");
		if (currentLatLngHandler != null
				&& (currentLatLngHandler.getState() == State.LOADING || currentLatLngHandler
						.getState() == State.STARTED)) {
			callback.onFailure();
		} else {
			currentLatLngHandler = httpUtils.send(HttpMethod.GET, latLngUri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							callback.onFailure();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							WeatherCurrentBean currentWeather = WeatherJsonParser
									.parseCurrentWeather(response);
							// The callback receives the bean, possibly null, before any of the
							// persistence below runs.
							callback.onSuccess(currentWeather);
							if (currentWeather != null) {
								// The result is stored only when its city matches the saved
								// location city, so looking up an arbitrary point does not
								// overwrite another city's current weather.
								if (currentWeather.getCityId() == SettingsPrefs
										.getLocationCity(context)) {
									WeatherDatabase.saveCurrentWeather(context,
											currentWeather);
								}
								// saveAsLocation makes the result the new auto-location. The
								// coordinates are rounded with roundToTwoDecimals before they are
								// saved, the location city id is recorded, and the bean is stored.
								// When the city id also matched above, the bean is saved twice.
								if (saveAsLocation) {
									double lat = WeatherUtils
											.roundToTwoDecimals(Double
													.parseDouble(currentWeather
															.getLat()));
									double lon = WeatherUtils
											.roundToTwoDecimals(Double
													.parseDouble(currentWeather
															.getLon()));

									SettingsPrefs.setAutoLocation(context, lat,
											lon);
									SettingsPrefs.setLocationCity(context,
											currentWeather.getCityId());
									WeatherDatabase.saveCurrentWeather(context,
											currentWeather);
								}
							}

						}
					});
		}

	}

	private HttpHandler citySearchHandler;

	/**
	 * The city name is URI-encoded before formatting. On success the parsed list replaces cities
	 * and the "weather_city" cache entry, then weather_city_success_action is broadcast with no
	 * extras. A missing network or a failed request sends weather_city_fail_action, and
	 * cancellation sends weather_city_cancel_action.
	 */
	public void searchCities(String cityName, final Context context) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			context.sendBroadcast(new Intent(
					"weather_city_fail_action"));
			return;
		}
		String uri = String
				.format(api() + "/data/2.5/find?q=%1s&type=like&mode=json&units=metric&appid="
						+ KEY, Uri.encode(cityName));
		uri = uri.replaceAll(" ", "");
		// While an earlier search is in flight, the new cityName is ignored and no broadcast is
		// sent, so the results belong to the first query.
		if (citySearchHandler != null
				&& (citySearchHandler.getState() == State.LOADING || citySearchHandler
						.getState() == State.STARTED)) {
		} else {
			RequestLogger.getInstance(context).log(LOG_TAG, "搜索城市");
			citySearchHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
							context.sendBroadcast(new Intent(
									"weather_city_cancel_action"));
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							context.sendBroadcast(new Intent(
									"weather_city_fail_action"));
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							cities = WeatherJsonParser
									.parseSearchCities(response);
							CacheStore.getInstance(context).putObject("weather_city",
									cities);
							Intent intent = new Intent(
									"weather_city_success_action");
							context.sendBroadcast(intent);
						}
					});
		}
	}

	/**
	 * The result is cast without a check. It reads the rows that fetchHourlyForecast saves.
	 */
	public ArrayList<WeatherHourBean> getHourForecasts(Context context,int mCurrentCityId) {
		return (ArrayList<WeatherHourBean>) WeatherDatabase.findHourWeather(context,mCurrentCityId);
	}

	private HttpHandler hourlyHandler;

	/**
	 * Mirrors fetchDailyForecast, but against the /forecast endpoint with cnt=6. On success it
	 * saves the hours and broadcasts weather_success_action, with city_id taken from the first
	 * entry when the list is non-empty.
	 */
	public void fetchHourlyForecast(final double lat, final double lon,
			final Context context) {
		if (!WeatherUtils.isNetworkConnected(context)) {
			context.sendBroadcast(new Intent(
					"weather_fail_action"));
			return;
		}

		String uri = String
				.format(api() + "/data/2.5/forecast?lat=%1s&lon=%2s&cnt=6&mode=json&units=metric&appid="
						+ KEY, lat, lon);
		uri = uri.replaceAll(" ", "");
		// A call made while the previous hourly request is in flight is silently ignored.
		if (hourlyHandler != null
				&& (hourlyHandler.getState() == State.LOADING || hourlyHandler
						.getState() == State.STARTED)) {
		} else {
			RequestLogger.getInstance(context).log(LOG_TAG, "请求小时天气");
			hourlyHandler = httpUtils.send(HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onCancelled() {
							super.onCancelled();
							context.sendBroadcast(new Intent(
									"weather_cancel_action"));
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							context.sendBroadcast(new Intent(
									"weather_fail_action"));
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = responseInfo.result;
							hourForecasts = WeatherJsonParser
									.parseHourlyWeather(response);
							WeatherDatabase.saveHourWeather(context,
									hourForecasts);
							Intent intent = new Intent(
									"weather_success_action");
							if (hourForecasts != null
									&& hourForecasts.size() > 0) {
								intent.putExtra("city_id", hourForecasts.get(0)
										.getCity_id());
							}
							context.sendBroadcast(intent);
						}
					});
		}
	}
}
