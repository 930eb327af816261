/*
 * Drives a RecyclerView of live rooms from a list of LiveRoomListBean items, one live_list_item
 * row each. Every row is created with this adapter as its click listener. bindHolder stores the
 * row's position in its tag, and onClick reads that tag back to report the position to
 * LiveClickListener. bindHolder also fills the texts, loads avatar and cover through Glide, styles
 * the type badge by the room's tpl code, and shows a no-more footer on the last row when
 * showNoMore is set.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.LiveRoomListBean;
import me.zalverel.views.RoundCornerTransform;

public class LiveListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  private LayoutInflater inflater;
  private List<LiveRoomListBean.DataBean.ListBean> lives;
  private boolean showNoMore = false;
  private boolean compactMode = false;
  private Context context;
  private LiveClickListener clickListener;
  /**
   * Holds the row inflated most recently; each row keeps its own reference in its holder.
   */
  private View itemView;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((LiveHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * The inflater is supplied by the caller rather than taken from context.
   */
  public LiveListAdapter(Context context, LayoutInflater inflater, List<LiveRoomListBean.DataBean.ListBean> lives) {
    this.context = context;
    this.inflater = inflater;
    this.lives = lives;
  }

  public LiveHolder createHolder(ViewGroup parent, int viewType) {
    itemView = inflater.inflate(R.layout.live_list_item, parent, false);
    itemView.setOnClickListener(this);
    return new LiveHolder(itemView);
  }

  /**
   * Only read while binding, so rows already on screen reflect a change at their next bind.
   */
  public void setShowNoMore(boolean showNoMore) {
    this.showNoMore = showNoMore;
  }

  public void bindHolder(LiveHolder holder, int position) {

    // onClick reads this tag, so a tap reports the position from the row's last bind.
    holder.itemView.setTag(position);

    // INVISIBLE keeps the follow area's space in the layout when is_fans_show is "0"; any other
    // value, null included, shows it.
    holder.followView.setVisibility("0".equals(lives.get(position).getIs_fans_show()) ? View.INVISIBLE : View.VISIBLE);

    loadAvatar(holder, position);
    loadCover(holder, position);
    holder.anchorTitle.setText(lives.get(position).getTitle());
    holder.anchorName.setText(lives.get(position).getAnchor_nickname());
    holder.watchCountText.setText(lives.get(position).getviews_num());
    holder.fansCountText.setText(lives.get(position).getFans_count());
    holder.anchorLocation.setText(lives.get(position).getCity());

    holder.liveTypeText.setText(lives.get(position).getTpl_text());
    // tpl 1 shows the living badge with its own background, 2 and 4 share one gradient and 3 uses
    // another, and 4 also hides the watch count. Other codes set none of these, so a recycled row
    // keeps the badge, background and count visibility of its previous item.
    if ("1".equals(lives.get(position).getTpl())) {
      holder.livingBadge.setVisibility(View.VISIBLE);
      holder.liveTypeBg.setBackground(context.getResources().getDrawable(R.drawable.confirm_d6332e_shape2dp));
      holder.watchCountText.setVisibility(View.VISIBLE);
    } else if ("2".equals(lives.get(position).getTpl())) {
      holder.livingBadge.setVisibility(View.GONE);
      holder.liveTypeBg.setBackground(context.getResources().getDrawable(R.drawable.gradient_4da1ff_linear_0));
      holder.watchCountText.setVisibility(View.VISIBLE);
    } else if ("3".equals(lives.get(position).getTpl())) {
      holder.livingBadge.setVisibility(View.GONE);
      holder.liveTypeBg.setBackground(context.getResources().getDrawable(R.drawable.gradient_8498a1_linear_0));
      holder.watchCountText.setVisibility(View.VISIBLE);
    } else if ("4".equals(lives.get(position).getTpl())) {
      holder.livingBadge.setVisibility(View.GONE);
      holder.liveTypeBg.setBackground(context.getResources().getDrawable(R.drawable.gradient_4da1ff_linear_0));
      holder.watchCountText.setVisibility(View.GONE);
    }
    // Only the last row can show the footer; clearing it everywhere else keeps a recycled last row
    // from carrying it into the middle of the list.
    if (showNoMore && position == getItemCount() - 1) {
      holder.noMoreView.setVisibility(View.VISIBLE);
    } else {
      holder.noMoreView.setVisibility(View.GONE);
    }
  }

  private void loadCover(LiveHolder holder, int position) {
    // Skips loading when the row has no view or context, leaving the previous cover in place.
    if (holder == null || holder.itemView == null || holder.itemView.getContext() == null) {
      return;
    }
    // The round-corner transform gets the adapter context and 10, and live_cover serves as both
    // placeholder and error image.
    Glide.with(holder.itemView.getContext())
        .load(lives.get(position).getCover_image())
        .transform(new RoundCornerTransform(context, 10))
        .dontAnimate()
        .placeholder(R.drawable.live_cover)
        .error(R.drawable.live_cover)
        .into(holder.coverImage);
  }

  @Override
  public int getItemCount() {
    // lives must be non-null, since isEmpty is called on it directly.
    if (lives.isEmpty()) {
      return 0;
    }
    return lives.size();
  }

  private void loadAvatar(LiveHolder holder, int position) {
    Glide.with(holder.itemView.getContext())
        .load(lives.get(position).getAnchor_avatar())
        .crossFade()
        .centerCrop()
        .dontAnimate()
        .placeholder(R.drawable.live_face)
        .error(R.drawable.live_face)
        .into(holder.avatarImage);
  }

  public static interface LiveClickListener {

    public void onItemClick(int position);
  }

  /**
   * Does nothing when no listener is set.
   */
  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onItemClick((Integer) v.getTag());
    }
  }

  public void setClickListener(LiveClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Looks up every child view once per row, so binding needs no findViewById calls.
   */
  class LiveHolder extends RecyclerView.ViewHolder {

    CircleImageView avatarImage;
    public TextView anchorName;
    public TextView anchorLocation;
    public TextView anchorTitle;
    public TextView liveTypeText;
    public TextView watchCountText;
    public TextView fansCountText;
    public ImageView coverImage;
    public View liveTypeBg;
    public View livingBadge;
    public View noMoreView;
    public View followView;

    public LiveHolder(View itemView) {
      super(itemView);
      avatarImage = (CircleImageView) itemView.findViewById(R.id.anchorImg);
      anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
      anchorLocation = (TextView) itemView.findViewById(R.id.anchor_location);
      anchorTitle = (TextView) itemView.findViewById(R.id.anchor_title);
      liveTypeText = (TextView) itemView.findViewById(R.id.live_type);
      watchCountText = (TextView) itemView.findViewById(R.id.watch_count);
      fansCountText = (TextView) itemView.findViewById(R.id.fans_count);
      coverImage = (ImageView) itemView.findViewById(R.id.live_cover);
      liveTypeBg = itemView.findViewById(R.id.live_type_bg);
      livingBadge = itemView.findViewById(R.id.living);
      noMoreView = itemView.findViewById(R.id.viewNotMore);
      followView = itemView.findViewById(R.id.ll_follow);
    }
  }
}
