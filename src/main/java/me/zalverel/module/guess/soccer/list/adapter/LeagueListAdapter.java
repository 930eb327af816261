/*
 * Renders league rows whose selected look comes from each bean's checked flag. Checked rows get
 * dark text on white with the divider view hidden; unchecked rows get grey text on a light grey
 * background with the divider shown. Each row shows the league name, its event total in brackets
 * and an icon loaded from the bean's URL into a CircleImageView.
 */
package me.zalverel.module.guess.soccer.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PreLeagueTitleResp;
import me.zalverel.util.ImageLoader;

public class LeagueListAdapter extends BaseListAdapter<PreLeagueTitleResp.DataBean.LeagueListBean> {

    public LeagueListAdapter(Context context, List<PreLeagueTitleResp.DataBean.LeagueListBean> data, int itemRes) {
        super(context, data, itemRes);
    }

    @Override
    public void convert(ViewHolder holder, PreLeagueTitleResp.DataBean.LeagueListBean bean, int position, View view) {
        TextView nameTV = (TextView) holder.findView(R.id.tv_name);
        TextView totalTV = (TextView) holder.findView(R.id.tv_total);
        View convertView = holder.getConvertView();
        View v = holder.findView(R.id.v);
        // Both branches set text colours, background and divider visibility, so a recycled row
        // never keeps the look of its previous item.
        if (bean.isChecked()) {
            nameTV.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            totalTV.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            v.setVisibility(View.GONE);
        } else {
            nameTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            totalTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
            v.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_name, bean.getName());
        // For example, an event_total of 5 shows as " (5)", with a leading space so it reads after
        // the name.
        holder.setText(R.id.tv_total, " (" + bean.getEvent_total() + ")");
        // The icon string from the bean is passed straight to ImageLoader as the image address.
        ImageLoader.getInstance().loadImage(context, bean.getIcon(), (CircleImageView) holder.findView(R.id.img_icon));
    }
}
