/*
 * Renders one betting option cell of a scheme detail grid, with the option name and its odds. Each
 * cell is laid out as if items sit in rows of three. Cells whose recom_status is "1" get the
 * highlighted background and white text. Cells whose draw_status is "1" show the win image.
 */
package me.zalverel.module.news.expert.schemeDetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.resp.SchemeDetailInfoResp;

public class SchemeOptionAdapter extends BaseRecyclerAdapter<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> {
    public SchemeOptionAdapter(Context context, List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder2 viewHolder2, SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean item) {
        viewHolder2.setText(R.id.tv_itemName, item.getName());
        // The odds value is concatenated with an empty string so that setText receives a String.
        viewHolder2.setText(R.id.tv_itemOddsVal, item.getOdds() + "");
        TextView tv_itemName = (TextView) viewHolder2.getView(R.id.tv_itemName);
        TextView tv_itemOddsVal = (TextView) viewHolder2.getView(R.id.tv_itemOddsVal);
        // The spacer is hidden after the last item and after every third item. For example, with 5
        // items, positions 2 and 4 hide it and positions 0, 1 and 3 keep it.
        if ((viewHolder2.getPosition() + 1) % data.size() == 0 || (viewHolder2.getPosition() + 1) % 3 == 0) {
            viewHolder2.getView(R.id.space).setVisibility(View.GONE);
        } else {
            viewHolder2.getView(R.id.space).setVisibility(View.VISIBLE);
        }
        // The string "1" is compared on the literal side, so a null status falls into the
        // normal-colour branch.
        if ("1".equals(item.getRecom_status())) {
            viewHolder2.getView(R.id.expert_scheme).setBackgroundColor(context.getResources().getColor(R.color.color_3584FF));
            tv_itemName.setTextColor(context.getResources().getColor(R.color.white));
            tv_itemOddsVal.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder2.getView(R.id.expert_scheme).setBackgroundColor(context.getResources().getColor(R.color.color_F1F6F9));
            tv_itemName.setTextColor(context.getResources().getColor(R.color.defaultMainText));
            tv_itemOddsVal.setTextColor(context.getResources().getColor(R.color.defaultGrayText6));
        }

        // Every bound cell sets the image visibility in both branches, so a recycled view never
        // keeps a stale win marker.
        if ("1".equals(item.getDraw_status())) {
            viewHolder2.getView(R.id.img_win).setVisibility(View.VISIBLE);
        } else {
            viewHolder2.getView(R.id.img_win).setVisibility(View.GONE);
        }
    }
}
