/*
 * Supplies rows for a list of exchange goods, turning each goods entry into a row with image,
 * name, price, stock and a button whose text and background depend on stock. A null or empty list
 * reports one row and serves a cached placeholder view with optional text and image. After
 * setHasMore(true), one extra trailing row is served by a cached footer view. Recycled views are
 * reused for items only when their tag is an ItemHolder, and tapping a row's exchange area opens
 * the detail screen with that goods id.
 */
package me.zalverel.module.guess.exchange.list;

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
import me.zalverel.module.guess.exchange.ExchangeDetailActivity;
import me.zalverel.util.ImageLoader;

public class ExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<CocoListResp.DataBean.GoodsListBean> goods;
    /**
     * Resource ids for the empty placeholder; a value of -1 leaves the layout's own text or image
     * in place.
     */
    private int emptyTextRes;
    private int emptyImageRes;
    private LayoutInflater inflater;

    //分页
    private boolean hasMore = false;
    /**
     * Each view is inflated on first use and then returned for every later request, so all
     * positions that need it share one instance.
     */
    private View noDataView, noMoreView;

    public ExchangeAdapter(Context context, List<CocoListResp.DataBean.GoodsListBean> goods, int emptyTextRes, int emptyImageRes) {
        this.context = context;
        this.goods = goods;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        inflater = LayoutInflater.from(context);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // One row stands for the placeholder; for example 3 goods give 4 rows with hasMore set and
        // 3 without.
        if (goods == null || goods.size() == 0) return 1;
        if (hasMore) {
            return goods.size() + 1;
        } else
            return goods.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only when the list reference itself is null.
        return goods == null ? null : goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The empty check comes first, so the list is never indexed when it holds nothing, and the
        // footer branch below is not reached for an empty list.
        if (goods == null || goods.size() == 0) return getNoDataView(viewGroup);
        //如果有更多数据，且item为末尾项，则返回底部提示View
        if (hasMore && getCount() - 1 == i)
            return getNoMoreView(viewGroup);
        ItemHolder holder;
        // A recycled view not tagged with an ItemHolder is dropped, so a fresh item row is
        // inflated instead of casting the wrong tag. This covers the placeholder, which is tagged
        // with a NoDataHolder, and the untagged footer.
        if (view == null || !(view.getTag() instanceof ItemHolder)) view = null;
        if (view == null) {
            view = inflater.inflate(R.layout.exchange_item, viewGroup, false);
            holder = new ItemHolder();
            bindViews(holder, view);
            view.setTag(holder);
        }
        holder = (ItemHolder) view.getTag();
        // Binding and click setup run on every call, not only after inflation, because a recycled
        // row must show and open the goods at its new position.
        bindItem(holder, i);
        setupClick(holder, i);
        return view;
    }

    private void setupClick(final ItemHolder holder, final int i) {
        // The entry is captured when the row is bound, so the listener opens the id of the goods
        // the row shows.
        final CocoListResp.DataBean.GoodsListBean item = goods.get(i);
        holder.exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExchangeDetailActivity.class);
                intent.putExtra("id", item.getG_id());
                context.startActivity(intent);
            }
        });
    }


    private void bindItem(ItemHolder holder, int i) {
        CocoListResp.DataBean.GoodsListBean goodsListBean = goods.get(i);
        ImageLoader.getInstance().loadImage(context, goodsListBean.getPicture(), holder.image);
        holder.name.setText(goodsListBean.getName());
        holder.price.setText(goodsListBean.getBeans_price());
        // The stock value is formatted into the goodsStoreCount string resource for display.
        holder.stockText.setText(context.getString(R.string.goodsStoreCount, goodsListBean.getStock()));
        // The stock string must parse as a decimal integer, since Integer.valueOf throws
        // NumberFormatException otherwise. Both branches set text and background, so a recycled
        // row never keeps the previous goods' button state.
        if (Integer.valueOf(goodsListBean.getStock()) <= 0) {
            holder.exchangeButton.setText("抽完了");
            holder.exchangeButton.setBackgroundResource(R.drawable.tv_exchange_not_use_shape);
        }else{
            holder.exchangeButton.setText("参与抽奖");
            holder.exchangeButton.setBackgroundResource(R.drawable.tv_exchange_use_shape);
        }
    }

    private void bindViews(ItemHolder holder, View view) {
        holder.image = (ImageView) view.findViewById(R.id.img_originalImg);
        holder.name = (TextView) view.findViewById(R.id.tv_goodsName);
        holder.price = (TextView) view.findViewById(R.id.tv_marketPriceStr);
        holder.exchangeButton = (TextView) view.findViewById(R.id.tv_exchange);
        holder.stockText = (TextView) view.findViewById(R.id.tv_storeCount);
        // This layout is the click target wired in setupClick, not the whole row.
        holder.exchangeLayout = view.findViewById(R.id.ll_exchange);
    }

    class ItemHolder {
        private ImageView image;
        private TextView name, price, exchangeButton, stockText;
        private View exchangeLayout;
    }

    /**
     * 到底部后的View
     */
    private View getNoMoreView(ViewGroup viewGroup) {
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, viewGroup, false);
        }
        return noMoreView;
    }

    /**
     * 获取无数据的View
     */
    private View getNoDataView(ViewGroup viewGroup) {
        NoDataHolder holder;
        // Only the first call inflates and tags the placeholder; later calls take the same holder
        // back from its tag.
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, viewGroup, false);
            holder = new NoDataHolder();
            holder.image = (ImageView) noDataView.findViewById(R.id.imgNoData);
            holder.text = (TextView) noDataView.findViewById(R.id.textNoData);
            noDataView.setTag(holder);
        }
        holder = (NoDataHolder) noDataView.getTag();
        // The text and image are each applied only when their id is not -1.
        if (emptyTextRes != -1)
            holder.text.setText(emptyTextRes);
        if (emptyImageRes != -1)
            holder.image.setImageResource(emptyImageRes);
        return noDataView;
    }

    class NoDataHolder {
        private ImageView image;
        private TextView text;
    }

}
