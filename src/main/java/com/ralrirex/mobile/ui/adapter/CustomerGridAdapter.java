/*
 * Grid adapter that builds each cell in code as a vertical LinearLayout with a 40dp ImageView
 * above a centred TextView. It then fills the cell from the CustomerGridBean at that position.
 * Recycled cells are reused, so each bind sets only the icon and title.
 */
package com.ralrirex.mobile.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.utils.ToolUtil;

import java.util.List;

/**
 * Customer-service grid: one cell (icon over title) per CustomerGridBean
 */
public class CustomerGridAdapter extends BaseAdapter {
    private Context context;
    private List<CustomerGridBean> data;

    public CustomerGridAdapter(Context context, List<CustomerGridBean> data, GridView gridView) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still expect a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view being a cell built below.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            int pad = ToolUtil.dp2px(context, 8);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            int size = ToolUtil.dp2px(context, 40);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            // Half the cell padding goes above the title, for example 4dp when the padding is 8dp.
            title.setPadding(0, pad / 2, 0, 0);
            cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Children are found by index, 0 the icon and 1 the title, matching the order they were
        // added.
        CustomerGridBean item = data.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconResId());
        ((TextView) cell.getChildAt(1)).setText(item.getTitle());
        return cell;
    }
}
