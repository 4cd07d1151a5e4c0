/*
 * Abstract base for RewardADPluginListener that gives both load methods empty bodies, so a
 * subclass overrides only the ad kind it handles.
 */
package com.ralrirex.mobile.thirdSDK.rewardAD;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzRewardADLinstener;

public abstract class RewardADPluginAdapter implements  RewardADPluginListener{
    @Override
    public void loadRewardVideoAd(Activity activity, TfzRewardADLinstener listener) {

    }

    @Override
    public void loadInteractionExpressAd(Activity activity, TfzRewardADLinstener listener) {

    }
}
