/*
 * Binds a list of news items to list rows, choosing a single-image or three-image row layout for
 * each item by its image count. getView inflates a row or reuses a recycled one and caches its
 * child views in a holder kept as the view's tag. It then fills in the title, publish time and
 * view count, and loads images through Glide. setNewsList replaces the contents and refreshes the
 * list. Taps on a row are debounced and passed to the registered listener as the item's id.
 */
package me.zalverel.module.news.newsDetail.adapter;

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

import me.zalverel.bean.NewsDetailsInfo;

/**
 * 新闻列表
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * Backs every count, item lookup and row binding. Once it is set, setNewsList refills this
     * same list object instead of swapping the reference.
     */
    private List<NewsDetailsInfo.NewsListBean> newsList;
    private Context context;
    private LayoutInflater inflater;

    /** 定义常量，标记两种布局类别 */
    final int TYPE_SINGLE = 0;
    /**
     * Returned by getItemViewType, so the values must stay within 0 to getViewTypeCount() - 1.
     */
    final int TYPE_THREE = 1;

    /** 点击事件时间，防止多次快速点击 */
    private long lastClickTime = -1;

    /** 新闻列表点击事件监听 */
    OnItemClickListener listener;

    /** 设置 新闻列表点击事件监听监听 */
    public void setOnItemClickListener(
            OnItemClickListener listener){
        // Passing null leaves onItemClicked doing nothing after its debounce check.
        this.listener = listener;
    }

    /**
     * The list may be null: getCount then reports 0, and the first setNewsList call adopts its
     * argument as the list.
     */
    public NewsListAdapter(Context context, List<NewsDetailsInfo.NewsListBean> newsList){
        this.context = context;
        this.newsList = newsList;
        inflater= LayoutInflater.from(context);
    }

    public void setNewsList(List<NewsDetailsInfo.NewsListBean> newsList) {
        if (this.newsList != null) {
            if(newsList != null) {
                // Copying first matters when the caller passes the very list this adapter holds.
                // Clearing it directly would empty the source before addAll, leaving no rows.
                List<NewsDetailsInfo.NewsListBean> newRownList = new ArrayList<NewsDetailsInfo.NewsListBean>();
                newRownList.addAll(newsList);
                this.newsList.clear();
                this.newsList.addAll(newRownList);
            } else{
                // A null argument empties the held list but keeps the reference.
                this.newsList.clear();
            }
        } else {
            this.newsList = newsList;
        }
        // Makes the attached list view query the count again and rebind its visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        // A null list counts as zero rows, so no getView call is made.
        count = newsList == null ? 0 : newsList.size();
        return count;
    }

    @Override
    public Object getItem(int i) {
        return newsList == null ? null : newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if(newsList == null && newsList.size() >0){
            return TYPE_SINGLE;
        }
        // Exactly one image selects the single layout. Any other total, such as 0, 2 or 3, selects
        // the three-image layout; for example, a total of 2 gives TYPE_THREE.
        if(1 == newsList.get(position).getImagesTotal()){       //单图
            return TYPE_SINGLE;
        }

        return TYPE_THREE;          //正常为三图
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants. The list then hands back only convertViews of
        // the same type, which the getTag casts below rely on.
        return 2;                  //两种布局，单图布局与三图布局
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SingleImageHolder singleImageHolder = null;
        ThreeImageHolder threeImageHolder = null;
        int type = getItemViewType(position);

        // A fresh row inflates its layout and stores the found child views in a holder tag. A
        // recycled row only reads that holder back, avoiding repeated findViewById calls.
        if(convertView == null){
            inflater = LayoutInflater.from(context);
            switch (type){
                case TYPE_SINGLE:
                    convertView = inflater.inflate(R.layout.news_top_item_i,parent,false);
                    singleImageHolder = new SingleImageHolder();
                    singleImageHolder.imageView = (ImageView) convertView.findViewById(R.id.img_top);
                    singleImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    singleImageHolder.publishTimeView = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    singleImageHolder.viewsView = (TextView) convertView.findViewById(R.id.tv_views);
                    singleImageHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_top_i);
                    convertView.setTag(singleImageHolder);
                    break;

                case TYPE_THREE:
                    convertView = inflater.inflate(R.layout.news_top_item_iii,parent,false);
                    threeImageHolder = new ThreeImageHolder();
                    threeImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    threeImageHolder.publishTimeView = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    threeImageHolder.viewsView = (TextView) convertView.findViewById(R.id.tv_views);
                    threeImageHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_top_ii);
                    threeImageHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.llImg);
                    threeImageHolder.imageFirst = (ImageView) convertView.findViewById(R.id.img_topI);
                    threeImageHolder.imageSecond = (ImageView) convertView.findViewById(R.id.img_topII);
                    threeImageHolder.imageThird = (ImageView) convertView.findViewById(R.id.img_topIII);
                    convertView.setTag(threeImageHolder);
                    break;


            }
        } else{
            switch (type){
                case TYPE_SINGLE:
                    singleImageHolder = (SingleImageHolder) convertView.getTag();
                    break;
                case TYPE_THREE:
                    threeImageHolder = (ThreeImageHolder) convertView.getTag();
                    break;
            }
        }
        //为view设置值
        switch (type){
            case TYPE_SINGLE:
                // Set again on every bind because a recycled row may have shown another position.
                // The anonymous listener captures this call's position.
                singleImageHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(newsList.get(position));
                    }
                });

                if(context != null){
                    // The single layout shows the first entry of the item's image list.
                    Glide.with(context).load(newsList.get(position).getImages().get(0).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default).into(new GlideDrawableImageViewTarget(singleImageHolder.imageView));
                }

                singleImageHolder.titleView.setText(newsList.get(position).getTitle());
                singleImageHolder.publishTimeView.setText(newsList.get(position).getPublishTime());
                // Shows the view count followed by the read-count suffix.
                singleImageHolder.viewsView.setText(newsList.get(position).getViews() + "阅读");
                break;

            case TYPE_THREE:
                threeImageHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(newsList.get(position));
                    }
                });
                threeImageHolder.titleView.setText(newsList.get(position).getTitle());
                threeImageHolder.publishTimeView.setText(newsList.get(position).getPublishTime());
                threeImageHolder.viewsView.setText(newsList.get(position).getViews() + "阅读");

                List<NewsDetailsInfo.NewsListBean.ImagesBean> imagesBean = newsList.get(position).getImages();

                // Example: with 2 images, the first two image views are loaded and the third is
                // not touched. With a null or empty list, the whole image row is hidden.
                if(imagesBean != null && imagesBean.size() != 0){
                    threeImageHolder.imageContainer.setVisibility(View.VISIBLE);

                    loadImage(imagesBean.get(0).getImageUrl(),threeImageHolder.imageFirst);

                    if (imagesBean.size() >= 3) {
                        loadImage(imagesBean.get(1).getImageUrl(),threeImageHolder.imageSecond);
                        loadImage(imagesBean.get(2).getImageUrl(),threeImageHolder.imageThird);
                    } else if(imagesBean.size() == 2){
                        loadImage(imagesBean.get(1).getImageUrl(),threeImageHolder.imageSecond);
                    }

                } else {
                    threeImageHolder.imageContainer.setVisibility(View.GONE);
                }

                break;
        }
        return convertView;
    }

    /**
     * 单图布局
     */
     public class SingleImageHolder{
        private ImageView imageView;
        private TextView titleView;
        private TextView publishTimeView;
        private TextView viewsView;

        /**
         * The row's click target in the single-image layout.
         */
        private LinearLayout container;
    }

    /**
     * 三图布局
     */
    public class ThreeImageHolder{
        private ImageView imageFirst;
        private ImageView imageSecond;
        private ImageView imageThird;
        private TextView titleView;
        private TextView publishTimeView;
        private TextView viewsView;

        private LinearLayout container;
        /**
         * Toggled between VISIBLE and GONE depending on whether the item has images.
         */
        private LinearLayout imageContainer;
    }

    /**
     * Glide caches the source image on disk and shows the default drawable while loading and on
     * error.
     */
    private void loadImage(String url, ImageView imgView) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default).into(new GlideDrawableImageViewTarget(imgView));

    }


    private void onItemClicked(NewsDetailsInfo.NewsListBean newsListBean) {
        // Debounce: a click within 1000 ms of the last accepted one is ignored. lastClickTime
        // starts at -1, so the first click always passes, and it is updated only on accepted
        // clicks. Example: after a click accepted at 5000, clicks at 5800 and 6000 are dropped,
        // and one at 6001 is accepted.
        long curClickTime = System.currentTimeMillis();
        if (lastClickTime > 0 && lastClickTime + 1000 >= curClickTime)
            return;
        lastClickTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onItemClick(newsListBean.getId());
        }
    }

    /**
     * Receives the tapped item's id rather than its position.
     */
    public interface OnItemClickListener{
        void onItemClick(String newsId);
    }
}
