/*
 * Keeps the HTTP request headers in one singleton map. init fills the game, package, device,
 * system and version entries, and putHeader and removeHeader edit them. getHeadersMap returns the
 * live map itself, so later edits show in any map already handed out.
 */
package com.base.network;

import android.content.Context;

import com.base.id.Puid;
import com.base.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderManager {

	public static HeaderManager getInstance() {
		return Instance.instance;
	}

	/**
	 * 请求头map
	 */
	Map<String, String> headers = new HashMap<>();

	private HeaderManager() {
	}

	/**
	 * A null context adds nothing, and calling init again overwrites the same keys.
	 */
	public void init(Context context, String gameId) {
		if (context == null)
			return;
		headers.put("game-id", gameId);
		headers.put("package-name", context.getPackageName());
		headers.put("device-id", Puid.getPuid(context));
		headers.put("system", "android");
		headers.put("package_version", String.valueOf(PackageUtil.getPackageInfo(context, context.getPackageName()).versionCode));
	}

	public void putHeader(String key, String value) {
		headers.put(key, value);
	}

	public void removeHeader(String key) {
		if (key == null)
			return;
		headers.remove(key);
	}

	/**
	 * 返回一个可以直接put到request中的Map<String,String>
	 * @return
	 */
	public Map<String, String> getHeadersMap(){
		return headers;
	}

	/**
	 * The instance is created when getInstance first touches this holder class.
	 */
	private static class Instance {
		static HeaderManager instance = new HeaderManager();
	}

	/**
	 * init never sets this key, so it is present only after putHeader.
	 */
	public static final String HEADER_KEY_SESSION_TOKEN = "session-token";



}
