/*
 * Fills a list with every current-weather record WeatherDatabase returns, one row per record
 * showing name and country, and ends with RESULT_OK and the tapped record. The adapter draws the
 * same cities list that onItemClick reads, so a row's position indexes straight into it.
 */
package com.brivanix.weather.weatherproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject5.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import app.weather.util.CommonAdapter;
import app.weather.util.ViewHolder;
import app.weather.util.WeatherDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored cities; a pick goes back to the caller as "bean".
 */
@ContentView(R.layout.activity_city_list)
public class CityListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_city)
    ListView cityListView;

    /**
     * Filled once in onCreate; the adapter holds this same list, not a copy.
     */
    private List<WeatherCurrentBean> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the ContentView layout and fills cityListView; everything below needs this done
        // first.
        ViewUtils.inject(this);
        List<WeatherCurrentBean> stored = WeatherDatabase.findAllCurrentWeather(this);
        // A null from the database leaves the list empty, giving no rows rather than a failure.
        if (stored != null) {
            cities.addAll(stored);
        }
        cityListView.setAdapter(new CommonAdapter<WeatherCurrentBean>(this, cities, R.layout.item_search_city) {
            @Override
            public void convert(ViewHolder helper, WeatherCurrentBean item) {
                helper.setText(R.id.tv_city, item.getName());
                helper.setText(R.id.tv_country, item.getCountry());
            }
        });
        cityListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("bean", cities.get(position));
        setResult(RESULT_OK, data);
        // Finishing right after setResult delivers the result to the caller's onActivityResult.
        finish();
    }
}
