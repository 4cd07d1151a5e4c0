/*
 * Hosts the pay screen: start packs the pay parameters into the intent, onCreate reuses or adds a
 * PayWebViewFragment built from them and pairs it with a new PayPresenterImpl, and back presses
 * are forwarded to the presenter as a cancel.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.utils.ActivityUtils;
import com.ralrirex.mobile.utils.ResUtil;

public class PayWebViewActivity extends BaseActvity {
    private PayPresenter presenter;

    public static void start(Context context, TfzPayParams params) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    public void finish() {
        super.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, so the activity is already finishing when the cancel result is
        // reported.
        presenter.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_login"));
        int contentFramId = ResUtil.getId(this, "contentFrame");  //装载fragment的容器的id
        PayWebViewFragment payWebViewFragment =  (PayWebViewFragment) getSupportFragmentManager().findFragmentById(contentFramId);
        // A fragment is created only on first launch; after recreation the restored fragment keeps
        // its arguments and just gets a fresh presenter below.
        if(null == payWebViewFragment){
            TfzPayParams params = getIntent().getParcelableExtra("params");
            payWebViewFragment = PayWebViewFragment.newInstance(params);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), payWebViewFragment, contentFramId);
        }
        // Has to run before the fragment builds its view, because initWebView calls presenter.pay
        // through the field that setPresenter fills.
        presenter = new PayPresenterImpl(payWebViewFragment);
        TfzSDK.getInstance().addActivity(this);
    }
}
