/*
 * Tracks app launches in the "launch_pre" preferences: a total launch count, the last launch time,
 * the number of distinct days with a launch, the current run of consecutive launch days, and
 * first-launch flags kept both app-wide and per version code. onLauncher records one launch and
 * updates all of these by comparing the stored previous launch time with now, through the private
 * calendar checks isSameDate and isYesterday. The getters read the stored values back with their
 * defaults.
 */
package com.base.util;

import android.content.Context;
import android.util.Log;

import com.base.util.io.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LauncherUtil {
	
	public static final String PRE_NAME = "launch_pre";
	static final String KEY_LAUNCH_DAY_COUNT = "launch_day_count";
	static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";	//最近启动的时间
	static final String KEY_CONTINU_LAUNCH_DAY_COUNT = "continu_launch_day_count";	//连续启动的天数
	static final String KEY_FIRST_LAUNCH = "first_launch";
	/**
	 * Millisecond spans; getNotLaunchDayCount and isYesterday rely on the one-day value.
	 */
	public static final long TIME_ONEDAY = 3600 * 1000L * 24;
	public static final long TIME_ONEHOUSE = 3600 * 1000L;
	public static final long TIME_ONEMINUTE = 60 * 1000L;
	
	public static final String KEY_LAST_SHARE_TIME = "last_share_time";
	
	/**
	 * 记录一次应用启动，更新启动次数及启动天数
	 * @param context
	 */
	public static void onLauncher(Context context){
		try {
			PreferencesUtil.putInt(context, PRE_NAME, "lc_count", getLauncherCount(context)+1);
			final long current_time = System.currentTimeMillis();
			// The previous launch time must be read before it is overwritten on the next line,
			// since the day comparisons below need it.
			long lastLoginTime = PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0);
			PreferencesUtil.putLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, current_time);
			
			// On the very first launch the distinct-day count starts at 1, and both the app-wide
			// and current-version first-launch flags are cleared.
			if(isFirstLaunchApp(context)){
				PreferencesUtil.putLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, current_time);
				setLauncherDayCount(context, 1);
				setNotFirstLaunchCurVersion(context);
			}else{
				int login_daycount = getLauncherDayCount(context);
				// A second launch on the same calendar day changes neither day counter.
				if(!isSameDate(lastLoginTime, current_time)){
					setLauncherDayCount(context, login_daycount+1);
					
					// A launch on the next calendar day extends the run, e.g. from 3 to 4; any
					// longer gap resets it to 1.
					if(isYesterday(lastLoginTime, current_time)){
						int coninuLauncherDayCount = getContinuLauncherDayCount(context);
						setContinuLauncherDayCount(context, coninuLauncherDayCount+1);
					}else{
						//不是连续两天启动的
						setContinuLauncherDayCount(context, 1);
					}//else
				}//if
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}//method
	
	/**
	 * 当前版本是否首次运行app
	 * @param context
	 * @return
	 */
	public static boolean isFirstLaunchCurVersion(Context context){
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The flag key carries the version code, e.g. version 12 reads "first_launch12", so
			// each new version starts out as a first launch; true is also returned if the lookup
			// fails.
			return PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH+versionCode, true);
		} catch (Exception e) {
			LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
		}
		return true;
	}
	
	/**
	 * 获取最近的启动时间，距离今天相差几天
	 * @param context
	 * @return
	 */
	public static int getNotLaunchDayCount(Context context){
		final long current_time = System.currentTimeMillis();
		long lastLoginTime = PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0);
		long offset = current_time-lastLoginTime;
		
		if(offset <= 0){
			return 0;
		}else{
			// Counts whole 24-hour spans, not calendar days: 47 hours since the last launch gives
			// 1, and a stored time later than now gives 0.
			int day = (int) (offset/TIME_ONEDAY);
			return day;
		}
	}
	
	/**
	 * 累计启动次数
	 * @param context
	 * @return
	 */
	public static int getLauncherCount(Context context) {
		int time =  0;
		try {
			time =  PreferencesUtil.getInt(context, PRE_NAME, "lc_count", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 是否首次运行app
	 * @param context
	 * @return
	 */
	public static boolean isFirstLaunchApp(Context context){
		return PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH, true);
	}
	/**
	 * 获取应用启动的天数，包括不连续的
	 * @param context
	 * @return
	 */
	public static int getLauncherDayCount(Context context){
		return PreferencesUtil.getInt(context, PRE_NAME, KEY_LAUNCH_DAY_COUNT, 0);
	}
	
	/**
	 * 获取连续启动的天数
	 * @param context
	 * @return
	 */
	public static int getContinuLauncherDayCount(Context context){
		// Defaults to 1, so before any run is stored the current day counts as a one-day run.
		return PreferencesUtil.getInt(context, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, 1);
	}
	
	/**
	 * 获取最近一次的启动时间
	 * @param context
	 * @return
	 */
	public static long getLastLaunchTime(Context context){
		return PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0);
	}
	
	/**
	 * 设置启动的天数计数器
	 * @param context
	 * @param daycount
	 */
	public static void setLauncherDayCount(Context context, int daycount){
		PreferencesUtil.putInt(context, PRE_NAME, KEY_LAUNCH_DAY_COUNT, daycount);
	}
	
	/**
	 * 设置连续启动天数计数器
	 * @param context
	 * @param daycount
	 */
	public static void setContinuLauncherDayCount(Context context, int daycount){
		Log.d("DialogAskToRate", "setContinuLauncherDayCount---------"+daycount);
		PreferencesUtil.putInt(context, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, daycount);
	}
	
	/**
	 * 首次启动后将变量设置为非首次启动，即不再是首次启动，打上tag标记
	 * @param context
	 */
	public static void setNotFirstLaunchCurVersion(Context context) {
		//将应用及当前版本的首次启动标记标记为非首次启动
		PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH,false);
		try{
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH+versionCode, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 本次启动跟上次启动是否是同一天
	 * @param date_l1
	 * @param date_l2
	 * @return 是同一天 true
	 */
	private static boolean isSameDate(long date_l1, long date_l2) {
		// Compares year, month and day of month in the default Calendar's time zone.
		Date date1 = new Date(date_l1);
		Date date2 = new Date(date_l2);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
		
		return isSameDate;
	}
	
	/**
	 * 上次启动是否在本次启动日期的前一天（以本次启动当天零点往前24小时为准）
	 * @param oldday_time			旧的天
	 * @param newday_time			新的天
	 * @return						结果类型为boolean
	 */
	private static boolean isYesterday(long oldday_time, long newday_time) {
		Date oldDate = new Date(oldday_time);
		Date newDate = new Date(newday_time);
		// Formatting and then parsing with a date-only pattern yields midnight of the new launch's
		// day in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String newDate_str = format.format(newDate);
		
		Date today = new Date();
		try {
			today = format.parse(newDate_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Example: last launch at 14:00 the day before, new launch at 09:00; midnight minus 14:00
		// of the day before is 10 hours, within one day, so true. A last launch at 23:00 two days
		// before gives 25 hours, so false.
		long day_offset = today.getTime()-oldDate.getTime();
		
		if(day_offset <= 0){
			//新的时间并不晚于旧的时间，视为无效
			return false;
		}else if(day_offset > 0 && day_offset <= TIME_ONEDAY){
			//设置为昨天
			return true;
		}else if(day_offset > TIME_ONEDAY){
			//设置为过了超过1天
			return false;
		}else{
			return false;
		}
	}
}//class
