/*
 * Shows a list of dates in a RecyclerView, one row per item with its formatted time in a TextView,
 * and reports taps through DateClickListener. The adapter itself is the click listener for every
 * row. bindHolder stores the row position as the view tag, and onClick reads it back and hands
 * that position to the listener.
 */
package me.zalverel.module.competition.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.DateListResp;

public class DateAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private LayoutInflater inflater;
    private List<DateListResp.DataBean.DateListBean> items;
    private Context context;
    private DateClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // returns a DateHolder.
        bindHolder((DateHolder)holder , position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent , viewType);
    }

    public DateAdapter(LayoutInflater inflater, Context context, List<DateListResp.DataBean.DateListBean> items, DateClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public DateHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.date_list_item, parent, false);
        return new DateHolder(view);
    }

    /**
     * Rebinding a recycled row overwrites both the listener and the tag, so the tag always matches
     * the row's current position.
     */
    public void bindHolder(DateHolder holder , int position){
        holder.itemView.setOnClickListener(this);
        // the position is read back in onClick
        holder.itemView.setTag(position);
        holder.dateText.setText(items.get(position).getTime_format());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps are ignored.
        if (listener != null) {
            // The value passed as date is the adapter position taken from the tag. For example, a
            // tap on the third row passes 2, and the receiver looks up the item itself.
            listener.onDateClick((Integer) v.getTag());
        }
    }

    class DateHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        public DateHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }

    public interface DateClickListener {
        void onDateClick(int date);
    }
}
