/*
 * Full-screen popup for real-name verification. It takes a name and an ID number, passes them to a
 * real-name presenter, and the presenter reports back through the view methods. A config flag
 * decides whether verification is forced. When forced, the "next time" control is hidden, back
 * press is disabled, the popup window intercepts back and shows a tips toast, and the close icon
 * only shows that toast. The newest instance is kept in a static field that showSuccess and
 * closeFragment clear, and showSuccess turns interception off before it dismisses.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKRealNameListener;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.ui.activity.realname.RealNamePresenter;
import com.ralrirex.mobile.ui.activity.realname.RealNameView;
import com.ralrirex.mobile.ui.activity.realname.RealNamePresenterImpl;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class TfzRealNamePop extends BasePopupWindow implements View.OnClickListener, RealNameView {
    private EditText realnameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private TextView nextTimeTv;
    private ImageView closeIv;
    private RealNamePresenter presenter;
    private Dialog dialog;
    /**
     * Holds the most recently built popup until showSuccess or closeFragment clears it.
     */
    public static TfzRealNamePop tfzRealNamePop;
    /**
     * True only when the config value is exactly "1".
     */
    private boolean forceAdultVerify;
    private String adultVerifyTips;

    public TfzRealNamePop(Activity activity){
        // Delegates with a null listener.
        this(activity,null);
    }
    public TfzRealNamePop(Activity activity, TfzSDKRealNameListener listener){
        super(activity,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // The presenter object is not kept here; the field is filled only via setPresenter.
        new RealNamePresenterImpl(this);
        init();
        tfzRealNamePop = this;
    }

    private void init() {

        realnameEt = (EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"real_name_et"));
        idcardEt = (EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"idcard_et"));
        submitBtn = (Button)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = (TextView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = (ImageView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"close_iv"));
        closeIv.setOnClickListener(this);
        // String comparison: any value other than "1" leaves verification optional.
        forceAdultVerify = ConfigStore.getInstance().getConfig().getForceAdultVerify().equals("1");
        // When forced, the skip control is hidden so the only way out is a successful submit.
        nextTimeTv.setVisibility(forceAdultVerify ? View.GONE : View.VISIBLE);
        // Back press is allowed exactly when verification is optional.
        setBackPressEnable(!forceAdultVerify);
        // Loaded once from application resources and reused by both the back interceptor and the
        // close clicks.
        adultVerifyTips = TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_adult_verify_tips"));

        // The interceptor follows the same flag; while it is on, a back press shows the tips toast
        // through onBack.
        mPopupWindow.setIntercept(forceAdultVerify);
        mPopupWindow.setInterceptListener(new CommonBasePopupWindow.InterceptListener() {
            @Override
            public void onBack() {
                ToastUtil.showToast(TfzSDK.getInstance().getApplication(),adultVerifyTips);
            }
        });
    }

    @Override
    public void setPresenter(RealNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dimissLoading() {
        // Safe to call before any loading was shown, since dialog is then null.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showNotice(String string) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(),msg);
    }

    @Override
    public void showLoading() {
        // Returns without a dialog when there is no context.
        if (getContext() == null){
            return;
        }
        // Created once and reused for later loading calls.
        if(dialog==null){
            dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void showNameAndIdCard(String name, String idcard, boolean prohibitEdit) {

    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getContext(),getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getContext(),getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showSuccess() {
        // Interception is switched off before dismissing, because a forced popup has finished its
        // job once verification succeeds.
        if (mPopupWindow != null){
            mPopupWindow.setIntercept(false);
        }
        dismiss();
        // Cleared after dismissal so the static field no longer points at a closed popup.
        tfzRealNamePop = null;
    }

    @Override
    public void closeFragment() {
        dismiss();
        // Unlike showSuccess, this leaves the intercept flag as it is.
        tfzRealNamePop = null;
    }

    @Override
    public void onClick(View view) {
        if (submitBtn == view){
            // Both fields are sent as typed, and empty-field messages come from showNameEmpty and
            // showIDCardEmpty.
            presenter.submit(realnameEt.getText().toString(),idcardEt.getText().toString());
        }else if(closeIv == view || nextTimeTv == view){
           // When forced, close and "next time" only show the tips toast and the popup stays open.
           if (forceAdultVerify){
               ToastUtil.showToast(TfzSDK.getInstance().getApplication(),adultVerifyTips);
           }else{
               // When optional, closing goes through the presenter, not a direct dismiss.
               presenter.close();
           }
        }
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(),"tfz_pop_realname"),null);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
    @Override
    public View initAnimaView() {
        return null;
    }
}
