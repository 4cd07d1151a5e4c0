/*
 * Drop-down list of previously used accounts, shown under an anchor view with a spinner while data
 * loads. showAsDropDown empties the list before showing. setData then replaces the list contents,
 * tells the adapter and sizes the ListView to show at most five rows. Empty data closes the popup
 * instead. Row clicks go to whatever listener setOnItemClickListener set.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.adapter.HistoryAccountAdapter;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialog;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class TfzHistoryAccountPop extends BasePopupWindow {
    private ListView listView;
    private HistoryAccountAdapter adpater;
    /**
     * The list given to the adapter; setData and showAsDropDown change it in place and then notify
     * the adapter.
     */
    private List<HistoryAccountBean.ItemsBean> mData = new ArrayList<>();
    private ImageView loadingIv;
    public TfzHistoryAccountPop(Activity activity,int width){
        // The caller sets the width, usually to match the anchor, and the height wraps the
        // content.
        super(activity,width, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }
    private void init(){

        listView = (ListView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"history_lv"));
        loadingIv = (ImageView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"loading_iv"));
        adpater = new HistoryAccountAdapter(getContext(),mData);
        listView.setAdapter(adpater);
    }

    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter or no rows, the ListView keeps its current layout params.
        if (listAdapter == null||listView.getCount()<1) {
            return;
        }
        // Only the first row is measured, and every row is taken to have that height.
        View listItem = listAdapter.getView(0, null, listView);
        // A spec of 0 is UNSPECIFIED mode, so the row reports its natural size.
        listItem.measure(0,0);// 计算子项View 的宽高
        int number = listAdapter.getCount();
        final int height = listItem.getMeasuredHeight()*number;
        RelativeLayout.LayoutParams relatParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , height);
        // The height is capped at five rows, e.g. rows of 100 px with 8 items give 800 / 8 * 5 =
        // 500.
        if (number >= 5){
            relatParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                    , height / number *5);
        }
        listView.setLayoutParams(relatParam);

    }
    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(),"tfz_pop_history_account"),null);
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

    public void setData(List<HistoryAccountBean.ItemsBean> data){
        // No adapter or an empty list closes the popup rather than showing an empty drop-down.
        if (adpater == null||data.size()<=0){
            dismiss();
            return;
        }
        mData.clear();
        mData.addAll(data);
        adpater.notifyDataSetChanged();
        // Resized after the data changes, so the count used is the new one.
        setListViewHeight(listView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        // A null listener is ignored, and any earlier listener stays in place.
        if (onItemClickListener != null){
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void showAsDropDown(View v) {
        // Clears the old rows so stale accounts don't show before setData brings new ones.
        mData.clear();
        if (adpater != null){
            adpater.notifyDataSetChanged();
        }
        // Shown with no horizontal offset and 5 units below the anchor.
        super.showAsDropDown(v, 0, 5);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showLoading(){
        BaseDialog.startAnimation(loadingIv);
    }
    public void dimissLoading(){
        // Hiding the spinner matters as well as stopping it, since clearAnimation alone leaves it
        // visible.
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
    }
}
