/*
 * Renders the time-slot rows for GuessSoccerListFragment's left list, with the style chosen by
 * each bean's checked flag. Checked rows get dark text on white; unchecked rows get grey text over
 * the allmatch_left_bg_shape drawable. The divider view is hidden in both states. Each row shows
 * the slot name with its event total and the start time formatted by DateUtils.formatSlashDate.
 */
package me.zalverel.module.guess.soccer.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PreTimeTitleResp;
import me.zalverel.util.DateUtils;

public class TimeLineAdapter extends BaseListAdapter<PreTimeTitleResp.DataBean.TimeLineListBean> {

    public TimeLineAdapter(Context context, List<PreTimeTitleResp.DataBean.TimeLineListBean> data, int itemRes) {
        super(context, data, itemRes);
    }

    @Override
    public void convert(ViewHolder holder, PreTimeTitleResp.DataBean.TimeLineListBean bean, int position, View view) {
        TextView tv_week = (TextView) holder.findView(R.id.tv_week);
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        View v = holder.findView(R.id.v);
        View convertView = holder.getConvertView();
        // Each branch sets both text colours and the background, so recycled rows take the style
        // of their current item. The checked branch replaces the drawable with a plain colour.
        if (bean.isChecked()) {
            tv_week.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            tv_time.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            v.setVisibility(View.GONE);
        } else {
            tv_week.setTextColor(context.getResources().getColor(R.color.color_999999));
            tv_time.setTextColor(context.getResources().getColor(R.color.color_999999));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.allmatch_left_bg_shape));
            v.setVisibility(View.GONE);
        }
        // Name and total share one view. For example, a name "Mon" and total "8" show as "Mon
        // (8)".
        holder.setText(R.id.tv_week, bean.getName() + " (" + bean.getEvent_total() + ")");
        holder.setText(R.id.tv_time, DateUtils.formatSlashDate(bean.getStart_time(), true));
    }
}
