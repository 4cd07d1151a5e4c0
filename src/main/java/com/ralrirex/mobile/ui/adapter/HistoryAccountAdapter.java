/*
 * Adapter for the account history list. Each row is a single-line, vertically centred TextView
 * with 10dp padding that shows the entry's user name; rows are built in code and reused when
 * recycled.
 */
package com.ralrirex.mobile.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.utils.ToolUtil;

import java.util.List;

/**
 * Login history drop-down: one row per account, showing its user name
 */
public class HistoryAccountAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryAccountBean.ItemsBean> data;

    public HistoryAccountAdapter(Context context, List<HistoryAccountBean.ItemsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes recycled views were built by this method.
        TextView row = (TextView) convertView;
        if (row == null) {
            int pad = ToolUtil.dp2px(context, 10);
            row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setSingleLine(true);
        }
        // Set on every bind, new or recycled, so a reused row never shows a stale name.
        row.setText(data.get(position).getUsername());
        return row;
    }
}
