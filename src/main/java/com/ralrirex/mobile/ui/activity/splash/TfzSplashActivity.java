/*
 * Shows a splash layout, fades its image in over two seconds, then opens the game activity whose
 * class is looked up by name and closes itself. When the launch intent only brings an existing
 * task to the front, the splash finishes at once without animating. Creation, new intents and
 * resume are also forwarded to TfzPlatform, and the activity is registered with TfzSDK.
 */
package com.ralrirex.mobile.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.TfzPlatform;

public class TfzSplashActivity extends Activity {
    private void appendAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        // A repeat count of 0 plays the fade once, so REVERSE never applies and onAnimationEnd
        // fires a single time, about 2000 ms after the view starts drawing.
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000L);
        // The image id is resolved by name at runtime, so the tfz_splash layout set in onCreate
        // must already be in place and contain tw_img_splash.
        ImageView imageView = (ImageView) findViewById(
                getResources().getIdentifier("tw_img_splash", "id", getPackageName()));
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startGameActivity() {
        try {
            // If the class cannot be found or the start fails, the exception is printed and this
            // activity stays open.
            Class clazz = Class.forName("{TFZSDK_Game_Activity}");
            Intent intent = new Intent(TfzSplashActivity.this, clazz);
            startActivity(intent);
            this.finish(); // 关闭当前页面
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getResources().getIdentifier("tfz_splash",
                "layout", getPackageName()));
        // Existing task brought to front: skip the splash
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                > 0) {
            finish();
            return;
        }

        appendAnimation();

        TfzPlatform.getInstance().tfzSplashOnCreate(this);
        TfzSDK.getInstance().addActivity(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TfzPlatform.getInstance().tfzSplashNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TfzPlatform.getInstance().tfzSplashOnResume(this);
    }
}
