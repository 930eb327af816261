/*
 * Shows props as fixed-width list cells, each with an image loaded through ImageLoader, a name and
 * an owned count. getView inflates a cell once, stores its child views in a ViewHolder tag and
 * reuses them when the view is recycled. Only props whose count is above zero have their fields
 * filled in.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.PropInfo;
import me.zalverel.util.ImageLoader;

public class PropAdapter extends BaseAdapter {

    private List<PropInfo> props;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Width in pixels given to each newly inflated cell, while its height wraps its content.
     */
    private int itemWidth;

    public PropAdapter(Context context, List<PropInfo> props, int itemWidth) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.props = props;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() { return props == null ? 0 : props.size(); }

    public PropInfo getProp(int position) { return props.get(position); }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getProp(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.msg_prop_item, parent, false);
            // This is set only on first inflation, so recycled cells keep the width they were
            // created with.
            v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.image = (ImageView)v.findViewById(R.id.imgProp);
            holder.nameView = (TextView)v.findViewById(R.id.textPropName);
            holder.numView = (TextView)v.findViewById(R.id.textPropNum);
            holder.buyButton = (TextView)v.findViewById(R.id.textBuy);
            // If the layout gives the name a marquee ellipsize, the TextView scrolls only while
            // selected, so this is set once when the cell is created.
            holder.nameView.setSelected(true);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        PropInfo prop = getProp(position);
        if(prop.getCount() > 0) {
            ImageLoader.getInstance().loadImage(context, prop.getImages(), holder.image);
            holder.nameView.setText(prop.getName());
            // Appending an empty string turns the int count into text, so setText takes the
            // CharSequence overload instead of reading the number as a string resource id.
            holder.numView.setText(prop.getCount() + "");
            if(prop.getCount() > 0) {
                holder.buyButton.setVisibility(View.INVISIBLE);
            } else {
                holder.buyButton.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView nameView;
        private TextView numView;
        private TextView buyButton;
    }
}
