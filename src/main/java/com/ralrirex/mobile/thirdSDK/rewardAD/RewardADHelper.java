/*
 * Static facade for ad calls. loadRewardAd passes the activity and listener straight to the
 * RewardADManager singleton, while loadInteractionAd and reportEvent have empty bodies and return
 * at once.
 */
package com.ralrirex.mobile.thirdSDK.rewardAD;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.mobile.thirdSDK.RewardADManager;

public class RewardADHelper {

    public static void loadRewardAd(Activity activity, TfzRewardADLinstener listener){
        RewardADManager.getInstance().loadRewardAd(activity,listener);
    }

    public static void loadInteractionAd(Activity activity,TfzRewardADLinstener listener){}

    public static final void reportEvent(String action){}

}
