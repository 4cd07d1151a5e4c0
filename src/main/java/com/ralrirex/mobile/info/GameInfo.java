/*
 * Works out the game's distribution channel and sub-channel from one of three sources, in this
 * order. First is a stored "TOUTIAO_CHANNEL" preference split at its first "_". Next, when the SDK
 * reports no current channel, the JSON comment of the installed APK. Otherwise the asset
 * "tfz350Config.ini", split at its first "/". The constructor reads the preference and current
 * channel once; the getters cache results in fields, and getChannelContent fills both fields as a
 * side effect.
 */
package com.ralrirex.mobile.info;

import android.os.Build;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * @Describe 获取游戏信息
 */
public class GameInfo {
    private static GameInfo mInstance;
    private String channelContent;
    private String channel;
    private String subChannel;
    /**
     * Becomes true once a full lookup still gives no sub-channel, so later calls skip rereading
     * the APK or asset.
     */
    private boolean isSubChannelInit = false;
    private String toutiaoChannel;
    private String packChannel;

    public GameInfo() {
        toutiaoChannel = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("TOUTIAO_CHANNEL", "");
        packChannel= TfzSDK.getInstance().getCurrChannel();
    }

    public static GameInfo getInstance() {
        if (mInstance == null) {
            synchronized (AppInfo.class) {
                if (mInstance == null) {
                    mInstance = new GameInfo();
                }
            }
        }
        return mInstance;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                if(!TextUtils.isEmpty(toutiaoChannel)){
                    // For example, "abc_def" gives "abc". With no "_", indexOf returns -1,
                    // substring throws, and the catch sets channel to "".
                    channel=toutiaoChannel.substring(0,toutiaoChannel.indexOf("_")).trim();
                } else if(TextUtils.isEmpty(packChannel)){
                    // channel is assigned inside getChannelContent from the parsed JSON; only the
                    // raw comment text is kept here.
                    channelContent=getChannelContent();
                } else {
                    String channelContent = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                    // For example, asset text "abc/def" gives "abc".
                    channel = channelContent.substring(0, channelContent.indexOf("/")).trim();
                }
            } catch (Throwable e) {
                channel = "";
            }
        }
        return channel;
    }

    public String getChannelContent() {
        String content = "";
        long currentTimeMillis = System.currentTimeMillis();
        // try-with-resources closes the APK zip. Its comment, if present, is parsed as JSON with
        // keys "channel" and "sub_channel", and optString gives "" for a missing key.
        try (ZipFile sourceZip = new ZipFile(TfzSDK.getInstance().getApplication().getApplicationInfo().sourceDir)) {
            // ZipFile.getComment exists only from API 19, so on older devices content stays "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                content = sourceZip.getComment();
            }
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                channel = jsonObject.optString("channel");
                subChannel = jsonObject.optString("sub_channel");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.d("getChannel1 time " + (System.currentTimeMillis() - currentTimeMillis) + " content " + content);
        LogUtil.d("getChannel1 channel " + channel + " subChannel: " + subChannel);
        return content;
    }

    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            try {
                if(!TextUtils.isEmpty(toutiaoChannel)){
                    // For example, "abc_def" gives "def". Without "_", indexOf+1 is 0, so the
                    // whole string becomes the sub-channel.
                    subChannel=toutiaoChannel.substring(toutiaoChannel.indexOf("_")+1,toutiaoChannel.length());
                } else if (!isSubChannelInit) {
                    if(TextUtils.isEmpty(packChannel)){
                        channelContent=getChannelContent();
                    } else {
                        String assetsOld = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                        // For example, "abc/def" gives "def"; with no "/", the whole asset text is
                        // used.
                        subChannel = assetsOld.substring(assetsOld.indexOf("/")+1, assetsOld.length());
                    }
                    if (TextUtils.isEmpty(subChannel)) {
                        isSubChannelInit = true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                subChannel = "";
            }
        }
        return subChannel;
    }
}
