/*
 * Full-screen tip dialog with a message and one or two buttons whose texts are looked up from
 * string resource names. The factory stores the resource names and a type in the arguments.
 * onCreateView inflates the layout, and setContent fills in the texts and shows the right button
 * only for type 2. Either button dismisses the dialog and then reports 0 for left or 1 for right,
 * plus the stored tag, to the callback set through setCallbacks. showDialog adds the fragment with
 * a commit that tolerates state loss, and the back key is swallowed.
 */
package com.ralrirex.mobile.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;

import java.lang.reflect.Field;

public class CommonTipsFragmentDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView contentTextView;
    private TipsCallback leftCallback;
    private TipsCallback rightCallback;
    /**
     * Passed back to the callbacks. setContent overwrites it, and initViews feeds setContent from
     * a "tag" argument that newInstance never sets, so it is "" unless setContent is called again.
     */
    private String tag = "";

    /**
     *
     * @param contentId 提示文案Id
     * @param leftId 确认文案ID
     * @param type 类别  1：只显示确定  2：显示更多
     */
    public static CommonTipsFragmentDialog newInstance(String contentId, String leftId,int type) {
        Bundle bundle = new Bundle();
        CommonTipsFragmentDialog fragment = new CommonTipsFragmentDialog();
        bundle.putInt("type",type);
        bundle.putString("contentId",contentId);
        bundle.putString("leftId",leftId);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Must run before super.onActivityCreated, which installs the content view on the dialog;
        // requesting a window feature after that throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // After super, the window gets a transparent background and full-screen size.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, so the only way to close the dialog is a button.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == leftTextView){
            // Left button: dismiss, then report 0 with the tag; with no callback set, the tap just
            // closes the dialog.
            this.dismiss();
            if(leftCallback != null){
                leftCallback.onTipsResult(0,tag);
            }
        }else if(view == rightTextView){
            // Right button: dismiss, then report 1 with the tag.
            this.dismiss();
            if(rightCallback != null){
                rightCallback.onTipsResult(1,tag);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"tfz_dialog_common_tips"), null);
        initViews();
        LogUtil.e("onCreateView");
        return rootView;
    }

    public void setCallbacks(TipsCallback l ,TipsCallback r){
        this.leftCallback = l;
        this.rightCallback = r;
    }

    private void initViews() {
        leftTextView  = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "left_tv"));
        leftTextView.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "right_tv"));
        rightTextView.setOnClickListener(this);
        contentTextView = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "content_tv"));


        String leftId = getArguments().getString("leftId");
        String contentId = getArguments().getString("contentId");
        String tag = getArguments().getString("tag","");
        // A missing type defaults to 1, which leaves the right button at its layout visibility.
        int type = getArguments().getInt("type",1);

        setContent(contentId,leftId,tag,type);
    }


    /**
     *
     * @param contentId 提示文案Id
     * @param leftId 确认文案ID
     * @param tag 增加的tag
     * @param type 类别  1：只显示确定  2：显示更多
     */
    public void setContent(String contentId, String leftId, String tag, int type){
        LogUtil.e("setContent");
        // Null views and empty names are both skipped, so calling setContent before onCreateView
        // only stores the tag.
        if(!TextUtils.isEmpty(leftId) && leftTextView != null){
            // Button text is resolved through the activity's resources.
            String left = getResources().getString(ResUtil.getStringId(getActivity(), leftId));
            leftTextView.setText(left);
        }
        if(!TextUtils.isEmpty(contentId) && contentTextView != null){
            String content = "";
            // For "tips_key,5", the string tips_key is formatted with the argument "5"; any pieces
            // after the second are ignored. The message uses the SDK application's resources
            // rather than the activity's.
            String strs[] = contentId.split(",");
            if(strs.length>1){
                content = TfzSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), strs[0]),strs[1]);
            }
            else{
                content = TfzSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), strs[0]));
            }
            contentTextView.setText(content);
        }
        this.tag = tag;

        // Only type 2 shows the right button; nothing here hides it, so other types keep its
        // layout visibility.
        if(type == 2 && rightTextView != null){
            rightTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reflection resets the private mDismissed and sets mShownByMe, the same flags show() sets, so
     * DialogFragment treats this as a dialog it showed itself. commitAllowingStateLoss then adds
     * the fragment even after the activity has saved its state, where a plain commit throws. If a
     * field is missing, the error is printed and the dialog is still added.
     */
    public void showDialog(FragmentManager  manager,String tag){
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * positive is 0 for the left button and 1 for the right.
     */
    public static interface TipsCallback {
        void onTipsResult(int positive, String tag);
    }
}
