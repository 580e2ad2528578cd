package com.jalmeno.zquick.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Contains utilities for operations with Dates
 *
 */
public class DateUtil {
	public static final String DATE_FORMAT = "dd/MM/yyyy";
	/**
	 * "kk" is the 1-24 hour field, so midnight prints as 24, not 00.
	 */
	public static final String ISO_DATE_FORMAT_WITH_HOUR = "yyyy-MM-dd'T'kk:mm:ss";
  public static final String SIMPLE_DATE_FORMAT_WITH_HOUR = "yyyy-MM-dd kk:mm:ss";
  public static final String DATE_FORMAT_WITH_HOUR = "dd/MM/yyyy kk:mm:ss";
	public static final String SIMPLE_SHORT_FORMAT = "yyyyMMdd";
	public static final String SHORT_US_FORMAT = "MM/dd/yyyy";
	public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd";
	public static final String SHORT_US_FORMAT_WITH_HOUR = "MM/dd/yyyy h:mm a";

	public static final long SECOND_MILLIS = 1000;
	public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
	public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

  /**
	 * Converts a string to a the corresponding date. IF not possible it will return null
	 *
	 * @param date date that will converted
	 * @param format format that will be used to convert
	 * @return Date converted, null if the string doesn't have the specified format
	 */
	public static Date getStringAsDate(String date, String format){
		SimpleDateFormat dt = new SimpleDateFormat(format);
		Date ret = null;
		try {
			ret = dt.parse(date);
		} catch (ParseException ex) {
			ex.printStackTrace();
			Log.e(DateUtil.class.getName(), ex.getLocalizedMessage());
		}

		return ret;
	}

	/**
	 * Convert a Date to String using the given format
	 *
	 * @param date date that will converted
	 * @param format format that will be used to convert
	 * @return String
	 */
	public static String getDateAsString(Date date, String format){
		SimpleDateFormat dt = new SimpleDateFormat(format);
		return dt.format(date);
	}

  /**
   * Null, like getStringAsDate, if the string doesn't have fromFormat.
   */
  public static String getDateFromFormat(String date, String fromFormat, String toFormat) {
    SimpleDateFormat dt = new SimpleDateFormat(fromFormat);
    Date dateAux = null;
    try {
      dateAux = dt.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    dt = new SimpleDateFormat(toFormat);
    return (dateAux != null) ? dt.format(dateAux) : null;
  }

	/**
	 * Hours are not capped at 24. 3,725,000 ms gives "01:02:05", and 90,000,000 ms gives
	 * "25:00:00".
	 */
	public static String getMillisAsTimeString(long millis) {
		return String.format(Locale.getDefault(), "%02d:%02d:%02d",
        TimeUnit.MILLISECONDS.toHours(millis),
        TimeUnit.MILLISECONDS.toMinutes(millis) -
        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
        TimeUnit.MILLISECONDS.toSeconds(millis) -
        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
    );
	}

	public static int daysDiff(Date earlierDate, Date laterDate) {
		return diff(earlierDate, laterDate, DAY_MILLIS);
	}
	
	public static int minutesDiff(Date earlierDate, Date laterDate) {
		return diff(earlierDate, laterDate, MINUTE_MILLIS);
	}

  public static int hoursDiff(Date earlierDate, Date laterDate) {
    return diff(earlierDate, laterDate, HOUR_MILLIS);
  }

  public static int secondsDiff(Date earlierDate, Date laterDate) {
    return diff(earlierDate, laterDate, SECOND_MILLIS);
  }

	/**
	 * Both times are truncated to whole units since the epoch before subtracting. The result
	 * counts unit boundaries crossed, not full units elapsed. For example, 23:59:59 to 00:00:01
	 * UTC the next day gives daysDiff 1. If either date is null the result is 0.
	 */
	private static int diff(Date earlierDate, Date laterDate, long divisor) {
		int result = 0;
		if(earlierDate != null && laterDate != null) {
			result = (int) ((laterDate.getTime() / divisor) - (earlierDate.getTime() / divisor));
		}
		return result;
	}

  public static int getAge(Date date) {
    Calendar now = Calendar.getInstance();
    Calendar dob = Calendar.getInstance();
    dob.setTime(date);

    int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
    // One year is subtracted while this year's birthday, by month and then day, is still ahead.
    // Someone born 10 June 2000 is 19 on 9 June 2020.
    if (dob.get(Calendar.MONTH) > now.get(Calendar.MONTH)
        || (dob.get(Calendar.MONTH) == now.get(Calendar.MONTH) && dob.get(Calendar.DATE) > now.get(Calendar.DATE))) {
      age--;
    }

    return age;
  }
}
