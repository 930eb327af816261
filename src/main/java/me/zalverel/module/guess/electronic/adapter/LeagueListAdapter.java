/*
 * Renders league rows for a single-column picker whose highlight comes from each item's isChecked
 * flag. A checked row gets dark text, a white background and a hidden divider v. An unchecked row
 * gets grey text, an F3F3F3 background and a visible divider. Each row shows the league name, the
 * event total in parentheses and the icon loaded from the item's URL. To move the highlight, the
 * caller must change the flags and rebind, for example through setLeagues.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PreLeagueListResp;
import me.zalverel.util.ImageLoader;

public class LeagueListAdapter extends BaseListAdapter<PreLeagueListResp.DataBean.LeagueListBean> {

    public LeagueListAdapter(Context context, List<PreLeagueListResp.DataBean.LeagueListBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(ViewHolder convertViewHolder, PreLeagueListResp.DataBean.LeagueListBean item, int position, View layout) {

        TextView tvName = (TextView) convertViewHolder.findView(R.id.tv_name);
        TextView tvTotal = (TextView) convertViewHolder.findView(R.id.tv_total);
        View convertView = convertViewHolder.getConvertView();
        View v = convertViewHolder.findView(R.id.v);

        // Both branches set every colour and the divider visibility, so a recycled view never
        // keeps a previous row's highlight.
        if (item.isChecked()){
            tvName.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            tvTotal.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            v.setVisibility(View.GONE);
        }else {
            tvName.setTextColor(context.getResources().getColor(R.color.color_999999));
            tvTotal.setTextColor(context.getResources().getColor(R.color.color_999999));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
            v.setVisibility(View.VISIBLE);
        }

        convertViewHolder.setText(R.id.tv_name,item.getName());
        // Example: an event total of 12 is shown as " (12)" beside the name.
        convertViewHolder.setText(R.id.tv_total, " (" + item.getEvent_total() + ")");
        ImageLoader.getInstance().loadImage(context, item.getIcon(), (ImageView) convertViewHolder.findView(R.id.img_icon));
    }

    /**
     * Replaces the adapter's data through the base class's setData.
     */
    public void setLeagues(List<PreLeagueListResp.DataBean.LeagueListBean> list) {
        setData(list);
    }
}
