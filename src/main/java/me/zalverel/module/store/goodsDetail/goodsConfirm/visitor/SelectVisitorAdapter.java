/*
 * Shows visitor names as selectable rows. A row whose record is checked gets one outline drawable
 * and a visible tick icon, and other rows get a different outline with the icon removed from the
 * layout. Tapping anywhere on a row passes its bound position to the listener. The adapter never
 * changes the checked flag itself, so the owner must update the records and refresh for the
 * highlight to move.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm.visitor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;

public class SelectVisitorAdapter extends RecyclerView.Adapter<SelectVisitorAdapter.SelectVisitorViewHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitors;
    private OnSelectListener listener;

    public SelectVisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitors, OnSelectListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.visitors = visitors;
        this.listener = listener;
    }

    @Override
    public SelectVisitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_visitor_item, parent, false);
        return new SelectVisitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectVisitorViewHolder holder, int position) {
        // If either value is null, binding is skipped entirely and a recycled holder keeps its
        // previous contents.
        if (visitors != null && holder != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.nameView.setText(visitors.get(position).getName());
            // Both branches set the background and the icon visibility, so a recycled holder never
            // keeps another row's selected look.
            if (visitors.get(position).getIsChecked()) {
                holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
                // GONE rather than INVISIBLE frees the icon's space in the row.
                holder.selectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visitors == null ? 0 : visitors.size();
    }

    class SelectVisitorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;

        public SelectVisitorViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            selectIcon = (ImageView) itemView.findViewById(R.id.ivSelect);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set on the whole item view at bind time.
        if (listener != null) {
            listener.onSelect((Integer) v.getTag());
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

}
