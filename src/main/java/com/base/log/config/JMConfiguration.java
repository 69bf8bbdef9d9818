/*
 * Builds the analytics settings: init sets cpid and gameid, and each chained setter assigns one
 * field and returns the same object. The protected getters let AnalyticsConfig.configure, in the
 * same package, read the values.
 */
package com.base.log.config;

import com.base.IPublic;

public class JMConfiguration implements IPublic {
	
	private String cpid;
	private String gameid;
	private String puid;
	private String host;
	private String postUrl;
	private String timeUrl;
	private String postMaskKey;
	
	
	
	/**
	 * The constructor is package-private, so callers outside the package must use init.
	 */
	JMConfiguration(String cpid,final String gameid){
		this.cpid=cpid;
		this.gameid=gameid;
	}
	
	public JMConfiguration setCPID(String CPID){
		this.cpid=CPID;
		return this;
	}
	
	public JMConfiguration setGameID(String gameid){
		this.gameid=gameid;
		return this;
	}
	/**
	 * If puid is left unset or blank, configure falls back to the device Puid.
	 */
	public JMConfiguration setPUID(String puid){
		this.puid=puid;
		return this;
	}
	
	/**
	 * A blank host makes configure use its default, and configure also adds a missing trailing
	 * slash.
	 */
	public JMConfiguration setAnalyticsUploadHost(String host){
		this.host=host;
		return this;
	}
	
	public JMConfiguration setPostUrl(String postUrl) {
		this.postUrl = postUrl;
		return this;
	}
	
	public JMConfiguration setTimeUrl(String timeUrl) {
		this.timeUrl = timeUrl;
		return this;
	}
	
	/**
	 * configure reads this unchanged through getPostMaskKey.
	 */
	public JMConfiguration setPostMaskKey(String postMaskKey) {
		this.postMaskKey = postMaskKey;
		return this;
	}
	
	
	
	public static JMConfiguration init(String CPID,final String gameid){
		return new JMConfiguration(CPID,gameid);
	}
	
	
	/////////////////////////get方法
	protected String getCpid() {
		return cpid;
	}
	
	
	protected String getGameid() {
		return gameid;
	}
	
	protected String getHost() {
		return host;
	}
	
	protected String getPostMaskKey() {
		return postMaskKey;
	}
	
	protected String getPostUrl () {
		return postUrl;
	}
	
	protected String getPuid() {
		return puid;
	}
	
	protected String getTimeUrl() {
		return timeUrl;
	}

}
