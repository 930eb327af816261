/*
 * Renders time-line entries for a picker whose highlight comes from each item's isChecked flag. A
 * checked entry gets dark text and a white background. An unchecked entry gets grey text and the
 * allmatch_left_bg_shape drawable as its background. The divider v is hidden in both states. Each
 * entry shows the name with the event total in parentheses, and the start time formatted by
 * DateUtils.formatSlashDate. setTimeLines replaces the entries through setData, and the caller
 * must update the flags to move the highlight.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PreTimeListResp;
import me.zalverel.util.DateUtils;

public class TimeLineAdapter extends BaseListAdapter<PreTimeListResp.DataBean.TimeLineListBean> {

    public TimeLineAdapter(Context context, List<PreTimeListResp.DataBean.TimeLineListBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(ViewHolder convertViewHolder, PreTimeListResp.DataBean.TimeLineListBean item, int position, View layout) {

        TextView tvWeek = (TextView) convertViewHolder.findView(R.id.tv_week);
        TextView tvTime = (TextView) convertViewHolder.findView(R.id.tv_time);
        View viewLine = convertViewHolder.findView(R.id.v);
        View convertView = convertViewHolder.getConvertView();

        // Both branches set both text colours, the background and the divider, so recycled views
        // keep nothing from the previous entry.
        if (item.isChecked()){
            tvWeek.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            tvTime.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewLine.setVisibility(View.GONE);
        }else {
            tvWeek.setTextColor(context.getResources().getColor(R.color.color_999999));
            tvTime.setTextColor(context.getResources().getColor(R.color.color_999999));
            // The unchecked state sets a drawable, while the checked state sets a plain colour,
            // which replaces that drawable when the view is rebound.
            convertView.setBackground(context.getResources().getDrawable(R.drawable.allmatch_left_bg_shape));
            viewLine.setVisibility(View.GONE);
        }

        // Example: a name "Mon" with a total of 4 renders as "Mon (4)".
        convertViewHolder.setText(R.id.tv_week,item.getName() + " (" + item.getEvent_total() + ")");
        convertViewHolder.setText(R.id.tv_time,DateUtils.formatSlashDate(item.getStart_time(),true));


    }

    /**
     * Delegates to setData to replace the displayed time-line entries.
     */
    public void setTimeLines(List<PreTimeListResp.DataBean.TimeLineListBean> list) {
        setData(list);
    }
}
