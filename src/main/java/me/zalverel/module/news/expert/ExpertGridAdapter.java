/*
 * Adapts the expert list to a grid of name and avatar cells, followed by one extra "more" cell.
 * The list is the fragment's own instance, so its changes appear after notifyDataSetChanged. A tap
 * posts an EventBus event: the full expert list for the "more" cell, or that expert's center with
 * a tracked analytics event. A single click time shared by every cell ignores repeat taps within
 * 500 ms.
 */
package me.zalverel.module.news.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.util.ImageLoader;
import org.greenrobot.eventbus.EventBus;

/**
 * 专家头像宫格适配器，末尾一项为“更多”
 */
public class ExpertGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ExpertInfoDB> experts;
    private Context context;
    /**
     * -1 means no accepted tap yet. It is shared by all cells, so the debounce applies across the
     * whole grid.
     */
    private long lastClickTime = -1;

    public ExpertGridAdapter(Context context, List<ExpertInfoDB> experts) {
        this.context = context;
        this.experts = experts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra cell for "more". For example, 7 experts give 8 cells, and position 7 is the
        // "more" cell. A null list gives no cells at all.
        return experts == null ? 0 : experts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return experts == null ? null : experts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_expert_item, parent, false);
            viewHolder = new GridViewHolder();
            viewHolder.thumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.layoutView = convertView.findViewById(R.id.ll_expert);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        // Positions below getCount() - 1, which equals experts.size(), are real experts. The last
        // position shows the "more" text and icon.
        if (position < getCount() - 1) {
            viewHolder.nameView.setText(experts.get(position).getName());
            ImageLoader.getInstance().loadImage(context, experts.get(position).getThumbnail(), viewHolder.thumbnail);
        } else {
            viewHolder.nameView.setText(R.string.expert_more);
            viewHolder.thumbnail.setImageResource(R.drawable.all_expert_more);
        }

        // The listener is set on every bind because recycled cells must capture their new
        // position.
        viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap always passes, since lastClickTime starts at -1. A tap within 500
                // ms of the last accepted one is dropped, whichever cell it is on.
                if (lastClickTime > 0 && lastClickTime + 500 >= System.currentTimeMillis()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The position equals the list size only for the trailing "more" cell.
                if (experts.size() == position) {   //最后一个专家，更多
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_LIST));
                } else {
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_CENTER, experts.get(position).getExpertId()));

                    HashMap<String,String> userinfo = new HashMap<>();
                    // The expert id is turned into a string because the analytics map holds only
                    // strings.
                    userinfo.put("expert_center_id", ""+experts.get(position).getExpertId());
                    Analytics.trackEvent(context, "home_expert_center_id", userinfo);
                }
            }
        });

        return convertView;
    }

    private final class GridViewHolder {
        private CircleImageView thumbnail;
        private TextView nameView;
        private View layoutView;
    }
}
