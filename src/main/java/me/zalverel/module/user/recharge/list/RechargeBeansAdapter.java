/*
 * Lists gold-bean recharge options in a RecyclerView and reports which row was tapped. The adapter
 * is the click listener for every row, and each row's view tag holds its current position. A tap
 * passes that index to ItemClickListener. Each item's isCheck flag chooses between two bordered
 * backgrounds, so the caller changes the flags and notifies the adapter to move the highlight.
 */
package me.zalverel.module.user.recharge.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.BeansRechargeListResp;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.TextSpanUtil;

/**
 * 充值界面金豆适配器
 */

public class RechargeBeansAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference, not copied; the caller changes isCheck on these items and then notifies
     * the adapter.
     */
    private List<BeansRechargeListResp.DataBean.RechargeListBean> items;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BeansViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RechargeBeansAdapter(LayoutInflater inflater, Context context, List<BeansRechargeListResp.DataBean.RechargeListBean> items, ItemClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public BeansViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.beans_recharge_item, parent, false);
        return new BeansViewHolder(itemView);
    }

    public void bindHolder(BeansViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        // Reset on every bind because holders are recycled; a stale tag would report the row's old
        // position when tapped.
        holder.itemView.setTag(position);
        ImageLoader.getInstance().loadImage(context,items.get(position).getIcon(),holder.icon);
        holder.gift.setText(items.get(position).getGift_str());
        // Passes the span range 0 to 1, a colour and 8dp converted to pixels to TextSpanUtil along
        // with the item's price string.
        holder.price.setText(TextSpanUtil.buildSpannable(items.get(position).getPrice_str(), 0, 1,
                context.getResources().getColor(R.color.color_067ee7),
               DensityUtils.dip2px(context, 8.0F)));

        // Both branches set a background because a recycled view keeps whatever background its
        // previous item had.
        if (items.get(position).isCheck()) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.w110_h110_cff067ee7_r10_stroke1));
        } else {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.w110_h110_cffe5e5e5_r10_stroke1));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps are ignored and the selection never changes.
        if (listener != null) {
            listener.onItemClick((Integer)v.getTag());
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }


    class BeansViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView gift;
        TextView price;
        View root;

        public BeansViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivBeans);
            gift = (TextView) itemView.findViewById(R.id.tvBeans);
            price = (TextView) itemView.findViewById(R.id.tvPrice);
            root = itemView.findViewById(R.id.llRoot);
        }
    }
}
