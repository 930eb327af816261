/*
 * Adapts the list of area beans to a grid of check boxes, one per area, whose checked state and
 * text colour follow each bean's choice flag. getView binds a possibly recycled row and sets two
 * listeners on its check box. The check-change listener updates the bean and signals when every
 * area is ticked or one is unticked. The click listener then passes the new state and position to
 * the registered AreaSelectListener. updateItems swaps in a new list and redraws.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.AreaListResp;

public class AreaAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AreaListResp.DataBean.AreaListBean> items;
    private String tag = "AreaAdapter";
    private boolean allChecked;
    private AreaSelectListener listener;

    /**
     * Keeps the given list reference; the caller may later replace it through updateItems.
     */
    public AreaAdapter(Context context, List<AreaListResp.DataBean.AreaListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing when either list is null, so an adapter built with a null list never accepts a
     * list later.
     */
    public void updateItems(List<AreaListResp.DataBean.AreaListBean> items) {
        if (this.items != null && items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AreaViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screen_item, null);
            holder = new AreaViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        final AreaListResp.DataBean.AreaListBean item = items.get(position);
        String name = item.getName();
        // Names longer than seven characters are cut to their first seven plus an ellipsis; a
        // ten-character name keeps seven. A name of seven or fewer characters is shown whole.
        if (name != null && name.length() > 7) {
            holder.checkBox.setText(name.substring(0, 7) + "...");
        } else {
            holder.checkBox.setText(name);
        }
        boolean choice = item.isChoice();
        if (choice) {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
        } else {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
        }
        // The listener is removed before setChecked so that binding a recycled view to a new row
        // does not fire the previous row's listener and change that bean.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(choice);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
                    item.setChoice(true);
                    // Stops at the first unticked item. For flags true,true,false, allChecked ends
                    // false; for true,true it ends true, and only then is onSelectAll called.
                    for(int i=0;i<items.size();i++){
                        if(!items.get(i).isChoice()){
                            allChecked = false;
                            break;
                        }else {
                            allChecked = true;
                        }
                    }
                    if (allChecked && listener != null) listener.onSelectAll();
                } else {
                    item.setChoice(false);
                    holder.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
                    // onDeselectAll fires on every untick, however many rows remain ticked.
                    if (listener != null) listener.onDeselectAll();
                }
            }
        });
        // CompoundButton toggles its state and runs the check-change listener before the click
        // listener, so isChecked here is already the new value.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemChecked(holder.checkBox.isChecked(), position);
            }
        });
        return convertView;
    }

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    class AreaViewHolder {
        public CheckBox checkBox;
    }

    /**
     * Implemented by the fragment to mirror the header check box and to rebuild its selection
     * after each tick.
     */
    public interface AreaSelectListener {
        void onSelectAll();

        void onDeselectAll();

        void onItemChecked(boolean isChecked, int position);
    }
}
