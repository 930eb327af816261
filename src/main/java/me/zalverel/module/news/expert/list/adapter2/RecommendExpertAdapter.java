/*
 * Supplies cells for recommended experts, each showing a circular avatar and a name from a list
 * kept by reference. getView inflates or reuses a cell, caches its views in a
 * RecommendExpertHolder, binds the name and image, then sets a tap handler that posts an
 * EXPERT_CENTER event with the expert id on the default EventBus. Unlike the attention adapter, a
 * null or empty list yields zero cells and no placeholder.
 */
package me.zalverel.module.news.expert.list.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class RecommendExpertAdapter extends BaseAdapter {
    private Context context;
    private List<AttentionExpertResp.DataBean.RecommandExpertBean> items;
    private LayoutInflater inflater;

    public RecommendExpertAdapter(List<AttentionExpertResp.DataBean.RecommandExpertBean> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a count of zero, getView is never asked for a cell, so the binders can index items
        // without a null check.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendExpertHolder holder;
        // Only views inflated here carry a RecommendExpertHolder tag, and the cast in the else
        // branch relies on that.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_expert_item, parent, false);
            holder = new RecommendExpertHolder();
            findViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (RecommendExpertHolder) convertView.getTag();
        }
        // Rebinding runs on reuse too, replacing the previous cell's name, image and listener.
        bindData(holder, position);
        bindClickListener(holder, position);
        return convertView;
    }

    private void bindClickListener(RecommendExpertHolder holder, int position) {
        // Captured as final so the tap posts the id of the expert bound at this position.
        final AttentionExpertResp.DataBean.RecommandExpertBean item = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_CENTER,
                        item.getExpertId()));
            }
        });
    }

    private void bindData(RecommendExpertHolder holder, int position) {
        AttentionExpertResp.DataBean.RecommandExpertBean item = items.get(position);
        holder.name.setText(item.getName());
        // The thumbnail is loaded exactly as received, with no base URL prefix.
        ImageLoader.getInstance().loadImage(context, item.getThumbnail(), holder.thumbnail);
    }

    private void findViews(View convertView, RecommendExpertHolder holder) {
        holder.thumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
        holder.name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.container = convertView.findViewById(R.id.ll_expert);
    }

    /**
     * Caches the three child views looked up once per inflated cell.
     */
    class RecommendExpertHolder {
        private CircleImageView thumbnail;
        private TextView name;
        private View container;
    }
}
