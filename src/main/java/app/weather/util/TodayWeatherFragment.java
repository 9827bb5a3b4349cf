/*
 * Shows today's weather for one city: current conditions, a min/max range, a sunrise/sunset arc, a
 * night-time star animation and a two-page pager of hourly and daily temperature graphs. The host
 * activity pushes data through showCurrentWeather, showHourlyWeather and showDailyWeather. Each of
 * these stores the latest data in a field before checking isAdded, so onCreateView can replay it
 * into a freshly inflated view. Pull-to-refresh asks the activity to reload, and onRefreshFinished
 * stops the spinner. Once current weather arrives, a Handler runs sunUpdateRunnable every minute
 * to redraw the sun arc and to show or hide the stars around sunset.
 */
package app.weather.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.weather.weatherproject.MyApplication;
import com.brivanix.weather.weatherproject.activity.WeatherInfActivity;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.view.SunRiseSetView;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.brivanix.weather.weatherproject.view.WeatherIcon;
import com.brivanix.weather.weatherproject5.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TodayWeatherFragment extends Fragment implements View.OnClickListener{
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.star_layout)
    RelativeLayout starLayout;

    @ViewInject(R.id.star_1)
    ImageView star1;

    @ViewInject(R.id.star_2)
    ImageView star2;

    @ViewInject(R.id.star_3)
    ImageView star3;

    @ViewInject(R.id.weather_more_btn)
    ImageButton moreButton;

    @ViewInject(R.id.bt_navi_hour)
    Button hourButton;

    @ViewInject(R.id.bt_navi_day)
    Button dayButton;

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @ViewInject(R.id.today_weather_temp)
    TextView tempText;

    @ViewInject(R.id.today_weather_states)
    TextView statesText;

    @ViewInject(R.id.today_weather_min)
    TextView minText;

    @ViewInject(R.id.today_weather_max)
    TextView maxText;

    @ViewInject(R.id.today_weather_icon)
    FrameLayout weatherIconLayout;

    @ViewInject(R.id.refresh_time)
    TextView refreshTimeText;

    @ViewInject(R.id.date_time)
    TextView dateText;

    @ViewInject(R.id.sunview)
    SunRiseSetView sunView;

    @ViewInject(R.id.tv_sunrise_content)
    TextView sunriseText;

    @ViewInject(R.id.tv_sunset_content)
    TextView sunsetText;

    @ViewInject(R.id.humidity_text)
    TextView humidityText;

    @ViewInject(R.id.pressure_text)
    TextView pressureText;

    @ViewInject(R.id.visibility_text)
    TextView visibilityText;

    @ViewInject(R.id.city_name)
    TextView cityNameText;

    private View rootView = null;

    /**
     * These are rebuilt in initViews and are the two pages held in pageViews: hourGraph at index 0
     * and dayGraph at index 1.
     */
    private TempGraphView hourGraph;
    private TempGraphView dayGraph;

    /**
     * Durations are in milliseconds. A repeatCount of 0 makes each star's rise play once.
     */
    private int moveDuration = 2500;
    private int spinDuration = 10000;
    private int repeatCount = 0;
    private AnimatorSet animatorSet = null;

    /**
     * This list backs pagerAdapter, and its order sets the page positions.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Latest data from the activity, kept across view recreation. A null field means nothing has
     * arrived, so onCreateView does not replay it.
     */
    private WeatherCurrentBean currentWeather = null;
    /**
     * Loaded in onCreate, which runs before onCreateView, so it exists when initViews applies it.
     */
    Typeface typeface;
    private ArrayList<WeatherHourBean> hourlyData = null;
    private ArrayList<WeatherDayBean> dailyData = null;

    /**
     * The id goes into the fragment arguments under "city_id". Arguments survive fragment
     * recreation, unlike constructor parameters.
     */
    public static TodayWeatherFragment newInstance(int id){
        TodayWeatherFragment instance = new TodayWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", id);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Sunrise and sunset arrive in seconds and are multiplied by 1000L. The long literal makes the
     * product a long in milliseconds and avoids int overflow: 1,700,000,000 s times 1000 is far
     * above Integer.MAX_VALUE. The chain reschedules itself only while currentWeather is non-null,
     * so a null value ends it on the next tick.
     */
    private Runnable sunUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentWeather != null) {
                sunView.setSunTimes(currentWeather.getSunrise() * 1000L, currentWeather.getSunset() * 1000L, null);

                // Only sunset is compared. Any moment after that sunset counts as night until new
                // current weather brings a later sunset. Visibility is checked first, so stars
                // start animating only when they change from GONE to VISIBLE.
                if (System.currentTimeMillis() > currentWeather.getSunset() * 1000L) {
                    if (starLayout.getVisibility() == View.GONE) {
                        starLayout.setVisibility(View.VISIBLE);
                        startStarAnimations();
                    }
                } else {
                    if (starLayout.getVisibility() == View.VISIBLE) {
                        starLayout.setVisibility(View.GONE);
                        if (animatorSet != null && animatorSet.isRunning())
                            animatorSet.cancel();
                    }
                }
                // Re-arms itself one minute later. showCurrentWeather removes pending posts before
                // posting, which keeps a single chain running.
                handler.postDelayed(sunUpdateRunnable, 60000);
            }
        }
    };
    /**
     * The Handler is bound to the looper of the thread that creates the fragment, which normally
     * is the main thread, so the runnable may touch views.
     */
    private Handler handler = new Handler();

    private void initViews(){
        hourGraph = new TempGraphView(getActivity());
        dayGraph = new TempGraphView(getActivity());

        // A recreated view gets new graphs, so the pages of an earlier view are dropped first.
        pageViews.clear();
        pageViews.add(hourGraph);
        pageViews.add(dayGraph);

        // pagerAdapter is a field initializer, so it already exists when this runs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    // Colors are ARGB: 0xa8ffffff is white at alpha 168/255, about 66%. Page 0 is
                    // the hourly graph and page 1 the daily one, matching the order in pageViews.
                    hourButton.setBackgroundColor(0xa8ffffff);
                    dayButton.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    hourButton.setBackgroundColor(Color.TRANSPARENT);
                    dayButton.setBackgroundColor(0xa8ffffff);
                }
            }
        });

        minText.setTypeface(typeface);
        maxText.setTypeface(typeface);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tabIndicatorColor));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((WeatherInfActivity)getActivity()).refreshWeather();
            }
        });

        moreButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        hourButton.setOnClickListener(this);

        // no action is taken for this flag
        if (MyApplication.featureEnabled){

        }
    }

    /**
     * Each star rises once over 2.5 s (repeatCount 0), and only after that rise does it begin
     * spinning, one full turn per 10 s, forever.
     */
    private void startStarAnimations() {
        try{
            // Positions are in pixels. With density 2.0, startY is 130 dp × 2 = 260 px. Star 1
            // then ends 30 dp higher (260 − 60 = 200 px), star 2 ends at 20 dp (40 px), and star 3
            // ends at half of startY (130 px). Each star starts its own height below startY.
            int startDip = 130, startY, star1EndY, star2EndY, star3EndY;
            startY = (int) (startDip * getResources().getDisplayMetrics().density);
            star1EndY = startY - WeatherUtils.systemDipToPixels(30);
            ObjectAnimator star1Y = ObjectAnimator.ofFloat(star1, "y", star1.getHeight() + startY, star1EndY);
            star1Y.setDuration(moveDuration);
            star1Y.setRepeatMode(ValueAnimator.RESTART);
            star1Y.setRepeatCount(repeatCount);
            ObjectAnimator star1Spin = ObjectAnimator.ofFloat(star1, "rotation", 0, 360);
            star1Spin.setDuration(spinDuration);
            star1Spin.setRepeatMode(ValueAnimator.RESTART);
            star1Spin.setRepeatCount(ValueAnimator.INFINITE);

            star2EndY = WeatherUtils.systemDipToPixels(20);
            ObjectAnimator star2Y = ObjectAnimator.ofFloat(star2, "y", star2.getHeight() + startY, star2EndY);
            star2Y.setDuration(moveDuration);
            star2Y.setRepeatMode(ValueAnimator.RESTART);
            star2Y.setRepeatCount(repeatCount);
            ObjectAnimator star2Spin = ObjectAnimator.ofFloat(star2, "rotation", 0, 360);
            star2Spin.setDuration(spinDuration);
            star2Spin.setRepeatMode(ValueAnimator.RESTART);
            star2Spin.setRepeatCount(ValueAnimator.INFINITE);

            star3EndY = startY / 2;
            ObjectAnimator star3Y = ObjectAnimator.ofFloat(star3, "y", startY + star3.getHeight(), star3EndY);
            star3Y.setDuration(moveDuration);
            star3Y.setRepeatMode(ValueAnimator.RESTART);
            star3Y.setRepeatCount(repeatCount);
            ObjectAnimator star3Spin = ObjectAnimator.ofFloat(star3, "rotation", 0,  360);
            star3Spin.setDuration(spinDuration);
            star3Spin.setRepeatMode(ValueAnimator.RESTART);
            star3Spin.setRepeatCount(ValueAnimator.INFINITE);

            // A new set replaces the stored reference each time. onDestroy and the runnable cancel
            // only the set stored here.
            animatorSet = new AnimatorSet();
            animatorSet.play(star1Y).before(star1Spin);
            animatorSet.play(star2Y).before(star2Spin);
            animatorSet.play(star3Y).before(star3Spin);
            animatorSet.start();

            // Stars are made visible after start(), so the first frame already places them at
            // their start positions.
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the fragment is detached, because getActivity() and the views may then be
     * null.
     */
    public void setTempRange(int min, int max){
        if (!isAdded())
            return;

        SpannableString strMin = WeatherUtils.formatTemperature(min, getActivity(), 22, 18);
        SpannableString strMax = WeatherUtils.formatTemperature(max, getActivity(), 22, 18);

        minText.setText(strMin);
        maxText.setText(strMax);
    }

    /**
     * The data is stored even when it is null or the fragment is detached. A null value stops the
     * sun chain, and detached data is replayed by onCreateView.
     */
    public void showCurrentWeather(WeatherCurrentBean current){
        this.currentWeather = current;
        if (current == null || !isAdded())
            return;
        refreshTimeText.setText(String.format(getString(R.string.refresh_time), TimeFormat.formatDateTime(current.getRefreshtime())));
        cityNameText.setText(current.getName());
        tempText.setText(WeatherUtils.formatTemperature(current.getTemp(), getActivity(), 60, 30));

        // The old icon is removed before the new one is added, so the layout holds one child.
        // onDestroy relies on this when it stops child 0.
        weatherIconLayout.removeAllViews();
        WeatherIcon icon = WeatherUtils.getWeatherIcon(getActivity(), current.getWeather_id());
        weatherIconLayout.addView(icon);
        icon.startAnimations();

        statesText.setText(current.getDescription());
        statesText.setSelected(true);
        sunriseText.setText(TimeFormat.formatHourMinute(current.getSunrise()*1000L));
        sunsetText.setText(TimeFormat.formatHourMinute(current.getSunset()*1000L));
        humidityText.setText(current.getHumidity()+"%");
        pressureText.setText(WeatherUtils.formatPressure(getActivity(), (float) current.getPressure(), 12, 11));
        visibilityText.setText(WeatherUtils.formatDistance(getActivity(), current.getVisibility(), 12, 11));

        sunView.setSunTimes(current.getSunrise()*1000L, current.getSunset()*1000L, null);
        sunView.startAnimation();

        // Removing pending posts first keeps repeated calls from stacking parallel minute chains.
        // The first tick comes one second later.
        handler.removeCallbacks(sunUpdateRunnable);
        handler.postDelayed(sunUpdateRunnable, 1000);
    }

    public void showDailyWeather(ArrayList<WeatherDayBean> dailyWeatherBeens){
        // The latest list is kept for replay in onCreateView.
        this.dailyData = dailyWeatherBeens;
        if (!isAdded())
            return;
        // The date shown is the device's current date, not a date from the list.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd EEEE");
        dateText.setText(format.format(new Date()));

        // An empty or null list leaves the graph and the min/max range unchanged. Entry 0 is used
        // as today's range.
        if (dailyWeatherBeens != null && dailyWeatherBeens.size() > 0) {
            dayGraph.setWeatherDayData(dailyWeatherBeens);

            setTempRange(dailyWeatherBeens.get(0).getMin(), dailyWeatherBeens.get(0).getMax());
        }
    }

    /**
     * The toast appears only if the spinner was showing and the refresh succeeded. The spinner is
     * cleared whenever the view exists.
     */
    public void onRefreshFinished(boolean success){
        if (refreshLayout!= null && isAdded()){
            if (refreshLayout.isRefreshing() && success){
                Toast.makeText(getActivity(), getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    }

    public void showHourlyWeather(ArrayList<WeatherHourBean> hourlyBeens){
        // Kept the same way as the daily list: the latest one is stored for replay.
        this.hourlyData = hourlyBeens;
        // Lists with fewer than 4 entries are ignored, and the graph keeps its previous data.
        if (hourlyBeens != null && hourlyBeens.size() >= 4 && isAdded()){
            hourGraph.setWeatherHourData(hourlyBeens);
        }
    }

    @Override
    public void onClick(View v) {
        // The navigation buttons select pager positions 0 and 1, matching the order in pageViews.
        // The more button closes the host activity.
        switch (v.getId()){
            case R.id.weather_more_btn:
                getActivity().finish();
                break;
            case R.id.bt_navi_hour:
                viewPager.setCurrentItem(0);
                break;
            case R.id.bt_navi_day:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/number_font.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a new view and rebuilds the graphs. The stored data is then replayed
        // in this order: current, hourly, daily.
        rootView = inflater.inflate(R.layout.today_layout, container, false);
        ViewUtils.inject(this, rootView);

        initViews();

        if (currentWeather != null)
            showCurrentWeather(currentWeather);

        if (hourlyData != null)
            showHourlyWeather(hourlyData);

        if (dailyData != null)
            showDailyWeather(dailyData);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child 0 is cast to WeatherIcon, which holds because showCurrentWeather adds only
        // WeatherIcon views there.
        if (weatherIconLayout.getChildCount() > 0)
            ((WeatherIcon)weatherIconLayout.getChildAt(0)).stopAnimations();
        // Stops the minute ticks and the endless star spin so none run after the fragment is
        // destroyed.
        handler.removeCallbacks(sunUpdateRunnable);
        if (animatorSet != null)
            animatorSet.cancel();
    }

    /**
     * Pages are the prebuilt views in pageViews. Each view is itself the key returned by
     * instantiateItem, so isViewFromObject compares by identity. destroyItem only detaches the
     * view, so the same graphs are reattached when the user swipes back.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inserted at child index 0 of the container, and the same view is
            // returned as the page key.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };
}
