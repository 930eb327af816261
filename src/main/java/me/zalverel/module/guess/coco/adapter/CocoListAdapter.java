/*
 * Adapts a list of goods for a ListView and gives it three kinds of row. A null or empty list
 * yields one empty-state row, and when hasMore is set a footer row follows the goods. Any other
 * position gets a goods row built from a reused holder. Goods rows show picture, name, prices and
 * remaining stock, with a button label chosen from stock and one attribute. Tapping a row opens
 * the detail screen with the goods id.
 */
package me.zalverel.module.guess.coco.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.CocoListResp;
import me.zalverel.module.guess.coco.CocoDetailActivity;
import me.zalverel.util.ImageLoader;

public class CocoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set by the caller through setHasMore and read by getCount and getView to decide whether a
     * footer row exists.
     */
    private boolean hasMore = false;
    private LayoutInflater inflater;
    private List<CocoListResp.DataBean.GoodsListBean> goods;
    private View noMoreView;
    /**
     * A value of -1 for either empty-state resource keeps whatever the empty layout already shows.
     */
    private int emptyTextRes;
    private int emptyImageRes;
    private View noDataView;

    public CocoListAdapter(Context context, List<CocoListResp.DataBean.GoodsListBean> goods, int emptyTextRes, int emptyImageRes) {
        this.context = context;
        this.goods = goods;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        this.inflater = LayoutInflater.from(context);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        if (goods == null || goods.size() == 0) {
            return 1;
        } else {
            if (hasMore) {
                return goods.size() + 1;
            } else {
                return goods.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return goods == null ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (goods == null || goods.size() == 0) {
            return noDataView(parent);
        }
        // The footer always sits at the last position, getCount() - 1, which only exists when
        // hasMore is true.
        if (hasMore && getCount() - 1 == position) {
            return noMoreView(parent);
        }
        // A recycled view may be the footer or the empty-state view, neither of which carries a
        // GoodsHolder tag, so such a view is dropped and a fresh goods row is inflated.
        convertView = convertView != null && convertView.getTag() instanceof GoodsHolder ? convertView : null;
        GoodsHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coco_item, parent, false);
            holder = new GoodsHolder();
            findItemViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        bindData(holder, position);
        bindClick(holder,position);
        return convertView;
    }

    /**
     * The listener is set again on every bind and captures the item at this position, so a
     * recycled row never opens the goods it showed before.
     */
    private void bindClick(GoodsHolder holder, int position) {
        final CocoListResp.DataBean.GoodsListBean item=goods.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CocoDetailActivity.class);
                intent.putExtra("id",item.getG_id());
                context.startActivity(intent);
            }
        });

    }

    private void bindData(final GoodsHolder holder, final int position) {
        CocoListResp.DataBean.GoodsListBean item = goods.get(position);
        ImageLoader.getInstance().loadImage(context, item.getPicture(), holder.image);
        holder.name.setText(item.getName());
        holder.beansPrice.setText(item.getBeans_price_des());
        holder.resultText.setText(item.getPrice_str_des());
        holder.stockText.setText(context.getString(R.string.last_quota,item.getStock()));
        // The label stays on the first wording unless some attribute with id "12" has a non-null
        // value, which switches it to the second wording.
        boolean hasGuessed = true;
        if (item.getAttr_list() != null && item.getAttr_list().size() > 0) {
            for (int i = 0; i < item.getAttr_list().size(); i++) {
                CocoListResp.DataBean.GoodsListBean.AttrListBean attrListBean = item.getAttr_list().get(i);
                if ("12".equals(attrListBean.getAttr_id()) && attrListBean.getValue() != null) {
                    hasGuessed = false;
                }
            }

        }
        // A stock of zero or less overrides the label with the ended text and dims the button to
        // 0.6 alpha; the else branch sets alpha back to 1 because recycled rows keep the earlier
        // alpha.
        if (Integer.valueOf(item.getStock()) <= 0) {
            holder.exchangeButton.setText("活动结束");
            holder.exchangeButton.setAlpha(0.6f);
        } else {
            holder.exchangeButton.setText(hasGuessed ? "立即抽奖" : "参与挑战");
            holder.exchangeButton.setAlpha(1f);
        }

    }

    private void findItemViews(GoodsHolder viewHolder, View rootView) {
        viewHolder.image = (ImageView) rootView.findViewById(R.id.img_originalImg);
        viewHolder.name = (TextView) rootView.findViewById(R.id.tv_goodsName);
        viewHolder.beansPrice = (TextView) rootView.findViewById(R.id.tvBeans_price);
        viewHolder.resultText = (TextView) rootView.findViewById(R.id.tvCoco_result);
        viewHolder.exchangeButton = (TextView) rootView.findViewById(R.id.tv_exchange);
        viewHolder.stockText = (TextView) rootView.findViewById(R.id.tv_storeCount);
        viewHolder.container = rootView.findViewById(R.id.ll_exchange);
    }

    /**
     * Inflated once and cached, so every footer request returns the same view.
     */
    private View noMoreView(ViewGroup parent) {
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);

        }
        return noMoreView;
    }

    /**
     * Inflated once with its holder stored as the tag, while the text and image resources are
     * applied again on each call.
     */
    private View noDataView(ViewGroup parent) {
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            NoDataHolder holder = new NoDataHolder();
            holder.emptyImage = (ImageView) noDataView.findViewById(R.id.imgNoData);
            holder.emptyText = (TextView) noDataView.findViewById(R.id.textNoData);
            noDataView.setTag(holder);
        }
        NoDataHolder holder = (NoDataHolder) noDataView.getTag();
        if (emptyTextRes != -1) {
            holder.emptyText.setText(emptyTextRes);
        }
        if (emptyImageRes != -1) {
            holder.emptyImage.setImageResource(emptyImageRes);
        }
        return noDataView;
    }


    /**
     * Holds the empty-state views so noDataView can update them without looking them up again.
     */
    class NoDataHolder {
        private TextView emptyText;
        private ImageView emptyImage;
    }

    /**
     * Caches one goods row's subviews. It is stored as the row's tag, and getView checks for it
     * when deciding whether a view can be reused.
     */
    class GoodsHolder {

        private ImageView image;
        private TextView name;
        private TextView beansPrice;
        private TextView resultText;
        private TextView exchangeButton;
        private TextView stockText;
        private View container;
    }
}
