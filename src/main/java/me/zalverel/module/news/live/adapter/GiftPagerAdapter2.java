/*
 * Splits a flat gift list into pages of rows times columns, which is eight gifts, and shows each
 * page as a four-column GridView built on demand for the host pager. setGifts stores the list,
 * recomputes pageCount and notifies the host. instantiateItem then copies that page's slice of the
 * list into a GiftAdapter2, together with the remembered selected page and position. A tap
 * repaints the grid's current children so only the tapped one has the stroke, then reports the
 * gift id, page and position to the listener.
 */
package me.zalverel.module.news.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.util.DensityUtils;
import me.zalverel.hci.HciApplication;

public class GiftPagerAdapter2 extends PagerAdapter {
    private int columns = 4;
    private int rows = 2;
    private int itemSize;
    private Context context;
    private List<GiftInfoBean.DataBean.ListBean> gifts;
    private OnGiftClickListener listener;
    private int pageCount;
    private String roomId;
    private String userId;
    private String anchorId;
    private int selectedPage;
    private int selectedPosition;

    public GiftPagerAdapter2(Context context,
                             OnGiftClickListener listener,
                             String roomId,
                             String userId,
                             String anchorId,
                             int selectedPage,
                             int selectedPosition) {
        this.context = context;
        this.listener = listener;
        // Each cell is a quarter of the screen width; on a 1080 px wide screen that gives 270 px
        // cells.
        itemSize = DensityUtils.getScreenWidth(HciApplication.getAppContext()) / columns;
        this.roomId = roomId;
        this.userId = userId;
        this.anchorId = anchorId;
        this.selectedPage = selectedPage;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Must run whenever gifts changes, because getCount returns this cached value rather than
     * computing it.
     */
    public void updatePageCount() {
        if (gifts == null) {
            pageCount = 0;
            return;
        }

        // Whole pages of rows * columns gifts, plus one for any remainder
        int p = rows * columns;
        // For example, 19 gifts at 8 per page gives 19 / 8 = 2, and the remainder of 3 adds one
        // more, for 3 pages. Exactly 16 gifts gives 2 pages, and an empty list gives 0.
        pageCount = gifts.size() / p;
        if (gifts.size() % p != 0) pageCount++;
    }

    public void setGifts(List<GiftInfoBean.DataBean.ListBean> gifts) {
        this.gifts = gifts;
        updatePageCount();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    @SuppressLint("ResourceType")
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        return createPage(viewGroup, i);
    }

    @SuppressLint("ResourceType")
    public View createPage(ViewGroup viewGroup, final int page) {
        final GridView gridView = new GridView(context);
        gridView.setPadding(0, DensityUtils.dp2px(context, 10), 0, 0);
        gridView.setNumColumns(columns);
        gridView.setVerticalSpacing(DensityUtils.dp2px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        int size = rows * columns;
        final List<GiftInfoBean.DataBean.ListBean> pageGifts = new ArrayList<>();
        int from = page * size;
        // Every page except the last takes a full slice; the last runs to the end of the list.
        // With 19 gifts, page 2 covers indices 16 up to 19, exclusive. gifts is non-null whenever
        // a page exists, because pageCount is 0 for a null list.
        int to = page < getCount() - 1 ? from + size : gifts.size();
        // The slice is copied into a new list, and the click handler indexes this copy by
        // position.
        pageGifts.addAll(gifts.subList(from, to));

        // The application context is passed, not the one given to this pager adapter.
        GiftAdapter2 giftAdapter = new GiftAdapter2(HciApplication.getAppContext(), pageGifts, itemSize, page, selectedPage, selectedPosition);
        gridView.setAdapter(giftAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Walks every child currently in the grid: the tapped index gets the stroke and
                // all others turn transparent. The listener fires once, for the tapped position.
                for(int i =0;i<gridView.getChildCount();i++){
                    View v = gridView.getChildAt(i);
                    View itemView = v.findViewById(R.id.viewGiftItem);
                    if(i == position){
                        itemView.setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
                        listener.onGiftClick(pageGifts.get(position).getId(), page, position);
                    }else {
                        itemView.setBackground(context.getResources().getDrawable(R.color.transparent));
                    }
                }
            }
        });

        // The grid is added to the container and also returned as the page's key object, which
        // isViewFromObject compares by identity.
        viewGroup.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        // The object is the grid view that createPage added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Called once per tap with the tapped gift's id, its page index and its index within that
     * page.
     */
    public interface OnGiftClickListener {
        public void onGiftClick(String giftId, int page, int position);
    }
}
