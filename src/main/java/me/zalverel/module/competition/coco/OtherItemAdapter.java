/*
 * Shows NavDB entries as icon-and-name cells in a RecyclerView and reports taps with the entry's
 * tpl, url and name. The adapter is the single click listener for every cell. onBindViewHolder
 * stores the position as the view's tag, and onClick reads it back to find the entry. When
 * fullWidth is set, each cell is sized to a quarter of the screen width.
 */
package me.zalverel.module.competition.coco;

import android.app.Activity;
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

public class OtherItemAdapter extends RecyclerView.Adapter<OtherItemAdapter.OtherViewHolder> implements View.OnClickListener {
    private OnOtherItemClickListener listener;

    public interface OnOtherItemClickListener {
        void onItemClick(String tpl, String url, String title);
    }

    private LayoutInflater inflater;
    private Context context;
    private List<NavDB> items;
    private boolean fullWidth;
    private Activity activity;

    public OtherItemAdapter(LayoutInflater inflater, Context context, Activity activity, List<NavDB> items, boolean fullWidth, OnOtherItemClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.fullWidth = fullWidth;
        this.listener = listener;
    }

    @Override
    public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coco_other_item, parent, false);
        return new OtherViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OtherViewHolder holder, int position) {
        // The tag is rewritten on every bind so a recycled view points at its current position;
        // onClick casts it back to int.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        if (fullWidth) {
            // four items per screen width
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Integer division, e.g. a 1080-pixel screen gives 270-pixel cells, and any remainder
            // pixels are dropped.
            params.width = me.nereo.multi_image_selector.utils.ScreenUtils.getScreenWidth(activity) / 4;
            holder.itemView.setLayoutParams(params);
        }
        ImageLoader.getInstance().loadImage(context, items.get(position).getIcon(), holder.iconView);
        holder.nameView.setText(items.get(position).getName());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The bound position in the tag indexes items; nothing happens when no listener was supplied.
     */
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(items.get((int) (v.getTag())).getTpl(), items.get((int) (v.getTag())).getUrl(),
                    items.get((int) (v.getTag())).getName());
    }

    /**
     * Looks up the two child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public OtherViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
