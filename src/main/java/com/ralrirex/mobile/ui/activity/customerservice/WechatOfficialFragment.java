/*
 * Shows a configured image and account text and lets the user save the visible layout as an image.
 * newInstance stores the image url in the fragment arguments. initData binds the views in
 * rootView, loads the image off the main thread and fills the text from config. The right title
 * control asks for storage permissions and then saves base_ll through ScreenshotUtils, while the
 * close control sends a back press.
 */
package com.ralrirex.mobile.ui.activity.customerservice;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.http.task.BitmapCallBack;
import com.ralrirex.mobile.http.task.BitmapLoadTask;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.ui.activity.base.LayoutFragment;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenshotUtils;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.permission.PermissionUtil;

public class WechatOfficialFragment extends LayoutFragment implements View.OnClickListener {

    private TextView rightTitleTv;
    private TextView wechatText;
    private ImageView closeIv;
    private ImageView wechatImage;
    private LinearLayout baseLayout;

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getActivity(), "tfz_fragment_wx_official_account");
    }

    @Override
    protected void initData() {

        baseLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "base_ll"));
        closeIv = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        rightTitleTv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));
        rightTitleTv.setOnClickListener(this);
        wechatImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));
        wechatText = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));

        // The arguments exist only when the fragment was made by newInstance. An empty url skips
        // the load and leaves the image as the layout defines it.
        String imgUrl = getArguments().getString("url");
        if (!TextUtils.isEmpty(imgUrl)) {
            BitmapLoadTask task = new BitmapLoadTask(new BitmapCallBack() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    wechatImage.setImageBitmap(bitmap);
                }
            });
            // Using the thread pool executor lets this load run in parallel instead of queueing
            // behind other AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgUrl);
        }
        String wechatMp = ConfigStore.getInstance().getConfig().getWechatMp();
        // An empty account string leaves the layout's default text in place.
        if (!TextUtils.isEmpty(wechatMp)) {
            wechatText.setText(wechatMp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == rightTitleTv) {
            if (getActivity() == null) {
                return;
            }
            // This is the same request code 2 the customer-service grid uses; the save runs only
            // when every permission is granted.
            PermissionUtil.requestWithCallback(getActivity(), 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    // Only base_ll is captured, not the whole window, and the toast shows only
                    // when shootView reports success.
                    if (ScreenshotUtils.shootView(baseLayout)) {
                        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_save_success")));
                    }
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean hasAlwaysDeniePermission) {

                }
            });
        }
    }

    public static WechatOfficialFragment newInstance(String url) {
        // The url is passed in the arguments under "url" so it survives the fragment being
        // recreated from saved state.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WechatOfficialFragment wechatOfficialFragment = new WechatOfficialFragment();
        wechatOfficialFragment.setArguments(bundle);
        return wechatOfficialFragment;
    }

}
