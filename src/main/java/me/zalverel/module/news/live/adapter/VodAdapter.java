/*
 * Binds video items to VideoViewHolder rows, pairing each AliyunLocalSource with the map at the
 * same index in dataMaps. dataMaps must therefore have at least as many entries as sources. Each
 * holder receives the context, the item action callback and the refresh listener when created, and
 * its position and data on every bind. While editable is true, the last row shows its more view
 * and every other row hides it.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.Map;

import me.zalverel.module.news.live.listener.LiveRefreshListener;
import me.zalverel.module.news.live.video.VideoViewHolder;
import me.zalverel.module.news.live.video.VideoViewHolder.ItemActionListener;

public class VodAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    private static final String TAG = "m";
    private ItemActionListener callback;
    private Context context;
    private boolean editable;
    private View itemView;
    private VideoViewHolder holder;
    private LayoutInflater inflater;
    private ArrayList<AliyunLocalSource> sources;
    /**
     * Public, and indexed in step with sources.
     */
    public ArrayList<Map<String, Object>> dataMaps;
    private LiveRefreshListener playerConfig;

    public VodAdapter(Context context, ItemActionListener callback, LayoutInflater inflater,
                      ArrayList<AliyunLocalSource> sources, ArrayList<Map<String, Object>> dataMaps, LiveRefreshListener playerConfig) {
        this.context = context;
        this.callback = callback;
        this.inflater = inflater;
        this.sources = sources;
        this.dataMaps = dataMaps;
        this.playerConfig = playerConfig;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView and holder keep only the most recently created row.
        itemView = inflater.inflate(R.layout.view_vod_item, parent, false);
        holder = new VideoViewHolder(itemView, context, callback, playerConfig);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int position) {
        AliyunLocalSource local = sources.get(position);
        viewHolder.setPosition(position);
        viewHolder.bindData(local, dataMaps.get(position));
        // In edit mode only the last item shows the "more" view
        if (editable) {
            if (position == getItemCount() - 1) {
                viewHolder.showViewMore();
            } else {
                viewHolder.hideViewMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows sources alone, and sources must be non-null.
        return sources.size();
    }
}
