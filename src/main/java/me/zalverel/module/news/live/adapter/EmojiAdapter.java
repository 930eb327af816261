/*
 * Fills one page of the emoji grid. The first cells show the emojis handed in, the following cells
 * stay blank, and the last of count cells shows the delete icon. Holders live in each cell's tag,
 * and cells are reused through convertView.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.util.EmojiManager;

public class EmojiAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<EmojiManager.EmojiItem> emojis;
  /**
   * Total cells on the page, which can exceed emojis.size(); getCount reports this value, not the
   * list size.
   */
  private int count = 0;

  public EmojiAdapter(Context context, List<EmojiManager.EmojiItem> emojis, int count) {
    super();
    inflater = LayoutInflater.from(context);
    this.emojis = emojis;
    this.count = count;
  }

  @Override
  public int getCount() {
    return count;
  }

  /**
   * Valid only for pos below emojis.size(); blank and delete cells have no item behind them.
   */
  public EmojiManager.EmojiItem getEmoji(int pos) {
    return emojis.get(pos);
  }

  @Override
  public Object getItem(int position) {
    return getEmoji(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    EmojiHolder holder;

    if (convertView == null) {
      holder = new EmojiHolder();
      convertView = inflater.inflate(R.layout.msg_emoji_item, parent, false);
      holder.emojiImage = (ImageView) convertView.findViewById(R.id.imgEmoji);
      convertView.setTag(holder);
    } else {
      holder = (EmojiHolder) convertView.getTag();
    }

    if (position < emojis.size()) {
      EmojiManager.EmojiItem emoji = emojis.get(position);
      if (emoji != null) {
        holder.emojiImage.setImageResource(emoji.getResId());
      }
    } else {
      // Example: count 21 with 5 emojis gives emoji cells 0 to 4, blank cells 5 to 19 and delete
      // at 20; blank cells are cleared so a reused cell drops its old image.
      if (position == count - 1) {
        holder.emojiImage.setImageResource(R.drawable.delete_emoji);
      } else {
        holder.emojiImage.setImageDrawable(null);
      }
    }

    return convertView;
  }

  private class EmojiHolder {

    private ImageView emojiImage;
  }
}
