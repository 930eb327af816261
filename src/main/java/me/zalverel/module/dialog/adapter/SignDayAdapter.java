/*
 * Renders the daily sign-in row, with one cell per SignDayListBean showing the day, the bean
 * reward and a status button styled from is_finish and isSure. The adapter itself is the click
 * listener for every claimable button. It finds the row from the position stored in the button's
 * tag and passes that position to OnDayClickListener only while the day is still claimable.
 */
package me.zalverel.module.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.SignInListResp;

public class SignDayAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private LayoutInflater inflater;
    private Context context;
    private List<SignInListResp.DataBean.SignDayListBean> days;
    private OnDayClickListener listener;

    public SignDayAdapter(LayoutInflater inflater, Context context,
                          List<SignInListResp.DataBean.SignDayListBean> days, OnDayClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.days = days;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((DayViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holders are created or bound.
        return days == null ? 0 : days.size();
    }

    public DayViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.task_every_day_item, parent, false);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    public void bindDay(DayViewHolder holder, final int position) {
        if (days == null || days.size() == 0) return;
        // the position is read back in onClick
        holder.statusText.setTag(position);
        holder.dayText.setText(days.get(position).getDay());
        // The reward is shown as a multiplier, for example "×5" for a beans_result of 5.
        holder.beansText.setText("×" + days.get(position).getBeans_result());
        // Sets a neutral background first; the branches below replace it whenever context is
        // non-null.
        holder.taskBgView.setBackground(context.getResources().getDrawable(R.drawable.e0e0e0_1_bg_shape));
        if (context != null) {
            // Only is_finish "1" counts as claimed; any other value, null included, gets the
            // dimmed "待领" look with alpha 0.2974.
            if ("1".equals(days.get(position).getIs_finish())) {
                holder.taskBgView.setBackground(context.getResources().getDrawable(R.drawable.sign_s_bg1));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.btn_w55_h20_cffcdd3da_r12_bg));
                holder.statusText.setText("已领取");
                holder.beansText.setTextColor(Color.parseColor("#AABBCE"));
                holder.statusText.setAlpha(1f);
            } else {
                holder.taskBgView.setBackground(context.getResources().getDrawable(R.drawable.sign_s_bg3));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.btn_w55_h20_cffff8a04_r12_bg));
                holder.statusText.setAlpha(0.2974f);
                holder.beansText.setTextColor(Color.parseColor("#FF6600"));
                holder.statusText.setText("待领");
            }
            // isSure is checked last, so it overrides either branch above. The cell becomes fully
            // opaque and its button is labelled "领取" and made clickable, even when is_finish was
            // "1".
            if (days.get(position).isSure()) {
                holder.statusText.setAlpha(1f);
                holder.beansText.setTextColor(Color.parseColor("#FF6600"));
                holder.taskBgView.setBackground(context.getResources().getDrawable(R.drawable.sign_s_bg2));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.btn_w55_h20_cffff8a04_r12_bg));
                holder.statusText.setText("领取");
                // The listener is attached only here and never removed, so a recycled holder can
                // keep it for a day that is not claimable; onClick checks isSure again for that
                // case.
                holder.statusText.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag holds the position that bindDay stored for the row now shown in that holder,
            // for example 3 for the fourth day.
            int position = (Integer) view.getTag();
            if (!days.get(position).isSure()) return;
            listener.onDayClick(position);
        }
    }

    public interface OnDayClickListener {
        void onDayClick(int position);
    }

    /**
     * Caches the four views of one day cell so that bindDay does no view lookups.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {

        View taskBgView;
        TextView dayText;
        TextView statusText;
        TextView beansText;

        public DayViewHolder(View view) {
            super(view);
            taskBgView = view.findViewById(R.id.llTaskBg);
            dayText = (TextView) view.findViewById(R.id.tvDay);
            beansText = (TextView) view.findViewById(R.id.tvBeans);
            statusText = (TextView) view.findViewById(R.id.tvStatus);
        }
    }


}
