package com.ralrirex.mobile.ui.activity.customerservice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the customer-service item list from config and SDK params and carries out the actions its
 * items trigger. onCallback has to run before any action: it loads the config and caches phone and
 * qq. buildGridItems formats these into a title, and copyQq and callPhone reuse them. Each item is
 * a CustomerGridBean keyed by its index into the tfz_str_customer_service_array2 titles. The view
 * dispatches taps by that index back to openGmUrl, copyQq, callPhone or joinQqGroup, which answer
 * through view dialogs and toasts.
 */
public class CustomerServicePresenterImpl implements CustomerServicePresenter {

    private CustomerServiceView view;
    /**
     * Both stay null until onCallback runs; copyQq and callPhone use whatever was cached then.
     */
    private String phone, qq;
    private ConfigBean.Config config;

    public CustomerServicePresenterImpl(CustomerServiceView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public List<CustomerGridBean> buildGridItems(String customerShowArray){
        String[] titles = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(),"tfz_str_customer_service_array2"));
        // titles[5] is read every time and formatted with qq and then phone; titles[6] is read
        // only inside the try below.
        titles[5] =  String.format(titles[5], qq, phone);
        List<CustomerGridBean> customerGridItems = new ArrayList<>();
        // With no CUSTOMER_SHOW_ARRAY, items 0 to 5 appear in order.
        if(TextUtils.isEmpty(customerShowArray)){
            for (int i = 0; i < 6; i++) {
                customerGridItems.add(new CustomerGridBean(titles[i], ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + i), i));
            }
        }else{
            // Otherwise the comma list sets which items appear and in what order. For example,
            // "4,1,9" against seven titles yields items 4 and then 1, skipping 9. Duplicates are
            // added twice, and an entry such as " 1" makes parseInt throw.
            String[] indexs = customerShowArray.split(",");
            for (int i = 0; i < indexs.length; i++) {
                int index =  Integer.parseInt(indexs[i]);
                if(index < titles.length){
                    customerGridItems.add(new CustomerGridBean(titles[index], ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + index), index));
                }
            }
        }

        try {
            //qq群
            if (!TextUtils.isEmpty(ConfigStore.getInstance().getConfig().getGm_qq_group_key())) {
                // When a group key is configured, item 6 is appended unless some title already
                // contains titles[6], so a show list that includes 6 does not get it twice. An
                // exception in this block leaves the list without the appended item.
                boolean isContains = false;
                for (CustomerGridBean customerGridItem : customerGridItems) {
                    if (customerGridItem.getTitle().contains(titles[6])) {
                        isContains = true;
                        break;
                    }
                }
                LogUtil.e("isContains " + isContains);

                if (!isContains) {
                    customerGridItems.add(new CustomerGridBean(titles[6], ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + 6), 6));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return customerGridItems;
    }

    @Override
    public void onCallback() {
        // The config is re-read on each call, so the cached phone and qq follow the latest config.
        config  = ConfigStore.getInstance().getConfig();
        phone = config.getGm_phone();
        qq =  config.getGm_qq();
        String customerShowArray = TfzSDK.getInstance().getSDKParams().getString("CUSTOMER_SHOW_ARRAY");
        List<CustomerGridBean> customerGridItems = buildGridItems(customerShowArray);
        view.showCustomerGrid(customerGridItems);
    }

    @Override
    public void openGmUrl() {
        String gmUrl = ConfigStore.getInstance().getConfig().getGm_url();
        if (!TextUtils.isEmpty(gmUrl)) {
            view.showServiceTips(gmUrl);
        }
    }

    @Override
    public void copyQq() {
        ClipboardManager  cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The qq value is copied in every case; the dialog or the toast comes after the copy.
        ClipData mClipData = ClipData.newPlainText(null, qq);
        if (cmb != null) {
            cmb.setPrimaryClip(mClipData);
        }
        if (isQqInstalled()) {
            // When the app is present, the chat link is offered through a dialog; otherwise only
            // the copy is confirmed.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            view.showQqDialog(url);
        } else {
            view.showCopySuccess();
        }
    }

    public boolean isQqInstalled() {
        // Scans all installed packages for an exact package-name match. A null list or any
        // exception counts as not installed.
        try {
            String qqPackage = "com.tencent.mobileqq";
            List<PackageInfo> packages =  TfzSDK.getInstance().getApplication().getPackageManager().getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    if (packageInfo.packageName.equals(qqPackage)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void callPhone() {
        // The tel: scheme is added here so the view can parse the value straight into a dial
        // intent.
        view.showCallDialog("tel:" + phone);
    }

    @Override
    public void joinQqGroup() {
        ConfigBean.Config config = ConfigStore.getInstance().getConfig();
        String qq_group_key = config.getGm_qq_group_key();

        // With no configured group key nothing happens, which matches buildGridItems adding item 6
        // only when the key is set.
        if (TextUtils.isEmpty(qq_group_key)) {
            return;
        }
        // The group key is appended as is to the end of a fixed, already-encoded link.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qq_group_key;
        try {
            if (isQqInstalled()) {
                view.showQqDialog(url);
            } else {
                String nooqq = view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_no_qq"));
                view.showToast(nooqq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
