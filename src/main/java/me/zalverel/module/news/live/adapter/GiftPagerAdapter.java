/*
 * Shows gifts, already split into pages, as ViewPager pages, each a seven-column GridView backed
 * by a GiftAdapter. A tap outlines the chosen cell and clears the outline on the cell tapped
 * before, which may sit on another page. It then passes the gift id and picture to the listener if
 * one is set.
 */
package me.zalverel.module.news.live.adapter;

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

public class GiftPagerAdapter extends PagerAdapter {

  public static interface GiftSelectListener {

    public void onGiftSelected(String giftId, String pic);
  }

  private GiftSelectListener listener;
  private List<List<GiftInfoBean.DataBean.ListBean>> pages;
  private Context context;

  /**
   * Shared by all pages, so only one cell is outlined at a time across the whole pager.
   */
  private View selectedView;

  public GiftPagerAdapter(Context context, List<List<GiftInfoBean.DataBean.ListBean>> pages) {
    this.context = context;
    this.pages = pages;
  }

  @Override
  public int getCount() {
    return pages == null ? 0 : pages.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int pos) {

    GridView gridView = new GridView(context);
    gridView.setNumColumns(7);
    final List<GiftInfoBean.DataBean.ListBean> gifts = new ArrayList<>();
    // No pages, or an empty page, yields null instead of a view, and nothing is added to the
    // container.
    if (pages == null || pages.size() == 0) {
      return null;
    }
    gifts.addAll(pages.get(pos));
    if (gifts.size() == 0) {
      return null;
    }
    GiftAdapter giftAdapter = new GiftAdapter(container.getContext(), gifts, R.layout.live_chat_msg_gift_item);
    gridView.setAdapter(giftAdapter);
    giftAdapter.setLoading(false);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedView != null) {
          selectedView.setBackground(context.getResources().getDrawable(R.color.transparent));
        }
        View giftView = view.findViewById(R.id.viewGiftItem);
        giftView.setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
        // The outline is drawn even when no listener is set, since the listener check comes
        // afterwards.
        selectedView = giftView;
        if (listener == null) {
          return;
        }
        // position indexes the copied gifts list, which matches the grid order of this page's
        // GiftAdapter.
        listener.onGiftSelected(gifts.get(position).getId(), gifts.get(position).getPic());
      }
    });

    container.addView(gridView);

    return gridView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  public void setListener(GiftSelectListener listener) {
    this.listener = listener;
  }
}
