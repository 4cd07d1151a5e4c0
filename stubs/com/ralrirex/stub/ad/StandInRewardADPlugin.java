// Stand-in for the rewarded-video ad network's plug-in (named by meta-data TFZ_REWARD_AD_PROXY): not a real ad network.
// It shows no ad and reports the video as watched to the end; setNoFillForTest(true) makes the load fail, as when the network has no ad.
package com.ralrirex.stub.ad;

import android.app.Activity;
import android.util.Log;

import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.mobile.thirdSDK.rewardAD.RewardADPluginAdapter;

public class StandInRewardADPlugin extends RewardADPluginAdapter {

    private static volatile boolean noFill;

    /** Only from a test: true = the network has no ad to load. */
    public static void setNoFillForTest(boolean value) {
        noFill = value;
    }

    @Override
    public void loadRewardVideoAd(Activity activity, final TfzRewardADLinstener listener) {
        final boolean fail = noFill;
        Log.i("StandInRewardAD", fail ? "reward video: no fill" : "reward video: nothing to play, reporting a finished view");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError("load_fail", "no ad to show");
                } else {
                    listener.onComplete();
                }
            }
        });
    }
}
