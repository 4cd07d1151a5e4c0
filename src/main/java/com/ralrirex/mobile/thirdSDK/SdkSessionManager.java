/*
 * Singleton that marks the analytics session as started once and logs it; later init calls do
 * nothing.
 */
package com.ralrirex.mobile.thirdSDK;

import com.ralrirex.mobile.utils.LogUtil;

//统计SDK的会话管理; 统计SDK不在本工程中, 只记录会话开始
public class SdkSessionManager {
    private static SdkSessionManager instance;
    private boolean started;

    public static synchronized SdkSessionManager getInstance() {
        if (instance == null) {
            instance = new SdkSessionManager();
        }
        return instance;
    }

    //多处调用, 只开始一次
    public synchronized void init() {
        if (!started) {
            started = true;
            LogUtil.i("SdkSessionManager session start");
        }
    }
}
