package com.ralrirex.game.sdk.connect;

import com.ralrirex.game.sdk.verify.TfzToken;

/**
 * Callbacks the host passes to TfzPlatform.tfzInitSDK, which hands them to TfzConnectSDK.initSDK
 * along with the activity and bundle.
 */
public interface TfzSDKCallBack {

	/**
	 * 初始化结果
	 * 
	 * @param type
	 */
	void onInitResult(int type);

	/**
	 * 返回支付结果码
	 * 
	 * @param type
	 */
	void onPayResult(int type);

	/**
	 * 返回用于登录的token信息
	 * 
	 * @param tfzToken
	 *            登录返回的token结构体
	 */
	void onLoginResult(TfzToken tfzToken);

	/**
	 * 退出游戏
	 */
	void onExit();

	/**
	 * 绑定账号的第三方账号信息
	 * 
	 * @param platformname
	 *            第三方账号的平台名字
	 * @param bindState
	 *            绑定状态: 1 已绑定, 0 未绑定
	 */
	void onBindState(String platformname, int bindState);

	/**
	 * logout登出返回结果
	 * 
	 * @param statusCode
	 * 
	 */
	void onLogoutResult(int statusCode);
}
