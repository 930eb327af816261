/*
 * Fills one page of a gift grid. Each new cell is inflated at a width the caller supplies and
 * shows the gift's picture through Glide, its name, and a tip parsed as HTML. A cell gets a
 * stroked background only when this adapter's page and the cell's index match the selected page
 * and position. The adapter has no click handling; the page adapter that creates it handles taps
 * and repaints the cells. The selection values here therefore only set the state each cell starts
 * with when it is drawn.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.GiftInfoBean;

public class GiftAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<GiftInfoBean.DataBean.ListBean> beans;
    /**
     * Cell width in pixels, applied as the layout width of each newly inflated cell.
     */
    private int itemWidth;
    /**
     * Index of the page this adapter fills. A cell is highlighted only when this equals
     * selectedPage and its index equals selectedPosition, so a selection on another page never
     * highlights anything here.
     */
    private int page;
    private int selectedPage;
    private int selectedPosition;

    public GiftAdapter2(Context context, List<GiftInfoBean.DataBean.ListBean> beans, int itemWidth, int page, int selectedPage, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.beans = beans;
        this.itemWidth = itemWidth;
        this.page = page;
        this.selectedPage = selectedPage;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public GiftInfoBean.DataBean.ListBean getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Layout params and view lookups run only for a new cell; a recycled cell reuses the
        // holder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.live_chat_msg_gift_item, viewGroup, false);
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imgProp);
            viewHolder.nameView = (TextView) view.findViewById(R.id.textPropName);
            viewHolder.tipView = (TextView) view.findViewById(R.id.textGiftTip);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GiftInfoBean.DataBean.ListBean giftBean = getItem(i);
        // The image load runs only with a non-null context.
        if (context != null) {
            Glide.with(context)
                    .load(giftBean.getPic())
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.gift_bg)
                    .error(R.drawable.gift_bg)
                    .into(viewHolder.imageView);
        }
        viewHolder.nameView.setText(giftBean.getName());
        // The tip is parsed as HTML, so markup in it renders as styling rather than appearing as
        // literal text.
        viewHolder.tipView.setText(Html.fromHtml(giftBean.getGoldbean_tip()));

        // Highlight the gift that was selected on this page
        if (page == selectedPage && selectedPosition == i) {
            // For example, with page 1, selectedPage 1 and selectedPosition 2, only the cell at
            // index 2 gets the stroke. Both branches set a background, so a recycled cell does not
            // carry over an earlier highlight.
            view.findViewById(R.id.viewGiftItem).setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
        } else {
            view.findViewById(R.id.viewGiftItem).setBackground(context.getResources().getDrawable(R.color.transparent));
        }

        return view;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView tipView;
    }


}
