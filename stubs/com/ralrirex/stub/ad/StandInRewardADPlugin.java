// Stand-in for the rewarded-video ad network's plug-in (named by meta-data TFZ_REWARD_AD_PROXY): not a real ad network.
// It shows no ad and reports the video as watched to the end.
package com.ralrirex.stub.ad;

import android.app.Activity;
import android.util.Log;

import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.mobile.thirdSDK.rewardAD.RewardADPluginAdapter;

public class StandInRewardADPlugin extends RewardADPluginAdapter {

    @Override
    public void loadRewardVideoAd(Activity activity, final TfzRewardADLinstener listener) {
        Log.i("StandInRewardAD", "reward video: nothing to play, reporting a finished view");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }
}
