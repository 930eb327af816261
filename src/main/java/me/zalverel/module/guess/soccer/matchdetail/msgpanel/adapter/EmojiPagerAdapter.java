/*
 * Splits the emoji list into ViewPager pages of rows × columnCount grid cells, keeping the last
 * cell of every page for a delete button. reloadPages fixes the page count from the EmojiManager
 * list. instantiateItem builds a GridView for one page's slice, and its clicks report either the
 * emoji text or "delete" to the listener.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter;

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

    private List<EmojiManager.EmojiItem> emojis;
    private Context context;
    private OnEmojiSelectedListener listener;
    private int pageCount;
    private int columnCount;
    /**
     * Fixed at three rows; together with columnCount it sets how many emoji each page holds.
     */
    private int rows = 3;

    public EmojiPagerAdapter(Context context, int columnCount, OnEmojiSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.columnCount = columnCount;
        reloadPages();
    }

    /**
     * Rounds the page count up. With 7 columns a page holds 3 × 7 − 1 = 20 emoji, so 45 emoji give
     * 45 / 20 = 2 full pages plus 1 for the remaining 5, which is 3 pages. A null list gives 0
     * pages.
     */
    public void reloadPages() {
        EmojiManager.ensureInstance();
        emojis = EmojiManager.getInstance().getEmojiList();
        if(emojis == null) {
            pageCount = 0;
            return;
        }
        // each page keeps its last cell for the delete button
        int pageEmojis = rows * columnCount - 1;
        pageCount = emojis.size() / pageEmojis;
        if(emojis.size() % pageEmojis != 0) pageCount++;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @SuppressLint("ResourceType")
    public View createPage(ViewGroup container, int position) {
        GridView gv = new GridView(context);
        gv.setPadding(0, DensityUtils.dp2px(context, 10), 0, 0);
        gv.setNumColumns(columnCount);
        gv.setSelector(android.R.color.transparent);
        gv.setVerticalSpacing(DensityUtils.dp2px(context, 10));
        gv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        int pageEmojiCount = rows * columnCount;
        // Slices use the same 20-per-page step as reloadPages; in the 45-emoji example page 2
        // covers indices 40 to 45, since the last page always ends at the list size.
        int startPos = position * (pageEmojiCount - 1);
        int endPos = position < getCount() - 1 ? startPos + pageEmojiCount - 1: emojis.size();
        final List<EmojiManager.EmojiItem> pageEmojis = new ArrayList<>();
        pageEmojis.addAll(emojis.subList(startPos, endPos));
        EmojiAdapter adapter = new EmojiAdapter(HciApplication.getAppContext(), pageEmojis, pageEmojiCount);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cell holding an emoji reports its text, and the grid's last position reports
                // "delete"; clicks on any other empty cell are ignored.
                if(position < pageEmojis.size()) {
                    listener.onEmojiSelected(pageEmojis.get(position).getText());
                } else if(position == parent.getCount() - 1){
                    listener.onEmojiSelected("delete");
                }
            }
        });
        // instantiateItem must add the page to the container itself; the view is also returned as
        // the page key, which is why isViewFromObject compares by identity.
        container.addView(gv);

        return gv;
    }

    @Override
    @SuppressLint("ResourceType")
    public Object instantiateItem(ViewGroup container, int position) {
        Object view = createPage(container, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String emoji);
    }
}
