/*
 * Full-screen host for the login screen: it puts a LoginFragment in the contentFrame container,
 * builds a LoginPresenterImpl around it and registers itself with the SDK singleton. Back presses
 * are honoured only for some TFZ_TYPE values, and closing skips the exit animation.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.utils.ActivityUtils;
import com.ralrirex.mobile.utils.ResUtil;

public class LoginActivity extends BaseActvity {

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        String type= TfzSDK.getInstance().developInfo.getString("TFZ_TYPE");
        // Back is handled only when TFZ_TYPE is empty or exactly "0"; any other value swallows the
        // press and keeps the screen open.
        if(TextUtils.isEmpty(type) || (!TextUtils.isEmpty(type)&&(type.equals("0")))) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_login"));

        Window dialogWindow = this.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int resId = ResUtil.getId(this, "contentFrame");
        // After recreation the fragment manager may already hold the fragment, so it is reused
        // rather than added twice; a new presenter is still built on every onCreate.
        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(resId);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), loginFragment, resId);
        }
        new LoginPresenterImpl(loginFragment);
        TfzSDK.getInstance().addActivity(this);
    }

}
