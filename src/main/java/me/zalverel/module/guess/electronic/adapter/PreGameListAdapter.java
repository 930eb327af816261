/*
 * Renders game rows for a picker whose highlight comes from each item's isChecked flag. A checked
 * row gets dark text, a white background and a hidden divider v. An unchecked row gets grey text,
 * an F3F3F3 background and a visible divider. Each row shows the game name, its event total in
 * parentheses and a sport icon.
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
import me.zalverel.bean.resp.PreGameListResp;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ImageLoader;

public class PreGameListAdapter extends BaseListAdapter<PreGameListResp.DataBean.GameListBean> {

    public PreGameListAdapter(Context context, List<PreGameListResp.DataBean.GameListBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(ViewHolder convertViewHolder, PreGameListResp.DataBean.GameListBean item, int position, View layout) {

        TextView tvName = (TextView) convertViewHolder.findView(R.id.tv_name);
        TextView tvTotal = (TextView) convertViewHolder.findView(R.id.tv_total);
        View convertView = convertViewHolder.getConvertView();
        View view = convertViewHolder.findView(R.id.v);


        // Every visual attribute is set in both branches, so recycled views carry over no state
        // from the previous row.
        if (item.isChecked()){
            tvName.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            tvTotal.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setVisibility(View.GONE);

        }else {
            tvName.setTextColor(context.getResources().getColor(R.color.color_999999));
            tvTotal.setTextColor(context.getResources().getColor(R.color.color_999999));

            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
            view.setVisibility(View.VISIBLE);
        }

        convertViewHolder.setText(R.id.tv_name,item.getName());
        // Example: an event total of 7 renders as " (7)".
        convertViewHolder.setText(R.id.tv_total," (" + item.getEvent_total() + ")");
        // The icon URL is sportIconUrl with the item's game_id substituted. game_default is shown
        // when loading fails.
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, item.getGame_id()), (ImageView) convertViewHolder.findView(R.id.img_icon),R.drawable.game_default);


    }
}
