/*
 * Contract for an ad plugin: load a reward video ad or an interaction express ad on the given
 * activity, reporting to the listener.
 */
package com.ralrirex.mobile.thirdSDK.rewardAD;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzRewardADLinstener;

public interface RewardADPluginListener {
    void loadRewardVideoAd(Activity activity, TfzRewardADLinstener listener);
    void loadInteractionExpressAd(Activity activity, TfzRewardADLinstener listener);
}
