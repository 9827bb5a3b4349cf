/*
 * Lets the user pick a city, either from a typed search or from the device's current location, and
 * then stores it and closes. A submitted query or a confirmed location calls
 * WeatherFetcher.searchCities with searchDialog shown; the outcome comes back as a broadcast to
 * cityReceiver, which dismisses the dialog. On success, CitySearchTask loads the results off the
 * main thread into the shared cities list behind CityAdapter. Tapping a row saves the city,
 * broadcasts a refresh and finishes with a result that depends on the launch intent. The receiver
 * is registered from onCreate through setupListeners and unregistered in onDestroy.
 */
package com.brivanix.weather.weatherproject.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject5.R;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import app.weather.util.AnalyticsTracker;
import app.weather.util.BaiduLocationManager;
import app.weather.util.CommonAdapter;
import app.weather.util.LoadingDialog;
import app.weather.util.SettingsPrefs;
import app.weather.util.ViewHolder;
import app.weather.util.WeatherDatabase;
import app.weather.util.WeatherFetcher;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search_city)
public class SearchCityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.toolbar)
	Toolbar toolbar;

	@ViewInject(R.id.lv_city)
	ListView cityListView;
	@ViewInject(R.id.tv_hint)
	TextView hintView;
	@ViewInject(R.id.fl_loading_message)
	FrameLayout loadingLayout;
	@ViewInject(R.id.tv_loading_message)
	TextView loadingMessage;

	private IntentFilter searchFilter = null;

	private SearchView searchView;
	/**
	 * Backs cityAdapter by reference and is replaced only in CitySearchTask.onPostExecute, so
	 * positions in onItemClick match the rows on screen.
	 */
	private ArrayList<SearchCityBean> cities = new ArrayList<>();
	private CityAdapter cityAdapter;
	/**
	 * Shown before each searchCities request and dismissed by cityReceiver on any broadcast it
	 * gets.
	 */
	private LoadingDialog searchDialog = null;
	private LoadingDialog locationDialog = null;

	private void showHintView() {
		hintView.setVisibility(View.VISIBLE);
		cityListView.setVisibility(View.GONE);
	}

	/**
	 * Registers cityReceiver, which must be balanced by the unregisterReceiver call in onDestroy.
	 * It reads searchView, so onCreate must assign searchView before calling this.
	 */
	private void setupListeners() {
		cityListView.setOnItemClickListener(this);
		searchFilter = new IntentFilter();
		searchFilter.addAction("weather_city_cancel_action");
		searchFilter.addAction("weather_city_success_action");
		searchFilter.addAction("weather_city_fail_action");
		searchFilter.addAction("weather_single_fail_action");
		searchFilter.addAction("weather_single_fail_action");
		searchFilter.addAction("weather_single_fail_action");
		registerReceiver(cityReceiver, searchFilter);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				AnalyticsTracker.getInstance(SearchCityActivity.this).trackEvent("搜索界面", "点击", "toolbar_返回");
			}
		});

		// Opens the search field already expanded so the user can type at once.
		searchView.setIconified(false);
		searchView.setQueryHint(getString(R.string.search_locations));
		searchView.setIconifiedByDefault(false);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty submit sends no request and shows no dialog. Returning true still marks
				// the submit as handled.
				if (query.length() != 0) {
					// The guard avoids a second show if the user submits again before a result
					// broadcast arrives.
					if (!searchDialog.isShowing()) {
						searchDialog.show();
					}
					WeatherFetcher.getInstance().searchCities(query, SearchCityActivity.this);
					AnalyticsTracker.getInstance(SearchCityActivity.this).trackEvent("搜索界面", "点击", "搜索");
					InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					methodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Nothing happens while typing; only a submit triggers a search.
				return true;
			}
		});
		// Shows the keyboard on entry and resizes the window so the list stays above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Any view attached to this window supplies a usable token; loadingMessage is used here.
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(loadingMessage.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		// Set before super, because super.onBackPressed finishes the activity.
		setResult(RESULT_CANCELED);
		AnalyticsTracker.getInstance(this).trackEvent("搜索界面", "点击", "back_返回");
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Inflated without a parent because it becomes the action bar's custom view, and
		// searchView is taken from it.
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.add_location_title_content, null);
		searchView = actionBarView.findViewById(R.id.search_view);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle("");
			actionBar.setCustomView(actionBarView);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		cityAdapter = new CityAdapter(SearchCityActivity.this, cities, R.layout.item_search_city);
		cityListView.setAdapter(cityAdapter);
		// The dialogs are built after this call, but they are only used inside listener callbacks,
		// which fire after onCreate returns.
		setupListeners();

		// Starts with the hint showing and the empty list hidden.
		showHintView();

		searchDialog = new LoadingDialog.Builder(this)
				.setSize(100)
				.setTextColor(Color.WHITE)
				.setBackgroundColor(Color.DKGRAY)
				.build();
		// Unlike searchDialog, this one carries a fixed progress message.
		locationDialog = new LoadingDialog.Builder(this)
				.setSize(100)
				.setTextColor(Color.WHITE)
				.setMessage(getString(R.string.location_progress_title))
				.setBackgroundColor(Color.DKGRAY)
				.build();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cityReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchCityBean city = cities.get(position);

		// A stored current-weather record for this city id is kept as it is. Otherwise one is
		// seeded from the search result, including clouds taken from getAll.
		if (!WeatherDatabase.hasCurrentWeather(this, city.getCityId())) {
			WeatherCurrentBean currentBean = new WeatherCurrentBean();
			currentBean.setLat(city.getLat());
			currentBean.setLon(city.getLon());
			currentBean.setCityId(city.getCityId());
			currentBean.setName(city.getName());
			currentBean.setIcon(city.getIcon());
			currentBean.setTemp(city.getTemp());
			currentBean.setTemp_min(city.getTemp_min());
			currentBean.setTemp_max(city.getTemp_max());
			currentBean.setCountry(city.getCountry());
			currentBean.setDescription(city.getDescription());
			currentBean.setSpeed(city.getSpeed());
			currentBean.setDt(city.getDt());
			currentBean.setClouds(city.getAll());
			currentBean.setHumidity(city.getHumidity());
			currentBean.setWeather_id(city.getWeather_id());
			currentBean.setPressure(city.getPressure());
			currentBean.setDeg(city.getDeg());
			WeatherDatabase.saveCurrentWeather(this, currentBean);
		}
		// Shows the loading overlay and disables the list so a second row can't be picked while
		// this one is handled.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingMessage.setText(getResources().getString(R.string.loading_city));
		cityListView.setEnabled(false);
		WeatherDatabase.saveSearchCity(this, city);
		sendBroadcast(new Intent("weather_refresh_action"));
		// With no fromMain extra, the activity finishes without setting a result. With fromMain
		// true, the launch intent is returned as RESULT_OK carrying city_id. With fromMain false,
		// the activity stays open with the overlay shown and the list disabled until cityReceiver
		// re-enables it.
		Intent intent = getIntent();
		if (intent.hasExtra("fromMain")) {
			if (intent.getBooleanExtra("fromMain", false)) {
				intent.putExtra("city_id", city.getCityId());
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			finish();
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.location_btn) {
			if (!locationDialog.isShowing()) {
				locationDialog.show();
			}
			// Clearing focus from the search field stops it from holding the keyboard while the
			// location dialog shows.
			searchView.clearFocus();
			AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "搜索城市定位按钮", null);
			BaiduLocationManager.getInstance(this).requestLocation(new BaiduLocationManager.LocationCallback() {
				@Override
				public void onLocated(final BDLocation location) {
					if (locationDialog.isShowing()) {
						locationDialog.dismiss();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(SearchCityActivity.this, R.style.AboutDialog);
					// The text is city,country, but a non-empty district replaces the city. For
					// example, district "D" gives "D,country".
					String message = String.format(getString(R.string.location_result_dialog_message), location.getCity() + "," + location.getCountry());
					if (location.getDistrict() != null && location.getDistrict().length() > 0) {
						message = String.format(getString(R.string.location_result_dialog_message), location.getDistrict() + "," + location.getCountry());
					}
					builder.setMessage(message);
					builder.setCancelable(true);
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// OK searches by the city name, even when the message showed the district.
					// Results return through cityReceiver, the same path as a typed search.
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (!searchDialog.isShowing()) {
								searchDialog.show();
							}
							WeatherFetcher.getInstance().searchCities(location.getCity(), SearchCityActivity.this);
						}
					});

					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});
		}


		// Every item, the location button included, falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For a receiver registered without a Handler, onReceive runs on the main thread, so it can
	 * touch views and create the Handler below directly.
	 */
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (searchDialog.isShowing()) {
				searchDialog.dismiss();
			}
			// The result list is read in CitySearchTask rather than here, to keep the fetcher call
			// off the main thread.
			if (intent.getAction().equals("weather_city_success_action")) {
				new CitySearchTask().execute();
			}
			else if (intent.getAction().equals("weather_city_cancel_action")
					|| intent.getAction().equals("weather_city_fail_action")) {
				// Cancel and fail share one outcome: hide the list and show the failure hint.
				cityListView.setVisibility(View.GONE);
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(getString(R.string.weather_set_city_search_fail_text));
			}
			else if (intent.getAction().equals("weather_single_fail_action")) {
				// Turns automatic location off before either branch below runs.
				SettingsPrefs.setAutoLocationEnabled(getApplicationContext(), false);
				// When the broadcast carries new_current, that parcelable is handed back as
				// new_city with RESULT_OK and the activity closes.
				if (intent.hasExtra("new_current")) {
					Intent locationIntent = new Intent();
					locationIntent.putExtra("new_city", (Parcelable) intent.getParcelableExtra("new_current"));
					SearchCityActivity.this.setResult(RESULT_OK,locationIntent);
					AnalyticsTracker.getInstance(SearchCityActivity.this).trackEvent("搜索界面", "点击", "选择城市_返回");
					cityListView.setEnabled(true);
					finish();
				}
				else {
					loadingMessage.setText(R.string.loading_city_fail);
					// Keeps the failure text on the overlay for 2000 ms, then hides the overlay
					// and lets the user pick again.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							cityListView.setEnabled(true);
						}
					}, 2000);
				}
			}
			else if (intent.getAction().equals("weather_single_fail_action")
					|| intent.getAction().equals("weather_single_fail_action")) {
				loadingMessage.setText(R.string.loading_city_fail);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						cityListView.setEnabled(true);
					}
				}, 2000);
			}
		}
	};

	/**
	 * The results field carries data from doInBackground on the worker thread to onPostExecute on
	 * the main thread.
	 */
	class CitySearchTask extends AsyncTask<Void, Void, Void> {

		ArrayList<SearchCityBean> results;

		@Override
		protected Void doInBackground(Void... params) {
			results = WeatherFetcher.getInstance().getCities(getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Null and empty results both take the failure branch. The current list is then hidden
			// but left unchanged.
			if (results != null && results.size() > 0) {
				hintView.setVisibility(View.GONE);
				// The list is cleared and refilled in place, not reassigned, because the adapter
				// holds this same list. notifyDataSetChanged must follow on the main thread.
				cities.clear();
				cities.addAll(results);
				cityAdapter.notifyDataSetChanged();
				cityListView.setVisibility(View.VISIBLE);
				searchView.clearFocus();
				AnalyticsTracker.getInstance(SearchCityActivity.this).trackEvent("搜索界面", "点击", "搜索成功");
			}
			else {
				AnalyticsTracker.getInstance(SearchCityActivity.this).trackEvent("搜索界面", "点击", "搜索失败");
				cityListView.setVisibility(View.GONE);
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(getString(R.string.weather_set_city_search_fail_text));
				hideKeyboard();
			}
		}

	}

	/**
	 * Each row shows only the city name and country from its SearchCityBean.
	 */
	class CityAdapter extends CommonAdapter<SearchCityBean> {

		public CityAdapter(Context context, List<SearchCityBean> listdatas, int layoutId) {
			super(context, listdatas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, SearchCityBean item) {
			helper.setText(R.id.tv_city, item.getName());
			helper.setText(R.id.tv_country, item.getCountry());
		}
	}
}
