/*
 * Lazily created singleton that wraps the user plugin. init() fetches plugin code 1 from
 * TfzPluginFactory, stores it and at once calls the plugin's own init. Each other method forwards
 * one call to the stored plugin. Those methods first check for null, so any call made before init
 * is dropped quietly instead of failing.
 */
package com.ralrirex.game.sdk.plugin;

import com.ralrirex.game.sdk.TfzPluginFactory;
import com.ralrirex.game.sdk.TfzUser;
import com.ralrirex.game.sdk.TfzUserExtraData;

/**
 * 调用user插件接口的入口
 * 
 */
public class ThreeFiveZeroUser {

	private TfzUser userPlugin;
	private static ThreeFiveZeroUser instance;

	private ThreeFiveZeroUser() {

	}

	public static ThreeFiveZeroUser getInstance() {
		if (instance == null) {
			instance = new ThreeFiveZeroUser();
		}
		return instance;
	}

	/**
	 * 初始化user插件
	 */
	public void init() {
		userPlugin = (TfzUser) TfzPluginFactory.getInstance().initPlugin(1);
		// No null check here: if the factory returns null, this line throws NullPointerException,
		// unlike the guarded methods below.
		userPlugin.init();
	}

	/**
	 * 判断user插件是否支持某功能
	 * 
	 * @param methodName
	 *            方法名
	 * @return
	 */
	public boolean isSupport(String methodName) {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(methodName);
	}

	/**
	 * 进行登陆调用
	 */
	public void login() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.login();
	}
	/*
	 *  自定义参数登录接口
	 */
	public void login(String loginParams){
		if (userPlugin == null) {
			return;
		}
		userPlugin.loginCustom(loginParams);
	}
	/*
	 *  open Account Center
	 */
	public void showAccountCenter(){
		if (userPlugin == null) {
			return;
		}
		userPlugin.showAccountCenter();
	}

	/**
	 * 进行退出调用
	 */
	public void exit() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.exit();
	}

	/**
	 * 进行登出调用
	 */
	public void logout() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.logout();
	}
	
	/*平台兑换码兑换接口*/
	public void postGiftCode(String giftcode){
		if (userPlugin == null) {
			return;
		}
		userPlugin.postGiftCode(giftcode);
	}

	/*
	 *切换账号接口
	 */
	public void switchLogin(){
		if (userPlugin == null){
			return;
		}
		userPlugin.switchLogin();
	}
	
	/**
	 * 用于上报扩展数据
	 */
	public void submitExtraData(TfzUserExtraData eData){
		if (userPlugin == null) {
			return;
		}
		userPlugin.submitExtraData(eData);
	}
}
