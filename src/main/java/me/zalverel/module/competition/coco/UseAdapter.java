/*
 * Shows NavDB entries as rows built from the coco_use_item layout, each with a title, a subtitle
 * and an icon. Rows are bound the same way as in StoreAdapter: the row position is stored as the
 * view's tag and the adapter itself handles clicks. A tap is handed to the OnUseClickListener
 * given at construction rather than posted on an event bus.
 */
package me.zalverel.module.competition.coco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.util.ImageLoader;

public class UseAdapter extends RecyclerView.Adapter<UseAdapter.UseViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<NavDB> items;
    private OnUseClickListener listener;

    /**
     * Receives the tapped entry's tpl, url and name, in that order, as its three arguments.
     */
    public interface OnUseClickListener {
        void onUseClick(String tpl, String url, String title);
    }

    public UseAdapter(LayoutInflater inflater, Context context, List<NavDB> items, OnUseClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public UseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coco_use_item, parent, false);
        return new UseViewHolder(view);
    }


    @Override
    public void onBindViewHolder(UseViewHolder holder, int position) {

        holder.itemView.setOnClickListener(this);
        // onClick casts this tag back to an int and uses it as the index into items.
        holder.itemView.setTag(position);
        holder.titleView.setText(items.get(position).getName());
        holder.subtitleView.setText(items.get(position).getDescribe());
        ImageLoader.getInstance().loadImage(context, items.get(position).getIcon(), holder.iconView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onClick(View v) {
        // With a null listener a tap does nothing; the listener is fixed at construction and has
        // no setter.
        if (listener != null)
            listener.onUseClick(items.get((int) (v.getTag())).getTpl(), items.get((int) (v.getTag())).getUrl(),
                    items.get((int) (v.getTag())).getName());
    }

    class UseViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subtitleView;
        ImageView iconView;

        public UseViewHolder(View itemView) {
            super(itemView);

            // The title later takes the entry's name and the subtitle its description, both set in
            // onBindViewHolder.
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvSubTitle);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
