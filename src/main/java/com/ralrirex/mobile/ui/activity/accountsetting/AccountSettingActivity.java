/*
 * Shows the account settings screen with the user's uid, rows that open AccountBindActivity in
 * bind or switch mode, and a protocol text. That text's two clickable spans open the user and
 * privacy protocol URLs from ConfigStore in a CommonFragmentDialog. The layout follows the
 * orientation of the TfzSDK context and is rebuilt, with initViews re-wiring all views and
 * listeners, both in onCreate and on each configuration change. Ten quick taps on the title turn
 * on debug logging and write that choice through SpHelperUtil.
 */
package com.ralrirex.mobile.ui.activity.accountsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.ui.activity.accountbind.AccountBindActivity;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.SpanUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class AccountSettingActivity extends BaseActvity implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    RelativeLayout bindAccountLayout;
    RelativeLayout switchAccountLayout;
    private TextView userProtocolTv;
    private TextView userNameTv;
    private TextView mTitle;

    /**
     * Orientation comes from the TfzSDK context, not from a passed configuration or this
     * activity's resources, and the activity is locked to it. initViews runs after setContentView
     * because it finds every view inside the fresh rootView.
     */
    private void inflateLayout() {
        LogUtil.e("TfzSDK orientation = " + TfzSDK.getInstance().getContext().getResources().getConfiguration().orientation);
        if (TfzSDK.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "tfz_activity_account_setting_landscape"),
                    null);
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "tfz_activity_account_setting_portrait"),
                    null);
        }
        setContentView(rootView);

        initViews();

    }

    @Override
    public void onClick(View view) {
        if (backButton==view) {
            finish();
        }
        if (bindAccountLayout==view) {
            AccountBindActivity.start(this, false);
        }
        if (switchAccountLayout==view) {
            AccountBindActivity.start(this, true);
        }
        // Each title tap records a timestamp; enableDebugLog decides whether enough quick taps
        // have accumulated.
        if (mTitle==view) {
            enableDebugLog(10, 2000);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inflateLayout();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this precedes
        // super.onCreate and inflateLayout.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        TfzSDK.getInstance().addActivity(this);
        inflateLayout();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        backButton = rootView.findViewById(ResUtil.getId(this, "tfz_back_iv"));
        backButton.setOnClickListener(this);

        bindAccountLayout = rootView.findViewById(ResUtil.getId(this, "tfz_bind_account"));
        bindAccountLayout.setOnClickListener(this);
        switchAccountLayout = rootView.findViewById(ResUtil.getId(this, "tfz_switch_account"));
        switchAccountLayout.setOnClickListener(this);
        userProtocolTv = rootView.findViewById(ResUtil.getId(this, "user_protocol_tv"));
        userNameTv = rootView.findViewById(ResUtil.getId(this, "user_name_tv"));

        // Both URLs are read once per initViews call and captured by the span click handler below.
        String userProtocol = ConfigStore.getInstance().getConfig().getUserProtocolUrl();
        String privacyProtocol = ConfigStore.getInstance().getConfig().getPrivacyProtocolUrl();
        LogUtil.e("userProtocol " + userProtocol);
        LogUtil.e("privacyProtocol " + privacyProtocol);
        SpanUtil.getInstance()
                .setOnClickAndColor(userProtocolTv.getText().toString(), Color.parseColor("#1F8BCA"), userProtocolTv,
                new SpanUtil.OnViewClick() {
                    @Override
                    public void onItemOnclick(View v, int position) {
                        LogUtil.e("onItemOnclick = " + position);
                        // Position 0 opens the user protocol URL and position 1 the privacy URL;
                        // any other position does nothing.
                        switch (position) {
                            // 用户协议
                            case 0:
                                showProtocolDialog(userProtocol);
                                break;
                            // 隐私协议
                            case 1:
                                showProtocolDialog(privacyProtocol);
                                break;
                        }
                    }
                }, getString(ResUtil.getStringId(this, "tfz_str_service_regulations")),
                getString(ResUtil.getStringId(this, "tfz_str_privacy_policy")));

        userProtocolTv.setOnClickListener(this);

        LoginBean.UserBean user = UserStore.getInstance().getUserBean();
        // With a stored user whose username is non-empty, the label shows the uid, not the
        // username; otherwise the literal text "null" fills the same format string.
        if (user != null && !TextUtils.isEmpty(user.getUsername())) {
            userNameTv.setText(
                    getString(ResUtil.getStringId(this, "tfz_str_user_name"),
                            "" + UserStore.getInstance().getUserBean().getUid()));
        } else {
            userNameTv.setText(
                    getString(ResUtil.getStringId(this, "tfz_str_user_name"),
                            "null"));
        }
        mTitle = rootView.findViewById(ResUtil.getId(this, "title"));
        mTitle.setOnClickListener(this);
    }

    /**
     * The dialog is shown with an empty tag, and its dismiss listener calls the base activity's
     * hideNavigationNar each time it closes.
     */
    private void showProtocolDialog(String url) {
        CommonFragmentDialog commonFragmentDialog = CommonFragmentDialog.newInstance(url);
        commonFragmentDialog.show(getFragmentManager(), "");
        commonFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideNavigationNar();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the last ten tap times with the oldest at index 0; it starts as all zeros and is
     * replaced by a fresh array of clickTimes entries once logging is enabled.
     */
    long[] clickTimestamps = new long[10];
    // Turns on debug logging after repeated quick taps on the title.
    private void enableDebugLog(int clickTimes, long timeMillis) {
        // Shift every entry one slot left, dropping the oldest, then write the current uptime into
        // the last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest stored tap is no older than timeMillis. For example, with 2000 and
        // taps every 150 ms from uptime 10000, the tenth tap lands at 11350 with 10000 in slot 0,
        // and 10000 >= 9350 enables logging. The fresh array then requires another full run of
        // taps before this fires again.
        if (clickTimestamps[0] >= SystemClock.uptimeMillis() - timeMillis) {
            clickTimestamps = new long[clickTimes];
            // Sets the static LogUtil switch for this process and writes "6" under the key
            // "swlLog" through SpHelperUtil.
            LogUtil.SWITCH = true;
            SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("swlLog", "6");
            Log.e("350HW", "open");
        }
    }
}
