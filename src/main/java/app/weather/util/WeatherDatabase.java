/*
 * Stores and looks up four weather bean types in one xUtils DbUtils database, keyed by city_id.
 * The DbUtils instance is created lazily once, using double-checked locking on a volatile field,
 * and every method reuses it. Each save first deletes the existing rows for that city_id and then
 * inserts, so a city's rows are replaced rather than duplicated. Most methods catch DbException
 * and NullPointerException, print them, and return null, false or 0 instead of throwing.
 */
package app.weather.util;

import android.content.Context;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class WeatherDatabase {
	private static volatile DbUtils dbUtils;

	/**
	 * 获得数据库操作类
	 */
	public static DbUtils getDbUtils(Context context) {
		if (dbUtils == null) {
			// The inner null check makes sure that only the first thread to take this lock creates
			// the instance, while the volatile field lets other threads see it fully built.
			synchronized (String.class) {
				if (dbUtils == null) {
					DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
					daoConfig.setDbName("weather.db");
					daoConfig.setDbVersion(2);
					dbUtils = DbUtils.create(daoConfig);
				}
			}
		}
		// configDebug(true) runs on every call, not only when the instance is created.
		dbUtils.configDebug(true);
		return dbUtils;
	}

	/**
	 * 存储SearchCityBean
	 */
	public static void saveSearchCity(Context context, SearchCityBean c) {
		try {
			// If the delete fails, deleteSearchCity only logs it and the save still runs.
			deleteSearchCity(context, c.getCityId());
			getDbUtils(context).save(c);
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存天气实时天气
	 * 
	 * @return true保存成功，false保存失败
	 */
	public static boolean saveCurrentWeather(Context context, WeatherCurrentBean bean) {
		boolean success;
		try {
			// Returns false when bean is null or the save throws. A failure in the delete step
			// alone still returns true, because deleteCurrentWeather catches its own errors.
			deleteCurrentWeather(context, bean.getCityId());
			getDbUtils(context).save(bean);
			success = true;
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public static void saveDayWeather(Context context, ArrayList<WeatherDayBean> beans) {
		// Null or empty lists are skipped. The city id used for the delete comes from the first
		// bean only, so rows for other cities in the same list are not cleared first.
		if (beans != null && beans.size() > 0) {
			try {
				// deleteDayWeather throws, so a DbException here skips saveAll and leaves the old
				// rows in place.
				deleteDayWeather(context, beans.get(0).getCity_id());
				getDbUtils(context).saveAll(beans);
			} catch (DbException | NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveHourWeather(Context context, ArrayList<WeatherHourBean> beans) {
		if (beans != null && beans.size() > 0) {
			try {
				deleteHourWeather(context, beans.get(0).getCity_id());
				getDbUtils(context).saveAll(beans);
			} catch (DbException | NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除SearchCity
	 */
	public static void deleteSearchCity(Context context, int city_id) {
		try {
			getDbUtils(context).delete(SearchCityBean.class, WhereBuilder.b("city_id", "=", city_id));
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除CurrentWeather
	 */
	public static void deleteCurrentWeather(Context context, int city_id) {
		try {
			getDbUtils(context).delete(WeatherCurrentBean.class, WhereBuilder.b("city_id", "=", city_id));
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declares DbException instead of catching it, so a failed delete stops the caller's save
	 * step.
	 */
	public static void deleteDayWeather(Context context, int city_id) throws DbException {
		getDbUtils(context).delete(WeatherDayBean.class, WhereBuilder.b("city_id", "=", city_id));

	}

	public static void deleteHourWeather(Context context, int city_id) throws DbException {
		getDbUtils(context).delete(WeatherHourBean.class, WhereBuilder.b("city_id", "=", city_id));

	}

	/**
	 * 查找SearchCityBean
	 */
	public static SearchCityBean findSearchCity(Context context, int city_id) {
		SearchCityBean c = null;
		try {
			Selector selector = Selector.from(SearchCityBean.class).where("city_id", "=", city_id);
			c = getDbUtils(context).findFirst(selector);
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 查找天气当前天气
	 */
	public static WeatherCurrentBean findCurrentWeather(Context context, int city_id) {
		WeatherCurrentBean c = null;
		try {
			Selector selector = Selector.from(WeatherCurrentBean.class).where("city_id", "=", city_id + "");
			c = getDbUtils(context).findFirst(selector);
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 判断是否存在当前天气
	 */
	public static boolean hasCurrentWeather(Context context, int city_id) {
		long count = 0;
		boolean exists = false;
		try {
			Selector selector = Selector.from(WeatherCurrentBean.class).where("city_id", "=", city_id + "");
			count = getDbUtils(context).count(selector);
			// Any count above zero means true. A DbException leaves the result false.
			if (count > 0) {
				exists = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return exists;
	}

	public static List<WeatherDayBean> findDayWeather(Context context, int city_id) {
		List<WeatherDayBean> beans = null;
		try {
			Selector selector = Selector.from(WeatherDayBean.class).where("city_id", "=", city_id);
			// Returns null when the query throws, and otherwise passes findAll's result through
			// unchanged.
			beans = getDbUtils(context).findAll(selector);
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}

		return beans;
	}

	public static List<WeatherHourBean> findHourWeather(Context context, int city_id) {
		List<WeatherHourBean> beans = null;
		try {
			Selector selector = Selector.from(WeatherHourBean.class).where("city_id", "=", city_id);
			beans = getDbUtils(context).findAll(selector);
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}

		return beans;
	}

	public static long countCurrentWeather(Context context) {
		long count = 0;
		try {
			// Counts current-weather rows across all cities, returning 0 if the count fails.
			count = getDbUtils(context).count(WeatherCurrentBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static List<WeatherCurrentBean> findAllCurrentWeather(Context context) {
		List<WeatherCurrentBean> beans = null;
		try {
			// The second orderBy argument is the descending flag, so rows come back with the
			// highest _id first.
			beans = getDbUtils(context).findAll(Selector.from(WeatherCurrentBean.class).orderBy("_id", true));
		} catch (DbException | NullPointerException e) {
			e.printStackTrace();
		}
		return beans;
	}
}
