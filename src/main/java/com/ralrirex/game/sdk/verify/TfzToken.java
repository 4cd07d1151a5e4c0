/*
 * Mutable holder for the login data passed to TfzSDKCallBack.onLoginResult. The ret flag, read
 * through isSuc, marks success: the no-arg constructor leaves it false and the full constructor
 * sets it true. timestamp, password and isSwitch can only be filled in through setters.
 */
package com.ralrirex.game.sdk.verify;

/**
 * P平台，用户登陆成功后返回的token数据结构.
 * 
 */
public class TfzToken {
	private boolean ret;
	private String userID;
	private String username;
	private String sdkUsername;
	private String token;
	private String timestamp;
	private String extension;
	private String password;
	private boolean isSwitch;


	public TfzToken() {
		// A token built this way reads as failed until setSuc(true) is called.
		ret = false;
	}

	/**
	 * password is accepted but not stored by this constructor.
	 */
	public TfzToken(String userID, String password, String username, String sdkUsername, String token, String extension) {
		// After this constructor, timestamp is null and isSwitch is false until their setters run.
		super();
		this.userID = userID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.ret = true;
	}

	public String getExtension() {
		return extension;
	}
	public String getPassword() {
		return password;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public boolean isSuc() {
		return ret;
	}

	public boolean isSwitch() {
		return isSwitch;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}
	public void setSuc(boolean ret) {
		this.ret = ret;
	}

	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// The token value is printed, but password and isSwitch are left out of the text.
		return "TFZToken [ret=" + ret + ", userID=" + userID + ", username=" + username + ", sdkUsername="
				+ sdkUsername + ", token=" + token + ", extension="
				+ extension + ", timestamp=" + timestamp + "]";
	}

}
