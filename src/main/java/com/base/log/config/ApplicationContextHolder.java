/*
 * Keeps the application Context in a static field. A null argument leaves any earlier value, and
 * get returns null before the first call.
 */
package com.base.log.config;

import android.content.Context;

import com.base.IPublic;

public class ApplicationContextHolder implements IPublic {
	
	private static Context sContext = null;
	
	public static void holdContext(Context context) {
		if (null != context) {
			sContext = context.getApplicationContext();
		}
	}
	
	public static Context get() {
		return sContext;
	}

}
