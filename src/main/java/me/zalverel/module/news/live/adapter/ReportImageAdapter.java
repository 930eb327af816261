/*
 * Shows a list of image URLs, each row loading its image through ImageLoader and responding to two
 * taps: one on the image and one on a cancel icon. Each holder remembers the position it was last
 * bound to and forwards either tap, with that position, to OnReportImageListener. setImages only
 * replaces the list reference, so the RecyclerView changes only after the caller notifies the
 * adapter.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.util.ImageLoader;

public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ReportImageViewHolder> {
    private List<String> urls;
    private Context context;
    private LayoutInflater inflater;
    private OnReportImageListener listener;

    /**
     * Both callbacks receive the position the tapped row was last bound to.
     */
    public interface OnReportImageListener {
        public void onImageClick(int position);

        public void onCancelImage(int position);
    }

    public ReportImageAdapter(Context context, LayoutInflater inflater, OnReportImageListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setImages(List<String> images) {
        // No notify call is made here.
        this.urls = images;
    }

    @Override
    public ReportImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.report_image_item, parent, false);
        ReportImageViewHolder viewHolder = new ReportImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReportImageViewHolder reportImageViewHolder, int position) {
        ImageLoader.getInstance().loadImage(context, urls.get(position), reportImageViewHolder.imageView);
        // Stored on every bind, because a recycled holder would otherwise report the position of
        // its previous row.
        reportImageViewHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setImages is given a non-null list.
        return urls == null ? 0 : urls.size();
    }

    class ReportImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, cancelView;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ReportImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivReportImage);
            // One listener per holder serves both views; onClick tells them apart by view id.
            imageView.setOnClickListener(this);
            cancelView = (ImageView) itemView.findViewById(R.id.ivImageCancel);
            cancelView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any other view id falls through and does nothing.
            switch (v.getId()) {
                case R.id.ivImageCancel:
                    if (listener != null)
                        listener.onCancelImage(position);
                    break;
                case R.id.ivReportImage:
                    if (listener != null)
                        listener.onImageClick(position);
                    break;
            }
        }
    }
}
