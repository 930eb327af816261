/*
 * Shows a list of NavDB entries as rows built from the coco_store_item layout, each with an icon,
 * a name and a description. When a row is bound, its position is stored as the row view's tag and
 * the adapter itself becomes the click handler. A tap uses that tag to find the list entry again
 * and publishes it on the default EventBus as a CocoItemEvent.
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

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.module.user.CocoItemEvent;
import me.zalverel.util.ImageLoader;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private List<NavDB> items;

    public StoreAdapter(LayoutInflater inflater, Context context, List<NavDB> items) {
        this.inflater = inflater;
        this.context = context;
        this.items = items;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coco_store_item, parent, false);
        return new StoreViewHolder(view);
    }


    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        // onClick casts this tag back to an int to look up the entry, so every bound row must
        // carry it.
        holder.itemView.setTag(position);
        ImageLoader.getInstance().loadImage(context, items.get(position).getIcon(), holder.iconView);
        holder.nameView.setText(items.get(position).getName());
        // The entry's description text goes into the view named amountView.
        holder.amountView.setText(items.get(position).getDescribe());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onClick(View v) {
        // Builds the event from the tapped entry's tpl, url and name, in that order. Any
        // subscriber registered on the default bus receives it, and the adapter keeps no reference
        // to the receiver.
        EventBus.getDefault().post(new CocoItemEvent(items.get((int) (v.getTag())).getTpl(), items.get((int) (v.getTag())).getUrl(),
                items.get((int) (v.getTag())).getName()));

    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView, amountView;

        public StoreViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.ivCocoIcon);
            nameView = (TextView) itemView.findViewById(R.id.tvCocoName);
            amountView = (TextView) itemView.findViewById(R.id.tvCocoAmount);
        }
    }
}
