/*
 * Static helpers that turn intent URI strings or package names into Android intents and hand them
 * to the system: starting activities or services, sending broadcasts, listing the activities that
 * can handle an intent, opening an app store page, and adding or removing launcher shortcuts. Most
 * entry points parse the URI with Intent.parseUri, add FLAG_ACTIVITY_NEW_TASK where an activity is
 * started, and swallow any throwable, reporting failure as false, null or an empty list. Adding a
 * shortcut by icon URL or resource id is handed to ThreadUtil.runInBackground, which gets the
 * bitmap and then calls the Bitmap overload that sends the install broadcast.
 */
package com.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.base.util.ui.DrawableUtil;
import com.base.util.ui.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class IntentUtil {
	/**
	 * Wraps the parsed intent in a system chooser titled chooserTitle; returns false when parsing
	 * or starting throws, for example on a malformed URI, and true once startActivity returns.
	 */
	public static boolean startActivityByUriWithChooser(Context context, String uri, int flags, String chooserTitle) {
		try {
			Intent i = Intent.parseUri(uri, flags);
			if (i == null) {
				return false;
			}
			// NEW_TASK is set on both the target and the chooser so that the start also works from
			// a non-activity Context such as the application context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent c = Intent.createChooser(i, chooserTitle);
			c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(c);
			return true; // successful!
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Unlike the chooser variant, this first checks that at least one activity resolves the
	 * intent, so an unresolvable URI yields false instead of reaching startActivity.
	 */
	public static boolean startActivityByUri(Context context, String uri, int flags) {
		try {
			Intent i = Intent.parseUri(uri, flags);
			if (i == null) {
				return false;
			}
			PackageManager m = context.getPackageManager();
			List<ResolveInfo> resolveList = m.queryIntentActivities(i, 0);
			if (resolveList == null) {
				return false;
			}
			if(resolveList.size() <= 0){
				return false;
			}
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true; // successful!
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Returns true once startService returns without throwing; the ComponentName it returns is not
	 * examined.
	 */
	public static boolean startServiceByUri(Context context, String uri, int flags) {
		try {
			Intent i = Intent.parseUri(uri, flags);
			if (i == null) {
				return false;
			}
			context.startService(i);
			return true; // successful!
		} catch (Throwable e) {
		}
		return false;
	}
	
	public static boolean stopServiceByUri(Context context, String uri, int flags) {
		try {
			Intent i = Intent.parseUri(uri, flags);
			if (i == null) {
				return false;
			}
			// Passes on the result of Context.stopService, which is true only if a running service
			// was stopped.
			return context.stopService(i); 
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * The caller's flags are added to the package's launch intent together with NEW_TASK; returns
	 * false when the package has no launch intent or the lookup throws.
	 */
	public static boolean startActivityByPackageName(Context context, String pkgName, int flags) {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
				if (intent != null) {
					intent.addFlags(flags);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * 获取Launcher界面的Intent
	 * @param context
	 * @return
	 */
	public static Intent getHomeLauncherIntent(Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	             | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}
	
	/**
	 * 获取直接启动应用的Intent
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static Intent getIntentForStartActivityByPackagename(Context context, String pkgName) {
		// Returns null when the package has no launch intent or the lookup throws; otherwise
		// returns the launch intent with NEW_TASK already added, ready to start from any Context.
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return intent;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}
	
	/**
	 * Returns one explicit intent per resolved activity, each copying the parsed intent's action,
	 * data, type, categories and flags; an exception stops the loop and leaves the list as built
	 * so far, possibly empty.
	 */
	public static List<Intent> getIntentList(Context mContext, String uri_Intent) {
		List<Intent> array = new ArrayList<Intent>(6);
		try {
			final PackageManager pManager = mContext.getPackageManager();
			final String selfPkgName = mContext.getPackageName();
			final Intent shareIntent = Intent.parseUri(uri_Intent, 0);
			final List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(shareIntent, 0);
			int size = resolveInfos.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo rInfo = resolveInfos.get(i);
				String pkgName = rInfo.activityInfo.packageName;
				String className = rInfo.activityInfo.name;
				Intent item = new Intent();
				item.setClassName(pkgName, className);
				item.setAction(shareIntent.getAction());
				item.setDataAndType(shareIntent.getData(), shareIntent.getType());
				Set<String> categories = shareIntent.getCategories();
				if (categories != null) {
					for (String cate : categories) {
						item.addCategory(cate);
					}
				}
				// setFlags replaces rather than merges, so each copy carries exactly the source
				// intent's flags.
				item.setFlags(shareIntent.getFlags());
				// 自身应用排在最前
				if (pkgName != null && pkgName.equalsIgnoreCase(selfPkgName)) {
					array.add(0, item);
				} else {
					array.add(item);
				}
			}
		} catch (Exception e) {
		}
		return array;
	}
	
	/**
	 * 根据packagename直接启动应用
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean startActivityByPackageName(Context context, String pkgName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * 跳转到应用市场，安装指定应用
	 * @param appContext
	 * @param apk_pkgName 被安装 app 的包名
	 * @param market_package 可选市场的包名, 如果为空，则启动印象推荐的市场
	 */
	public static int gotoPrefMarket(Context appContext, String apk_pkgName, String market_package) {
		List<Intent> marketIntents = new ArrayList<Intent>();
		
		PackageManager pManager = appContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A null market_package leaves the intent unrestricted, so every installed app that
		// handles market links is listed; a package name limits the query to that app.
		intent.setPackage(market_package);
		intent.setData(Uri.parse("market://details?id="+apk_pkgName));
		
		final List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
		int size = resolveInfos.size();
		
		for (int i = 0; i < size; i++) {
			ResolveInfo rInfo = resolveInfos.get(i);
			String pkgName = rInfo.activityInfo.packageName;
			String className = rInfo.activityInfo.name;
			Intent item = new Intent(Intent.ACTION_VIEW);
			item.setData(Uri.parse("market://details?id="+apk_pkgName));
			item.setClassName(pkgName, className);
			marketIntents.add(item);
		}
		
		// Only the first resolved handler is started, in the order queryIntentActivities returns.
		// Returns 1 when no handler resolves the link, otherwise 0.
		if (marketIntents.isEmpty()) {
			return 1;
		}
		Intent startIntent = marketIntents.get(0);
		try {
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String uri_String = startIntent.toUri(0);
			LogUtil.e(uri_String);
			// A failure to start is only logged, so the method still returns 0 in that case.
			appContext.startActivity(startIntent);
		} catch (Exception e) {
			LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
		}
		return 0;
	}
	
	/**
	 * 通过 uri 发送广播
	 * @param uri							Intent URI String
	 * @param flags							
	 * @param receiverPermission			允许接收广播的权限
	 * @return								TURE if success
	 */
	public static boolean sendBroadcastByUri(Context context, String uri, int flags, String receiverPermission) {
		// The permission overload is used only when receiverPermission is non-null; true means the
		// broadcast was sent, not that any receiver got it.
		try {
			Intent intent = Intent.parseUri(uri, flags);
			if (intent != null) {
				if (receiverPermission != null) {
					context.sendBroadcast(intent, receiverPermission);
				} else {
					context.sendBroadcast(intent);
				}
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Delegates with icon resource 0, so only the downloaded icon can be used.
	 */
	public static void addShortcut(Context context, String action_uri, String icon_url, String shortcut_name) {
		addShortcut(context, action_uri, icon_url, shortcut_name, 0);
	}
	/**
	 * Passes a null URL, so the download yields no bitmap and the resource icon is used.
	 */
	public static void addShortcut(Context context, String action_uri, int icon_res, String shortcut_name) {
		addShortcut(context, action_uri, null, shortcut_name, icon_res);
	}
	/**
	 * The URL icon wins; default_iconRes is decoded only when the download yields nothing and the
	 * id is positive. If both fail, no shortcut is added.
	 */
	public static void addShortcut(final Context context, final String action_uri, final String icon_url, final String shortcut_name, final int default_iconRes) {
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				try {
					Bitmap icon = IntentUtil.returnBitmap(icon_url);
					if (icon != null) {
						IntentUtil.addShortcut(context, action_uri, icon, shortcut_name);
					} else if (default_iconRes > 0) {
						icon = BitmapFactory.decodeResource(context.getResources(), default_iconRes);
						if(icon != null){
							IntentUtil.addShortcut(context, action_uri, icon, shortcut_name);
						}
					}
				} catch (Exception e) {
					LogUtil.e(e);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fetches and decodes an image over HTTP with 5-second connect and read timeouts; any failure,
	 * including an unparsable URL, yields null, and the stream and connection are closed in
	 * finally.
	 */
	private static Bitmap returnBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e2) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Converts the intent to a URI string so it can pass through the String-based addShortcut,
	 * which parses it back.
	 */
	public static void addShortCut(Context context, Intent action_intent, int icon_res, String shortcut_name) {
		try {
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), icon_res);
			if(icon != null){
				addShortcut(context, action_intent.toUri(0), icon, shortcut_name);
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
			e.printStackTrace();
		}
	}
	
	/****
	 * 创建桌面快捷方式
	 * @param context
	 * @param action_uri
	 * @param shortcut_icon
	 * @param shortcut_name
	 */
	public static void addShortcut(Context context,String action_uri,Bitmap shortcut_icon,String shortcut_name) {
		try {
			// action_uri becomes the intent the shortcut will launch; a parse failure is logged
			// and nothing is sent.
			Intent appIntent = Intent.parseUri(action_uri, 0);
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut_name);
			shortcutIntent.putExtra("duplicate", false);
			
			// Without an icon nothing is broadcast, so a null bitmap adds no shortcut.
			if(shortcut_icon != null){
				// The icon is scaled to 48 dp square, e.g. density 2.0 gives 96 x 96 pixels.
				final int wgt_width = (int) (48 * ScreenUtils.getDensity(context));
				Bitmap icon = DrawableUtil.resizeBitmap(shortcut_icon,wgt_width,wgt_width);
				
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
				LogUtil.d("To add shortcut: " + appIntent);
				context.sendBroadcast(shortcutIntent);
			}
		} catch (Exception e) {
			LogUtil.e(e);
			e.printStackTrace();
		}
	}

	/****
	 * 删除桌面快捷方式
	 * @param action_uri
	 * @param shortCutName
	 */
	public static void removeShortcut(final Context context, final String action_uri, final String shortCutName) {
		// The URI is parsed inside the runnable handed to ThreadUtil.runOnMainThread, so a
		// malformed URI only prints a stack trace there and never reaches the caller.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Intent action_intent = Intent.parseUri(action_uri, 0);
					removeShortcut(context, shortCutName, action_intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ThreadUtil.runOnMainThread(runnable, 500);
	}
	
	/****
	 * 删除桌面快捷方式
	 * @param shortcut_name
	 * @param shortcut_intent
	 */
	public static void removeShortcut(Context context, String shortcut_name, Intent shortcut_intent) {
		// Sends the uninstall broadcast with the same name and intent extras the install broadcast
		// uses; errors only print a stack trace.
		try {
			Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut_name);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut_intent);
			context.sendBroadcast(shortcut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
