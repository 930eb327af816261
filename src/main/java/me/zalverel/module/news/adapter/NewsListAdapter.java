/*
 * Shows news records in a ListView using two row layouts: a single-image row for items whose image
 * total is exactly 1, and a grid row for all other items. setData and addData replace or extend
 * the backing list and then notify the view. getView picks the row type, inflates a new row or
 * reuses a recycled one through its holder, and binds text, images and a tap listener. Each tap
 * goes through openDetail. openDetail ignores repeat taps within one second and, when the stored
 * "isPass" flag is true, posts a JSON navigation message on the EventBus.
 */
package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.SpUtils;
import me.zalverel.views.NoClickGridView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsListAdapter extends BaseAdapter {

    /**
     * These values are the view types returned by getItemViewType. They must stay 0 and 1 because
     * ListView expects each type to fall in the range from 0 up to getViewTypeCount.
     */
    final int viewTypeSingle = 0;
    final int viewTypeGrid = 1;

    /**
     * This list is kept by reference, so a caller holding the same list can change the rows
     * directly, as long as it then calls notifyDataSetChanged.
     */
    private List<NewsDataInfoDB> newsList;
    private LayoutInflater inflater;
    private Context context;

    public NewsListAdapter(Context context, List<NewsDataInfoDB> newsList) {
        this.context = context;
        this.newsList = newsList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When the adapter has no list yet it adopts the given list itself. Otherwise it keeps its own
     * list object and swaps in the contents, and a null argument just empties it.
     */
    public void setData(List<NewsDataInfoDB> data) {
        if (newsList == null) {
            newsList = data;
        } else {
            if (data != null) {
                // The data is copied before the clear because the caller may pass the adapter's
                // own list. Clearing first would empty data as well and leave zero rows.
                List<NewsDataInfoDB> temp = new ArrayList<>();
                temp.addAll(data);
                newsList.clear();
                newsList.addAll(temp);
            } else {
                newsList.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument does nothing. Otherwise the rows are appended through a copy, and if there
     * was no list the copy becomes the backing list, so the caller's list is not shared.
     */
    public void addData(List<NewsDataInfoDB> data) {
        if (data != null) {
            List<NewsDataInfoDB> list = new ArrayList<>();
            list.addAll(data);
            if (newsList != null)
                newsList.addAll(list);
            else
                newsList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int i) {
        // This throws for a position outside the list, and it returns null only when no list was
        // ever set.
        return newsList == null ? null : newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (newsList == null && newsList.size() > 0) {
            return viewTypeSingle;
        }
        // An item with exactly one image gets the single layout, and any other total gets the
        // grid. For example, a total of 3 or 0 returns viewTypeGrid.
        if (1 == newsList.get(position).getImagesTotal()) {
            return viewTypeSingle;
        }
        return viewTypeGrid;
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the two type constants, so that rows are only recycled into a
        // holder of the matching kind.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is computed once and decides which of the two holders is filled. Exactly one of
        // sh or gh is non-null below.
        int type = getItemViewType(position);
        SingleHolder sh = null;
        GridHolder gh = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case viewTypeSingle:
                    convertView = inflater.inflate(R.layout.news_top_item_i, parent, false);
                    sh = new SingleHolder();
                    sh.imageView = (ImageView) convertView.findViewById(R.id.img_top);
                    sh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    sh.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    sh.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    sh.layout = (LinearLayout) convertView.findViewById(R.id.ll_top_i);
                    // The holder is stored on the row so that a recycled row skips the
                    // findViewById lookups. The cast in the else branch depends on ListView
                    // handing back only rows of the same type.
                    convertView.setTag(sh);
                    break;
                case viewTypeGrid:
                    convertView = inflater.inflate(R.layout.news_top_item_ii, parent, false);
                    gh = new GridHolder();
                    gh.gridView = (NoClickGridView) convertView.findViewById(R.id.gv_top);
                    gh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    gh.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    gh.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    gh.layout = (LinearLayout) convertView.findViewById(R.id.ll_top_ii);
                    convertView.setTag(gh);
                    break;
            }
        } else {
            switch (type) {
                case viewTypeSingle:
                    sh = (SingleHolder) convertView.getTag();
                    break;
                case viewTypeGrid:
                    gh = (GridHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case viewTypeSingle:
                // The listener is set again on every bind, so a recycled row opens the item now at
                // this position, not the one it first showed.
                sh.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(newsList.get(position));
                    }
                });
                if (context != null) {
                    // This binding reads the first entry of getImages(), so it relies on an item
                    // with an image total of 1 also having a non-empty image list.
                    Glide.with(context)
                            .load(newsList.get(position).getImages().get(0).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default)
                            .into(new GlideDrawableImageViewTarget(sh.imageView));
                }
                sh.tvTitle.setText(newsList.get(position).getTitle());
                sh.tvPublishTime.setText(newsList.get(position).getPublishTime());
                // The view count is shown with a fixed text suffix appended.
                sh.tvViews.setText(newsList.get(position).getViews() + "阅读");
                break;
            case viewTypeGrid:
                gh.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(newsList.get(position));
                    }
                });
                gh.tvTitle.setText(newsList.get(position).getTitle());
                gh.tvPublishTime.setText(newsList.get(position).getPublishTime());
                gh.tvViews.setText(newsList.get(position).getViews() + "阅读");
                // A new image adapter is built for every bind, so a reused grid row always shows
                // the images of the current item.
                ImageAdapter adapter = new ImageAdapter(context, newsList.get(position).getImages());
                gh.gridView.setAdapter(adapter);
                break;
        }
        return convertView;
    }

    /**
     * This is the time of the last accepted tap in milliseconds. The value -1 means no tap yet, so
     * the first tap always passes.
     */
    private long lastClickTime = -1;

    /**
     * Taps are ignored when they come within 1000 ms of the last accepted one. For example, with
     * lastClickTime at 10000, a tap at 10800 is dropped because 11000 is at least 10800, while a
     * tap at 11200 is accepted. The time is recorded even if isPass turns out to be false.
     */
    public void openDetail(NewsDataInfoDB news) {
        //防止重复点击
        if (lastClickTime > 0 && (lastClickTime + 1000) >= System.currentTimeMillis()) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        try {
            SpUtils sp = SpUtils.getInstance();
            // The flag defaults to false when it is not stored. The cast assumes a Boolean is
            // stored under that key.
            boolean isPass = (boolean) sp.get("isPass", false);
            if (isPass) {
                JSONObject json = new JSONObject();
                json.put("location", "/informaDetail?articleId=" + news.getId());
                json.put("title", "资讯");
                json.put("style", "default");
                json.put("shareTitle", news.getTitle());
                json.put("shareContent", HciApplication.getAppContext().getString(R.string.newsDetailsShareContent));
                // The message carries a detail route built from the article id, a page title, a
                // style and share text. Any JSON or preference error is caught and printed, so a
                // failed tap has no visible effect.
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This holder caches the child views of the single-image row layout.
     */
    public class SingleHolder {
        TextView tvTitle;
        TextView tvViews;
        TextView tvPublishTime;
        ImageView imageView;
        LinearLayout layout;
    }

    /**
     * This holder caches the child views of the grid row layout. The grid itself is filled per
     * item by an image adapter.
     */
    public class GridHolder {
        TextView tvTitle;
        TextView tvViews;
        TextView tvPublishTime;
        NoClickGridView gridView;
        LinearLayout layout;
    }
}
