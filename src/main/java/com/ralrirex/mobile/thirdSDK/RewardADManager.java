/*
 * Loads rewarded video ads through a plugin that initPlugin creates by class name with
 * TfzPluginFactory. With no plugin set, loadRewardAd reports load_fail to the listener at once. If
 * the plugin throws, it reports play_fail with the exception message. init only marks the manager
 * as set up and logs the plugin the first time.
 */
package com.ralrirex.mobile.thirdSDK;

import android.app.Activity;
import android.content.Context;

import com.ralrirex.game.sdk.TfzPluginFactory;
import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.mobile.thirdSDK.rewardAD.RewardADPluginListener;
import com.ralrirex.mobile.utils.LogUtil;

//激励视频: 广告网络由 meta-data TFZ_REWARD_AD_PROXY 指定的插件接入
public class RewardADManager {
    private static RewardADManager instance;
    /**
     * Static, so it is shared by the singleton and can be set before getInstance is called.
     */
    private static RewardADPluginListener plugin;
    private boolean inited;

    public static synchronized RewardADManager getInstance() {
        if (instance == null) {
            instance = new RewardADManager();
        }
        return instance;
    }

    public static void initPlugin(String className) {
        plugin = (RewardADPluginListener) TfzPluginFactory.newProxy(className);
    }

    //应用启动及登录后各调用一次
    public void init(Context context) {
        if (!inited) {
            inited = true;
            LogUtil.i("RewardADManager init, plugin = " + plugin);
        }
    }

    public void loadRewardAd(Activity activity, TfzRewardADLinstener listener) {
        if (plugin == null) {
            listener.onError("load_fail", "no reward ad");
            return;
        }
        try {
            plugin.loadRewardVideoAd(activity, listener);
        } catch (Throwable e) {
            // String.valueOf turns a null message into the text "null" rather than passing null.
            listener.onError("play_fail", String.valueOf(e.getMessage()));
        }
    }
}
