/*
 * Binds one gift to a grid cell through BaseListAdapter. Glide loads the picture with gift_bg as
 * placeholder and error image, the name is shown in white, and the tip text is parsed as HTML.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.GiftInfoBean;

public class GiftAdapter extends BaseListAdapter<GiftInfoBean.DataBean.ListBean> {

  public GiftAdapter(Context context, List<GiftInfoBean.DataBean.ListBean> propDatas, int itemLayout) {
    super(context, propDatas, itemLayout);
  }

  @Override
  public void bindView(int position, GiftInfoBean.DataBean.ListBean item, ViewHolder holder) {
    // With no context nothing in the cell is set, so a reused cell keeps what it showed before.
    if (context != null) {
      Glide.with(context)
          .load(item.getPic())
          .crossFade()
          .centerCrop()
          .dontAnimate()
          .placeholder(R.drawable.gift_bg)
          .error(R.drawable.gift_bg)
          .into((ImageView) holder.findView(R.id.imgProp));
      holder.setTextColor(R.id.textPropName, context.getResources().getColor(R.color.white));
      holder.setText(R.id.textPropName, item.getName());
      TextView descView = (TextView) holder.findView(R.id.textGiftTip);
      // Html.fromHtml turns markup in the tip into styled text.
      descView.setText(Html.fromHtml(item.getGoldbean_tip()));
    }

  }
}
