/*
 * Static helpers that turn epoch times into date, time and weekday strings using SimpleDateFormat
 * with the default locale and time zone, plus two that pick localized labels from string
 * resources. getWeekdayName formats epoch seconds as yyyy-MM-dd, passes that to getWeekDayIndex
 * for a Monday-first index, and maps the index to a week_N string. Each call creates its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package app.weather.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivanix.weather.weatherproject5.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeFormat {
	/**
	 * 通过年月日计算是星期几
	 */
	public static int getWeekDayIndex(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getDefault());
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(date));

		int w = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers days from Sunday 1 to Saturday 7. This remaps them to Monday 1 through
		// Sunday 7: for example, Sunday 1 becomes 7 and Wednesday 4 becomes 3.
		if (w == 1)
			w = 7;
		else
			--w;
		return w;
	}

	/**
	 * The result is local midnight of that day plus 25,200,000 ms, so 15:30 on a day gives 07:00
	 * of the same day. It returns 0 if parsing fails.
	 */
	public static long getDayStartTime(long millis) {
		long dayStart = 0l;
		SimpleDateFormat sdateFormat = new SimpleDateFormat("yyyy/MM/dd");
		try {
			// Formatting and then re-parsing with a date-only pattern drops the time of day, which
			// leaves local midnight.
			Date beginDate = sdateFormat.parse(sdateFormat
					.format(millis));
			dayStart = beginDate.getTime() + 7 * 60 * 60 * 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dayStart;
	}

	public static String formatWeekday(long millis) {
		Date date = new Date(millis);
		SimpleDateFormat format = new SimpleDateFormat("EEE");
		return format.format(date);
	}

	public static String getWeekdayName(long sec, Context context,
			boolean useShortString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// sec is taken as epoch seconds, so it is multiplied by 1000 to get the milliseconds Date
		// expects.
		String date = format.format(new Date(sec * 1000l));
		int weekDay;
		try {
			weekDay = getWeekDayIndex(date);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure falls back to index 1, which shows the week_1 string.
			weekDay = 1;
		}
		String name = null;
		switch (weekDay) {
		case 1:
			name = context.getString(R.string.week_1);
			break;
		case 2:
			name = context.getString(R.string.week_2);
			break;
		case 3:
			name = context.getString(R.string.week_3);
			break;
		case 4:
			name = context.getString(R.string.week_4);
			break;
		case 5:
			name = context.getString(R.string.week_5);
			break;
		case 6:
			name = context.getString(R.string.week_6);
			break;
		case 7:
			name = context.getString(R.string.week_7);
			break;
		}
		// The short form keeps the first three characters, and a name shorter than three is
		// returned whole.
		if (useShortString && name.length() >= 3)
			name = name.substring(0, 3);
		return name;
	}

	public static String getAmPmLabel(Context context) {
		Calendar calendar = new GregorianCalendar();
		// Uses the current clock in the default time zone, not a passed-in time.
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			return context.getString(R.string.time_am);
		}
		return context.getString(R.string.time_pm);
	}

	public static String formatTime(Context context, long millis) {
		SimpleDateFormat formatter;
		if (is24HourFormat(context)) {
			formatter = new SimpleDateFormat("HH:mm");
		} else {
			// hh gives 01 through 12 and the pattern has no AM/PM marker, so 15:05 formats as
			// 03:05.
			formatter = new SimpleDateFormat("hh:mm");
		}
		return formatter.format(millis);
	}

	public static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	public static String formatDateTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String formatHourMinute(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(time);
	}

	public static String formatMonthDay(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(time);
	}

	public static String formatDotDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(time);
	}

}
