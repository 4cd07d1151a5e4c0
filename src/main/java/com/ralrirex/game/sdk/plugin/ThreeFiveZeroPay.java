/*
 * Lazily created singleton that wraps the pay plugin. init() asks TfzPluginFactory for plugin code
 * 2 and only stores the result. isSupport and pay forward to that plugin. Before init runs, or if
 * the factory gives null, isSupport returns false and pay returns without doing anything.
 */
package com.ralrirex.game.sdk.plugin;

import com.ralrirex.game.sdk.TfzPay;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzPluginFactory;

/**
 * 调用pay插件接口的入口
 * 
 */
public class ThreeFiveZeroPay {

	private TfzPay payPlugin;
	private static ThreeFiveZeroPay instance;

	private ThreeFiveZeroPay() {
	}

	public static ThreeFiveZeroPay getInstance() {
		if (instance == null) {
			instance = new ThreeFiveZeroPay();
		}
		return instance;
	}

	/**
	 * 初始化支付插件
	 */
	public void init() {
		payPlugin = (TfzPay) TfzPluginFactory.getInstance().initPlugin(2);
	}

	/**
	 * 判断支付插件是否支持某功能
	 * 
	 * @param methodName
	 *            方法名
	 * @return
	 */
	public boolean isSupport(String methodName) {
		if (payPlugin == null) {
			return false;
		}
		return payPlugin.isSupportMethod(methodName);
	}

	/**
	 * 进行支付调用
	 * 
	 * @param data
	 *            支付数据
	 */
	public void pay(TfzPayParams data) {
		if (payPlugin == null) {
			return;
		}
		payPlugin.pay(data);
	}
}
