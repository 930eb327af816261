/*
 * Shows a user's coupon list in a RecyclerView, with one fixed status per adapter that sets the
 * colors, background and badge of every row. getItemCount and getItemViewType agree on one rule: a
 * null list gives no rows, an empty list gives a single placeholder row of type -1, and any other
 * list gives one row per coupon. onCreateViewHolder uses that type to pick the layout, and
 * onBindViewHolder passes to bindCoupon, which fills the row, styles the title through
 * applyTitleSpan and sends taps to the CouponClickListener.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.TextStyleSpan;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Set once in the constructor, so every row of one adapter takes the same styling branch in
     * bindCoupon and applyTitleSpan.
     */
    private int status;
    /**
     * When true, bindCoupon shows the "more" view on the last row only.
     */
    private boolean showMore = false;
    private List<CouponDetailBean.DataBean.CouponsBean> coupons;
    /**
     * Holds the most recently inflated row; each row's holder keeps its own view, so this field is
     * only a scratch reference.
     */
    private View currentView;
    /**
     * Must be set through setListener before a row is tapped, because the click handlers call it
     * without a null check.
     */
    private CouponClickListener listener;
    private Context context;

    public CouponAdapter(Context context, int status, List<CouponDetailBean.DataBean.CouponsBean> coupons) {
        this.context = context;
        this.status = status;
        this.coupons = coupons;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type -1 comes from getItemViewType when the list is null or empty, so this branch
        // inflates the placeholder layout instead of a coupon card.
        if (i == -1) {
            currentView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.user_coupon_empty, viewGroup, false);
        } else {
            currentView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.user_coupon_item, viewGroup, false);
        }
        CouponViewHolder couponViewHolder = new CouponViewHolder(currentView);
        return couponViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, but an empty list gives one row so that the
        // empty-state view can be shown.
        if (null == coupons) {
            return 0;
        } else if (0 == coupons.size()) {
            return 1;
        } else {
            return coupons.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ViewHolder, int i) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) ViewHolder;
        bindCoupon(couponViewHolder, i);
    }

    @Override
    public int getItemViewType(int position) {
        if (null == coupons) {
            return -1;
        } else if (0 == coupons.size()) {
            return -1;
        } else {
            // For a non-empty list every row uses the base adapter's type, which is 0, so
            // onCreateViewHolder inflates the coupon card layout.
            return super.getItemViewType(position);
        }
    }

    /**
     * 优惠券标题样式
     */
    private void applyTitleSpan(int typeId, String titleStr, CouponViewHolder holder) {
        SpannableString spannableString = new SpannableString(titleStr);
        if (typeId == 1) {
            spannableString.setSpan(new TextStyleSpan(DensityUtils.dipToPx(context, 16f),
                    Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (typeId == 2) {
            spannableString.setSpan(new TextStyleSpan(DensityUtils.dipToPx(context, 23f),
                    Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB")),
                    titleStr.length() - 1, titleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(23, true), 0,
                    titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This color goes over every character, so any text not covered by the size span still
        // gets the status color, blue for status 0 and grey otherwise.
        spannableString.setSpan(new ForegroundColorSpan(
                        Color.parseColor(status == 0 ? "#067EE7" : "#ABABAB")),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(spannableString);
    }

    public void bindCoupon(final CouponViewHolder holder, final int position) {
        // The placeholder row has no coupon to show, so binding stops here for a null or empty
        // list.
        if (null == coupons) {
            return;
        } else if (0 == coupons.size()) {
            return;
        }
        // With 5 coupons and showMore true, getItemCount() - 1 is 4, so only position 4 shows the
        // view and every other row sets it to GONE again after recycling.
        holder.moreView.setVisibility(showMore && position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        holder.productNameView.setText(coupons.get(position).getProductName());
        holder.timeView.setText(coupons.get(position).getCreateTime() +
                " - " + coupons.get(position).getExpireTime());
        applyTitleSpan(coupons.get(position).getTypeId(),
                coupons.get(position).getCouponTitle(), holder);
        holder.subTitleView.setText(coupons.get(position).getCouponSubTitle());
        // The rules text is read as HTML, so tags in the server string become formatting and are
        // not shown as literal text.
        holder.ruleView.setText(Html.fromHtml(coupons.get(position).getRules()));
        // The position is captured when the row is bound, so the listener gets 0 for a tap on the
        // detail area and 1 for a tap on the use button, with the index of the bound coupon.
        holder.itemView.findViewById(R.id.ll_coupon_detail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCouponClick(0, position);
                    }
                });
        holder.itemView.findViewById(R.id.coupon_use)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCouponClick(1, position);
                    }
                });

        // Only status 1 and 2 set text colors; status 0 leaves the colors from the layout, and
        // because every row of one adapter shares the status, a recycled row never carries the
        // grey from another branch. Other status values change neither visibility nor background.
        if (0 == status) {
            holder.useView.setVisibility(View.VISIBLE);
            holder.statusImageView.setVisibility(View.GONE);
            holder.bgImageView.setImageResource(R.drawable.own_coupon_bg);
        }
        if (1 == status) {
            holder.useView.setVisibility(View.GONE);
            holder.statusImageView.setVisibility(View.VISIBLE);
            holder.statusImageView.setImageResource(R.drawable.coupon_already_used);
            holder.productNameView.setTextColor(Color.parseColor("#ABABAB"));
            holder.subTitleView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.timeView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.ruleView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.bgImageView.setImageResource(R.drawable.gray_coupon_bg);
        }
        if (2 == status) {
            holder.useView.setVisibility(View.GONE);
            holder.statusImageView.setVisibility(View.VISIBLE);
            holder.statusImageView.setImageResource(R.drawable.coupon_invalid);
            holder.productNameView.setTextColor(Color.parseColor("#ABABAB"));
            holder.subTitleView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.timeView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.ruleView.setTextColor(Color.parseColor("#C6C6C6"));
            holder.bgImageView.setImageResource(R.drawable.gray_coupon_bg);
        }
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

    /**
     * The type argument tells which part was tapped: 0 for the detail area and 1 for the use
     * button.
     */
    public interface CouponClickListener {
        void onCouponClick(int type, int position);
    }

    /**
     * Finds each child view once per inflated row, so binding does not search the layout again;
     * the placeholder layout uses the same holder class.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView productNameView;
        private TextView timeView;
        private TextView useView;
        private ImageView bgImageView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView ruleView;
        private ImageView markImageView;
        private ImageView statusImageView;
        private View moreView;

        public CouponViewHolder(View view) {
            super(view);
            productNameView = (TextView) view.findViewById(R.id.coupon_productName);
            timeView = (TextView) view.findViewById(R.id.coupon_time);
            bgImageView = (ImageView) view.findViewById(R.id.imgCouponBgUrl);
            titleView = (TextView) view.findViewById(R.id.tvCouponTitle);
            subTitleView = (TextView) view.findViewById(R.id.tvCouponSubTitle);
            markImageView = (ImageView) view.findViewById(R.id.imgCouponMarkUrl);
            useView = (TextView) view.findViewById(R.id.coupon_use);
            statusImageView = (ImageView) view.findViewById(R.id.coupon_status);
            moreView = view.findViewById(R.id.llMore);
            ruleView = (TextView) view.findViewById(R.id.tvRule);
        }
    }
}
