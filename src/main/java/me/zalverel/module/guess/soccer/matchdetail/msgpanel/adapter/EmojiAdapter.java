/*
 * Feeds emoji cells to an AdapterView from an EmojiManager item list, with a cell count that may
 * be larger than the list. Cells at positions inside the list show that emoji's drawable resource,
 * the last cell shows a delete icon, and any cells in between stay blank. Inflated cells keep
 * their ImageView in a ViewHolder tag so recycled views skip the lookup.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter;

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

    /**
     * Number of cells reported to the view; it can exceed emojis.size(), which leaves room for
     * blank padding cells and the delete cell.
     */
    private int count;
    private List<EmojiManager.EmojiItem> emojis;
    private LayoutInflater inflater;

    public EmojiAdapter(Context context, List<EmojiManager.EmojiItem> emojis, int count) {
        inflater = LayoutInflater.from(context);
        this.emojis = emojis;
        this.count = count;
    }

    @Override
    public int getCount() { return count; }

    public EmojiManager.EmojiItem getEmoji(int position) { return emojis.get(position); }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.msg_biaoqing_item, parent, false);
            holder.emojiImage = (ImageView)v.findViewById(R.id.imgBiaoqing);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Example: 20 emojis with count 21 fills positions 0 to 19 with emojis and puts the delete
        // icon at position 20.
        if(position < emojis.size()) {
            EmojiManager.EmojiItem emoji = emojis.get(position);
            if (emoji != null) {
                holder.emojiImage.setImageResource(emoji.getResId());
            }
        } else if(position != count - 1){
            holder.emojiImage.setImageDrawable(null);
        } else {
            holder.emojiImage.setImageResource(R.drawable.delete_emoji);
        }

        return v;
    }

    private class ViewHolder {
        private ImageView emojiImage;
    }
}
