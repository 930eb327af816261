/*
 * Lists three fixed share targets in a RecyclerView, each with an icon and a title taken by index
 * from two parallel arrays. Binding stores the index in the row tag and sets this adapter as the
 * click listener. A tap reports that index, 0 to 2, to the ShareListener given to the constructor.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

public class ShareAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  /**
   * Kept from the constructor; the click handler reports the row index, not this value.
   */
  private int shareType = -1;
  /**
   * Must stay in the same order and length as shareTitles, since getItemCount uses the title count
   * to index both arrays.
   */
  private int[] shareIcons = {
      R.drawable.img_friends, R.drawable.img_wechat, R.drawable.img_qq
  };

  private static String[] shareTitles = {
      "朋友圈", "微信", "QQ"
  };

  private ShareListener listener;
  private LayoutInflater inflater;
  private Context context;

  public static interface ShareListener {

    public void onShareSelected(int type);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindShareHolder((ShareHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createShareHolder(parent, viewType);
  }

  public ShareAdapter(Context context, int shareType, ShareListener listener) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.shareType = shareType;
    this.listener = listener;
  }

  public ShareHolder createShareHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.share_item, parent, false);
    return new ShareHolder(itemView);
  }

  public void bindShareHolder(ShareHolder holder, int position) {
    holder.itemView.setTag(position);
    // Set on each bind; the same adapter handles every row and tells rows apart by the tag.
    holder.itemView.setOnClickListener(this);
    holder.iconView.setImageResource(shareIcons[position]);
    holder.titleView.setText(shareTitles[position]);
    holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
  }

  @Override
  public int getItemCount() {
    return shareTitles.length;
  }

  class ShareHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView titleView;

    public ShareHolder(View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.share_icon);
      titleView = (TextView) itemView.findViewById(R.id.share_title);
    }
  }

  @Override
  public void onClick(View v) {
    // The listener is called without a null check, so the constructor must receive a non-null one.
    listener.onShareSelected((int) v.getTag());
  }
}
