/*
 * Shows usable coupons from an order-confirmation response as rows that can be selected, in the
 * same layout as the invalid list. bindCoupon fills each row, sets each checkbox from the coupon's
 * activity field, and stores the position in the row's tag. A tap on a row does not change the
 * checkbox itself; it reports the position and the requested new state to a CouponCheckedListener.
 * The checkbox changes only when the row is bound again.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.util.ImageLoader;

public class UsableCouponAdapter extends RecyclerView.Adapter {
    /**
     * The list must not be null, because getItemCount calls size on it directly.
     */
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList;
    private Context context;

    public UsableCouponAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList,
                               Context context) {
        this.usableList = usableList;
        this.context = context;
    }

    @Override
    public UsableCouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View currentView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.store_coupon_item, viewGroup, false);
        UsableCouponViewHolder couponViewHolder = new UsableCouponViewHolder(currentView);
        return couponViewHolder;
    }

    @Override
    public int getItemCount() {
        // Gives one row per usable coupon, with no empty-state row.
        return usableList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        UsableCouponViewHolder couponViewHolder = (UsableCouponViewHolder) holder;
        bindCoupon(couponViewHolder, i);
    }

    public void bindCoupon(final UsableCouponViewHolder holder, final int position) {
        OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableListBean =
                usableList.get(position);
        // The position is stored on the row view, and the click handler reads it back from the
        // tapped view rather than from the captured parameter.
        holder.itemView.setTag(position);
        ImageLoader.getInstance().loadImage(context, usableListBean.getCouponBgUrl(),
                holder.bgImageView);
        ImageLoader.getInstance().loadImage(context, usableListBean.getCouponMarkUrl(),
                holder.markImageView);
        holder.titleView.setText(usableListBean.getCouponTitle());
        holder.subTitleView.setText(usableListBean.getCouponSubTitle());
        //整个item点击选中和取消
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Passes the opposite of the current checkbox state, the state the user asks
                    // for; for example a checked row reports false. The listener then decides what
                    // changes.
                    listener.onCouponChecked((Integer) v.getTag(), !holder.checkBox.isChecked());
                }
            }
        });
        holder.productNameView.setText(usableListBean.getProductName());
        holder.timeView.setText(usableListBean.getCreateTime() +
                " - " + usableListBean.getExpireTime());
        // Any value other than "0", null included, marks the coupon as checked, because
        // "0".equals(null) is false; only an exact "0" leaves the box unchecked.
        holder.checkBox.setChecked(!"0".equals(usableListBean.getActivity()));
    }

    /**
     * May stay null; the click handler then ignores taps.
     */
    private CouponCheckedListener listener;

    public void setListener(CouponCheckedListener listener) {
        this.listener = listener;
    }

    public interface CouponCheckedListener {
        /**
         * position is the adapter index from the row tag, and isChecked is the state requested by
         * the tap.
         */
        void onCouponChecked(int position, boolean isChecked);
    }

    /**
     * Finds the views of store_coupon_item once per inflated row, including the checkbox whose
     * state bindCoupon sets.
     */
    class UsableCouponViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView productNameView;
        private TextView timeView;
        private ImageView bgImageView;
        private TextView titleView;
        private TextView subTitleView;
        private ImageView markImageView;

        public UsableCouponViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.activity);
            productNameView = (TextView) view.findViewById(R.id.coupon_productName);
            timeView = (TextView) view.findViewById(R.id.coupon_time);
            bgImageView = (ImageView) view.findViewById(R.id.imgCouponBgUrl);
            titleView = (TextView) view.findViewById(R.id.tvCouponTitle);
            subTitleView = (TextView) view.findViewById(R.id.tvCouponSubTitle);
            markImageView = (ImageView) view.findViewById(R.id.imgCouponMarkUrl);
        }
    }
}
