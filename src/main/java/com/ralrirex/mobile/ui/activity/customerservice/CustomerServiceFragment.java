/*
 * Shows a grid of customer-service options and turns taps into presenter calls or local actions.
 * newInstance pairs the fragment with a CustomerServicePresenterImpl, which registers itself via
 * setPresenter. onStart makes the presenter build the item list, which comes back through
 * showCustomerGrid. Each tap is dispatched by the item's stored index, not its grid position.
 * Depending on the index, it goes to a presenter action, to a follow-up fragment shown through the
 * host's UserCenterCallback, or to a permission-gated screenshot. The presenter's results come
 * back as the dialogs and toasts implemented here.
 */
package com.ralrirex.mobile.ui.activity.customerservice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterCallback;
import com.ralrirex.mobile.ui.adapter.CustomerGridAdapter;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenshotUtils;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.ScreenCapture;
import com.ralrirex.mobile.utils.permission.PermissionUtil;

import java.util.List;

public class CustomerServiceFragment extends Fragment implements CustomerServiceView, View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private CustomerGridAdapter gridAdapter;
    /**
     * Used only by the item with index 3, to push WechatOfficialFragment into the host.
     */
    private UserCenterCallback userCenterCallback;
    private CustomerServicePresenter presenter;
    /**
     * Holds the capture helper from the latest screenshot request on API 21 and above.
     */
    private ScreenCapture screenshotHelper;

    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        new CustomerServicePresenterImpl(fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation uses the SDK's application context, not the activity, and has no parent view.
        View view = LayoutInflater.from(TfzSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(), "tfz_fragment_customer_service"), null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.setClickable(true);
        boolean hideOnline = TfzSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERONLINE");
        boolean hideWx = TfzSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERWX");

        gridView = (GridView) view.findViewById(ResUtil.getId(TfzSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host activity has to implement UserCenterCallback, or attaching
        // throws ClassCastException.
        userCenterCallback = (UserCenterCallback) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the grid is rebuilt from the current config each time the
        // fragment starts.
        if(presenter != null){
            presenter.onCallback();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showCustomerGrid(List<CustomerGridBean> customerGridItems) {
        // A new adapter replaces any earlier one, so items from a previous onStart are dropped.
        gridAdapter = new CustomerGridAdapter(getActivity(), customerGridItems, gridView);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void showServiceTips(String tips) {
        if (getActivity() == null) {
            return;
        }
        // The tips passed here are the configured service url from openGmUrl. The dialog uses the
        // platform FragmentManager, not the support one.
        CommonFragmentDialog dialog = CommonFragmentDialog.newInstance(tips,true);

        dialog.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void showCallDialog(final String phone) {
        if (getActivity() == null) {
            return;
        }
        // The negative button only dismisses. The positive button dismisses and then dials the
        // tel: URI that the presenter built.
        Dialog dlg = BaseDialogUtils.CommonDialog(getActivity(), phone, "",
                getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tfz_str_call_phone")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // ACTION_DIAL opens the dialer with the number filled in and needs no call
                        // permission. phone already carries the tel: prefix, so Uri.parse gives a
                        // URI such as tel:12345.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL");
                        phoneIntent.setData(Uri.parse(phone));
                        startActivity(phoneIntent);
                    }
                }, Color.TRANSPARENT);
        dlg.show();
    }

    @Override
    public void showCopySuccess() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_successful_copy")));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Triggers a back press first, then captures the SDK context's window. On API 21 and above,
     * the capture goes through ScreenCapture.requestCapture. Below that, the decor view is drawn
     * into its drawing cache and saved by ScreenshotUtils.
     */
    private void takeScreenshot() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper = ScreenCapture.getInstance(TfzSDK.getInstance().getContext());

            screenshotHelper.requestCapture();

        } else {

            View decorView = TfzSDK.getInstance().getContext().getWindow().getDecorView();

            // The drawing cache has to be enabled and built before shootView reads the decor view.
            decorView.setDrawingCacheEnabled(true);

            decorView.buildDrawingCache();

            // A toast appears only when shootView reports success; a failure shows nothing.
            if (ScreenshotUtils.shootView(decorView)) {
                ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_screenshot_success")));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before showCustomerGrid has set an adapter are ignored.
        if (gridAdapter == null) {
            return;
        }
        CustomerGridBean item = (CustomerGridBean) gridAdapter.getItem(position);
        // The switch uses the item's stored index, which matches its title and icon slot in the
        // resource array. A CUSTOMER_SHOW_ARRAY of "2,0" puts index 2 at position 0, so the
        // position cannot stand in for the index.
        switch (item.getIndex()) {
            case 0:
                presenter.openGmUrl();
                break;
            case 1:
                presenter.copyQq();
                break;
            case 2:
                presenter.callPhone();
                break;
            case 3:
                // Index 3 opens the image fragment with the configured image url, but only while a
                // host callback is attached.
                if (userCenterCallback == null) {
                    return;
                }
                WechatOfficialFragment wechatOfficialFragment = WechatOfficialFragment.newInstance(ConfigStore.getInstance().getConfig().getWechatMpImg());
                userCenterCallback.showFragment(wechatOfficialFragment);
                break;
            case 4:
                // Index 4 asks for storage permissions with request code 2 and takes the
                // screenshot only when all of them are granted; a denial does nothing.
                PermissionUtil.requestWithCallback(getActivity(), 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        takeScreenshot();
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions, boolean hasAlwaysDeniePermission) {

                    }
                });

                break;
            case 6:
                presenter.joinQqGroup();
                break;
            // Index 5, whose title has qq and phone formatted in, has no action, and neither do
            // unknown indices.
            default:
                break;
        }
    }

    @Override
    public void showQqDialog(String url) {
        // The message formats tfz_str_open_qq_tips with this app's name. The positive button opens
        // url with ACTION_VIEW, and the presenter calls this only after isQqInstalled returns
        // true.
        Dialog dlg = BaseDialogUtils.CommonDialog(getActivity(), String.format(getString(ResUtil.getStringId(getActivity(), "tfz_str_open_qq_tips") ,AppInfo.getApplicationName(getActivity()))),
                "", getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tfz_str_open")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }, Color.parseColor("#E98D38"));
        dlg.show();
    }
    @Override
    public void setPresenter(CustomerServicePresenter presenter) {
        this.presenter = presenter;
    }
}
