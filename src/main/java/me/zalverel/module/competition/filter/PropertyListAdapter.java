/*
 * Fills one list row per PropertyListBean with its title and content, hiding the right-hand
 * divider on the final row.
 */
package me.zalverel.module.competition.filter;

import android.content.Context;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PropertyListBean;

public class PropertyListAdapter extends BaseListAdapter<PropertyListBean> {

    public PropertyListAdapter(Context context, List<PropertyListBean> list, int resId) {
        super(context, list, resId);
    }

    /**
     * Defaults to true and is only read in convert, so changing it affects only rows bound
     * afterwards.
     */
    private boolean selectable = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void convert(int position, PropertyListBean propertyListBean, ViewHolder holder) {
        // When not selectable, the row takes its drawable state from its parent instead of its
        // own.
        holder.getConvertView().setDuplicateParentStateEnabled(!selectable);
        // With three items, only position 2 hides the line.
        holder.setVisible(R.id.rightLine,position != getCount()-1);
        holder.setText(R.id.tvTitle, propertyListBean.getTitle());
        holder.setText(R.id.tvContent, propertyListBean.getContent());
    }
}
