/*
 * Shows one image cell for each entry in a list of news image records, loading each record's image
 * URL with Glide. Row views are reused: a new one is inflated only when none is passed in, and its
 * image view lookup is kept in a holder stored as the row's tag.
 */
package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.news.NewsDataInfoDB;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<NewsDataInfoDB.ImagesInfo> images;
    private LayoutInflater inflater;

    public ImageAdapter(Context context, List<NewsDataInfoDB.ImagesInfo> images) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int i) {
        return images == null ? null : images.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.img, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.img_top);
            view.setTag(holder);
        } else {
            // A reused row keeps the holder tagged on it when it was inflated, so no new lookup is
            // needed.
            holder = (ViewHolder) view.getTag();
        }
        // The same default drawable covers both loading and failure; SOURCE keeps the downloaded
        // original on disk.
        Glide.with(context)
                .load(images.get(i).getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default)
                .into(new GlideDrawableImageViewTarget(holder.imageView));
        return view;
    }

    /**
     * Holds the image view found once per inflated row.
     */
    private final class ViewHolder {
        ImageView imageView;
    }
}
