/*
 * Shows read-only coupon cards from an order-confirmation response, using the same item layout as
 * the usable list but with the selection checkbox hidden. getItemCount gives one row per entry,
 * and onBindViewHolder passes each holder and position to bindCoupon, which copies text fields and
 * starts remote loading of the background and mark images. The adapter has no click handling.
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

public class InvalidCouponAdapter extends RecyclerView.Adapter {
    /**
     * The list must not be null, because getItemCount calls size on it directly; its size decides
     * the row count.
     */
    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList;
    /**
     * Passed to the image loader on every bind to load the background and mark images.
     */
    private Context context;

    public InvalidCouponAdapter(List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList,
                                Context context) {
        this.invalidList = invalidList;
        this.context = context;
    }

    @Override
    public InvalidCouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View currentView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.store_coupon_item, viewGroup, false);
        InvalidCouponViewHolder couponViewHolder = new InvalidCouponViewHolder(currentView);
        return couponViewHolder;
    }

    @Override
    public int getItemCount() {
        // Gives one row per entry, with no placeholder row, so an empty list shows an empty
        // RecyclerView.
        return invalidList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        InvalidCouponViewHolder couponViewHolder = (InvalidCouponViewHolder) holder;
        bindCoupon(couponViewHolder, i);
    }

    public void bindCoupon(final InvalidCouponViewHolder holder, final int position) {
        // The shared layout has a checkbox for choosing a coupon; it is hidden here because these
        // coupons cannot be chosen.
        holder.checkBox.setVisibility(View.GONE);
        holder.productNameView.setText(invalidList.get(position).getProductName());
        // Joins the two dates with " - ", for example "A - B", showing the validity period as one
        // string.
        holder.timeView.setText(invalidList.get(position).getCreateTime() +
                " - " + invalidList.get(position).getExpireTime());
        // Both images are loaded from URLs in the response rather than from local drawables, so a
        // recycled row shows the new coupon's images once loading finishes.
        ImageLoader.getInstance().loadImage(context,
                invalidList.get(position).getCouponBgUrl(),
                holder.bgImageView);
        ImageLoader.getInstance().loadImage(context,
                invalidList.get(position).getCouponMarkUrl(),
                holder.markImageView);
        holder.titleView.setText(invalidList.get(position).getCouponTitle());
        holder.subTitleView.setText(invalidList.get(position).getCouponSubTitle());
    }

    /**
     * Finds the views of store_coupon_item once per inflated row; the checkbox lookup is needed
     * only so that bind can hide it.
     */
    class InvalidCouponViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView productNameView;
        private TextView timeView;
        private ImageView bgImageView;
        private TextView titleView;
        private TextView subTitleView;
        private ImageView markImageView;

        public InvalidCouponViewHolder(View view) {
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
