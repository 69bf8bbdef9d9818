/*
 * Holds the analytics settings in one shared instance. configure copies values from a
 * JMConfiguration. It fills a blank puid from the device Puid and a blank host with a built-in
 * default, then sets up debug logging. The getters serve ConfigProvider: encryption and test mode
 * are fixed off, and both keys are null. Before configure runs, cpid, gameid, host and puid read
 * as empty strings, and the URLs and mask key read as null.
 */
package com.base.log.config;

import android.content.Context;

import com.base.id.Puid;
import com.base.log.config.provider.ConfigProvider;
import com.base.util.DebugInfoUtil;
import com.base.util.StringUtil;

/**
 * 这个类就是配置了
 * 
 *
 */
public class AnalyticsConfig implements ConfigProvider{
	
	private static final AnalyticsConfig INSTANCE=new AnalyticsConfig();
	
	
	
	private String cpid="";
	private String gameid="";
	private  String host="";
	
	private String puid="";
	
	private long lastSyncTime=-1;
	private String postUrl;
	private String timeUrl;
	private String postMaskKey;
	
	/**
	 * Every call overwrites all the fields, so a second configure replaces the first one's values.
	 */
	public void configure (Context context, JMConfiguration configuration) {
		puid=configuration.getPuid();
		
		if (StringUtil.isBlank(puid)) {
			
			puid=Puid.getPuid(context);
		}
		
		postUrl = configuration.getPostUrl();
		timeUrl = configuration.getTimeUrl();
		postMaskKey = configuration.getPostMaskKey();
		
		host=configuration.getHost();
		if (StringUtil.isBlank(host)) {
			host="https://apigateway.example/prod/";
		}
		
		// A trailing slash lets paths be appended directly, so a host ending in "prod" becomes
		// "prod/".
		if (!host.endsWith("/")) {
			host=host+"/";
		}
		// Unlike puid and host, cpid and gameid are copied as given with no blank check, so null
		// stays null.
		cpid=configuration.getCpid();
		gameid=configuration.getGameid();
		// This reads the debug marker file, which may raise the log level.
		DebugInfoUtil.init(context);
	}
	
	public static AnalyticsConfig getInstance(){
		return INSTANCE;
	}

	@Override
	public boolean isEncryptionEnabled() {
		return false;
	}
	
	@Override
	public String getCpid() {
		return cpid;
	}

	@Override
	public String getGameid() {
		return gameid;
	}

	@Override
	public String getPuid() {
		return puid;
	}
	@Override
	public String getHost() {
		return host;
	}

	@Override
	public boolean isTestMode() {
		return false;
	}

	@Override
	public String getPrivateKey() {
		return null;
	}

	@Override
	public String getSecondaryKey() {
		return null;
	}

	@Override
	public String getPostUrl() {
		return postUrl;
	}

	@Override
	public String getTimeUrl() {
		return timeUrl;
	}
	
	public String getPostMaskKey() {
		return postMaskKey;
	}

}
