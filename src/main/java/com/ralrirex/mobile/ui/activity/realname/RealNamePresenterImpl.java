/*
 * Presenter for the real-name form. submit checks both fields, keeps a masked name and the ID, and
 * posts a certification request with itself as callback. On a status 0 reply it stores the masked
 * name, the ID and an adult flag, updates the saved user, closes the form and reports adult and
 * uid as JSON to the registered listener. close reports false instead, and onCallback loads the
 * stored values for display.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKRealNameListener;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNamePresenterImpl implements RealNamePresenter, IHttpCallBack {

    private RealNameView view;
    /**
     * Held between submit and onSuccess, which stores these two values once the server accepts
     * them.
     */
    private String maskedName;
    private String idCard;

    public RealNamePresenterImpl(RealNameView view){
        this.view = view;
        view.setPresenter(this);
    }

    // Masks the name for display: every character except the first and last becomes '*'
    private String maskName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Example: "Li" becomes "L*" and "Alice" becomes "A***e"; a single character, an empty
            // string or null is returned unchanged.
            if (name.length() == 2) {
                return name.substring(0, 1)+"*";
            } else if (name.length() > 2) {
                char[] chars = name.toCharArray();
                for (int i = 1; i < chars.length - 1; i++) {
                    chars[i] = '*';
                }
                return String.valueOf(chars);
            }
        }
        return name;
    }

    @Override
    public void submit(String realName, String idCard) {
        // The name is checked before the ID, so only the first empty field is reported and no
        // request is sent.
        if(TextUtils.isEmpty(realName)){
            view.showNameEmpty();
            return;
        }
        if(TextUtils.isEmpty(idCard)){
            view.showIDCardEmpty();
            return;
        }

        maskedName = maskName(realName);
        this.idCard = idCard;

        view.showLoading();
        // The request carries the unmasked name; only the stored copy is masked.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().certification(realName, idCard), this, CommonBean.class);
    }

    // Reads the birth date from the ID number (digits 6..13) and checks whether 18 years have passed
    public boolean isAdult(String idNum) {
        try {
            // Example: characters 6 to 9 "2005" and 10 to 13 "0601" give "20230601", so the result
            // is true once the current time is after that date's midnight. An unparsable date
            // yields false.
            String yearStr = idNum.substring(6, 10);
            int year = Integer.parseInt(yearStr);
            yearStr = String.valueOf(year + 18);
            String monthDay = idNum.substring(10, 14);
            yearStr = yearStr + monthDay;

            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            date = sdf.parse(yearStr);
            Date nowdate = new Date();

            if (nowdate.after(date)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        // Cancelling is reported to the static listener as false with an empty payload before the
        // form closes.
        TfzSDKRealNameListener realNameListener=TfzConnectSDK.mRealNameListener;
        if(realNameListener!=null){
            realNameListener.onCallBack(false, "");
        }
        view.closeFragment();
    }

    @Override
    public void onCallback() {
        String notice = ConfigStore.getInstance().getConfig().getNotice();
        view.showNotice(notice);

        String name = SpHelperUtil.getInstance(view.getContext()).get("name","");
        String idCard = SpHelperUtil.getInstance(view.getContext()).get("id_card","");
        // A non-empty stored ID counts as already verified.
        view.showNameAndIdCard(name, idCard, !TextUtils.isEmpty(idCard));

    }

    @Override
    public <T> void onFailed(String type, T data) {
        view.dimissLoading();
        // Failure data is cast to String and shown as the message.
        view.showToast((String) data);
    }

    @Override
    public <T> void onSuccess(String type, T data) {
        CommonBean common = (CommonBean) data;
        if(common != null){
            // Only status 0 counts as success; the server message is shown for any non-null reply.
            if(common.getStatus() == 0){
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("name",maskedName);
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("id_card",idCard);
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("is_show_realname_pop", false);
                // The adult flag comes from the raw ID, not the masked name, and is used both for
                // storage and for the user bean.
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("adult", isAdult(idCard)?"1":"0");

                LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                userBean.setAdult(isAdult(idCard)?"1":"0");
                UserStore.getInstance().saveUserBean(userBean);

                view.showSuccess();
                TfzSDKRealNameListener realNameListener=TfzConnectSDK.mRealNameListener;
                if(realNameListener!=null){
                    // Adult is read back from the value just stored, and uid from storage.
                    String adult = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("adult", "");
                    String uid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("uid", "");
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("adult", adult);
                        jsonObject.put("uid", uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    realNameListener.onCallBack(true, jsonObject.toString());
                }

            }
        view.showToast(common.getMsg());
        }
        // The loading dialog is dismissed on every path through onSuccess, including a null reply.
        view.dimissLoading();
    }
}
