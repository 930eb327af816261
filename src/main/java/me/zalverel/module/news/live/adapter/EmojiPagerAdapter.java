/*
 * Splits the EmojiManager emoji list into ViewPager pages, each a GridView of rows by columns
 * cells whose last cell is a delete key. loadEmojis fixes the page count. createPage slices the
 * list for one page and hands the slice to an EmojiAdapter. A click passes either the emoji text
 * or the word delete to the EmojiSelectListener.
 */
package me.zalverel.module.news.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.HciApplication;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.EmojiManager;

public class EmojiPagerAdapter extends PagerAdapter {

  private EmojiSelectListener listener;
  private Context context;
  private List<EmojiManager.EmojiItem> emojis;
  private int pageCount;
  private int columns;
  /**
   * Fixed at three rows; columns comes from the caller and must be at least 1 so that every page
   * holds at least two emojis.
   */
  private int rows = 3;

  public interface EmojiSelectListener {

    void onEmojiSelected(String emoji);
  }

  public EmojiPagerAdapter(Context context, int columns, EmojiSelectListener listener) {
    this.context = context;
    this.listener = listener;
    this.columns = columns;
    loadEmojis();
  }

  public void loadEmojis() {
    EmojiManager.ensureInstance();
    emojis = EmojiManager.getInstance().getEmojiList();
    // A null list leaves zero pages, so createPage is never asked for one.
    if (emojis == null) {
      pageCount = 0;
      return;
    }
    // One cell per page is kept for delete. Example: 3 rows by 7 columns gives 20 emojis per page,
    // and 45 emojis give 45 / 20 = 2 full pages plus one page for the 5 left over, so 3 pages.
    int pageItemCount = (rows * columns) - 1;
    pageCount = emojis.size() / pageItemCount;
    if (emojis.size() % pageItemCount != 0) {
      pageCount++;
    }
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  @SuppressLint("ResourceType")
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return createPage(container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    View view = (View) object;
    container.removeView(view);
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    // createPage returns the GridView itself as the page key, so identity comparison is enough.
    return arg0 == arg1;
  }

  @SuppressLint("ResourceType")
  public View createPage(ViewGroup container, int position) {

    GridView gridView = new GridView(context);
    gridView.setPadding(0, DensityUtils.dp2px(context, 10.0F), 0, 0);
    gridView.setNumColumns(columns);
    gridView.setSelector(android.R.color.transparent);
    gridView.setVerticalSpacing(DensityUtils.dp2px(context, 10.0F));
    gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    int itemCount = rows * columns;
    itemCount -= 1;// the last button that can delete emoji
    // Copied out of the subList view so the click handler below keeps its own list for this page.
    final List<EmojiManager.EmojiItem> pageEmojis = new ArrayList<>();
    // Every page but the last takes a full slice, and the last runs to the list end; with 45
    // emojis and 20 per page, page 2 covers indexes 40 to 44.
    int start = position * itemCount;
    int end = position < getCount() - 1 ? start + itemCount : emojis.size();
    pageEmojis.addAll(emojis.subList(start, end));

    // The adapter gets rows times columns cells, one more than the emojis on a full page, so its
    // final cell becomes the delete key.
    gridView.setAdapter(new EmojiAdapter(HciApplication.getAppContext(), pageEmojis, rows * columns));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here position is the grid cell, not the page; blank cells between the last emoji and the
        // delete cell do nothing when tapped.
        if (position < pageEmojis.size()) {
          listener.onEmojiSelected(pageEmojis.get(position).getText());
        } else {
          if (position == parent.getCount() - 1) {
            listener.onEmojiSelected("delete");
          }
        }
      }
    });

    container.addView(gridView);

    return gridView;
  }
}
