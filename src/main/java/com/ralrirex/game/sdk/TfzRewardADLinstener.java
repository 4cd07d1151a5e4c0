package com.ralrirex.game.sdk;

/**
 * 激励视频结果
 */
public interface TfzRewardADLinstener {
    /**
     * @param status "load_fail" 或 "play_fail"
     */
    void onError(String status, String detail);

    void onComplete();
}
