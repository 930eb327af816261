/*
 * Supplies rows for a match's message list, drawing each message as a left or right bubble
 * depending on whether getCurrentUser() is 1. Rows are kept per position in viewCache and reused
 * only while the type tag stored on the cached view still matches, instead of going through
 * convertView. notifyDataSetChanged first drops cached views and GIF drawables at positions past
 * the end of the list, and clear empties both caches. Message text goes to an HtmlView along with
 * a pattern for bracketed emoji codes.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.util.EmojiManager;
import me.zalverel.util.ImageLoader;
import pl.droidsonroids.gif.GifDrawable;
import me.zalverel.views.htmltext.HtmlView;

public class MsgListAdapter extends BaseAdapter {
    /**
     * TYPE_NONE marks a position past the end of the list or one holding a null message.
     */
    private final int TYPE_NONE = -1;
    private final int TYPE_LEFT = 0;
    private final int TYPE_RIGHT = 1;

    private Context context;
    private LayoutInflater inflater;

    private List<FunBallMsgsBean.MsgInfo> messages;
    /**
     * One row view per adapter position, looked up in place of convertView, which getView never
     * uses.
     */
    Map<Integer, View> viewCache = new HashMap<Integer, View>();
    Map<Integer, GifDrawable> gifCache = new HashMap<>();

    public MsgListAdapter(Context context, List<FunBallMsgsBean.MsgInfo> messages) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        EmojiManager.ensureInstance();
    }

    @Override
    public void notifyDataSetChanged() {
        removeStaleHolders();
        super.notifyDataSetChanged();
    }

    private void removeStaleHolders() {
        List<Integer> removeList = new ArrayList<>();
        // Every cached GIF is stopped, and those at positions beyond the new size are also
        // recycled. Keys are collected first and removed afterwards, because removing from a
        // HashMap while iterating its keySet throws ConcurrentModificationException.
        for(int pos : gifCache.keySet()) {
            gifCache.get(pos).stop();
            if(pos >= messages.size()) {
                if(gifCache.get(pos) != null) {
                    gifCache.get(pos).recycle();
                }
                removeList.add(pos);
            }
        }
        for(int pos : removeList) {
            gifCache.remove(pos);
        }
        List<Integer> removeViewList = new ArrayList<>();
        for(int pos : viewCache.keySet()) {
            if(pos >= messages.size()) {
                removeViewList.add(pos);
            }
        }
        for(int pos : removeViewList) {
            viewCache.remove(pos);
        }
    }

    /**
     * Recycles every cached GIF and empties the map, regardless of the list size.
     */
    private void clearHolders() {
        for(int pos : gifCache.keySet()) {
            if(gifCache.get(pos) != null) {
                gifCache.get(pos).recycle();
            }
        }
        gifCache.clear();
    }

    public void clear() {
        clearHolders();
        viewCache.clear();
    }

    private void cacheView(int position, View view) {
        if(viewCache != null) {
            viewCache.put(position, view);
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FunBallMsgsBean.MsgInfo getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if(position >= messages.size()) return TYPE_NONE;
        FunBallMsgsBean.MsgInfo msg = messages.get(position);
        if(msg == null) return TYPE_NONE;
        // A value of 1 marks a message by the current user, drawn on the right.
        if(msg.getCurrentUser() == 1) return TYPE_RIGHT;
        else return TYPE_LEFT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder;

        int type = getItemViewType(position);
        // A cached view is reused only if its stored type matches. If position 3 was cached as a
        // left row and its message now belongs to the current user, v stays null, so a right row
        // is inflated and replaces the cache entry.
        if(viewCache.containsKey(position))
            if(type != ((Integer)viewCache.get(position).getTag(R.id.posType)).intValue()) v = null;
            else v = viewCache.get(position);
        if(v == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_LEFT:
                    v = inflater.inflate(R.layout.fun_ball_list_left_item, parent, false);
                    holder = new RichItemHolder();
                    v.setTag(holder);
                    bindRichViews((RichItemHolder)holder, v);
                    break;
                case TYPE_RIGHT:
                    v = inflater.inflate(R.layout.fun_ball_list_right_item, parent, false);
                    holder = new RichItemHolder();
                    v.setTag(holder);
                    bindRichViews((RichItemHolder)holder, v);
                    break;
                // TYPE_NONE positions get an empty View with a plain ViewHolder.
                default:
                    v = new View(context);
                    v.setTag(holder);
                    break;
            }
            // Records the row type under R.id.posType, which the cache check above reads back.
            v.setTag(R.id.posType, type);
            cacheView(position, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Cached or new, the row is re-filled from the current message, so a cached view whose
        // position now holds a different message shows the new content.
        FunBallMsgsBean.MsgInfo message = messages.get(position);
        if(message != null) {
            bindRichMessage((RichItemHolder)holder, message, parent);
        }

        return v;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView nameView;
        private TextView timeView;
    }

    private class RichItemHolder extends ViewHolder {
        private HtmlView contentView;
    }

    private void bindBaseViews(ViewHolder holder, View view) {
        holder.avatar = (ImageView)view.findViewById(R.id.imgUser);
        holder.nameView = (TextView)view.findViewById(R.id.textUserName);
        holder.timeView = (TextView)view.findViewById(R.id.textTime);
    }

    private void bindRichViews(RichItemHolder holder, View view) {
        bindBaseViews(holder, view);
        holder.contentView = (HtmlView)view.findViewById(R.id.htmlTextView);
    }

    private void fillHeader(ViewHolder holder, FunBallMsgsBean.MsgInfo message) {
        holder.nameView.setText(message.getNickName());
        holder.timeView.setText(message.getTimeStr());

        ImageLoader.getInstance().loadImage(context, message.getThumbnail(), holder.avatar);
    }

    private void bindRichMessage(RichItemHolder holder, FunBallMsgsBean.MsgInfo message, View parent) {
        fillHeader(holder, message);
        // "PROP" messages get a fully transparent background instead of a bubble; all others get
        // the right or left bubble according to their author.
        if(message.getSendType().equals("PROP")) {
            holder.contentView.setBackgroundColor(Color.parseColor("#00000000"));
        } else if(message.getCurrentUser() == 1) {
            holder.contentView.setBackgroundResource(R.drawable.fun_ball_right_item_msg_bg);
        }  else {
            holder.contentView.setBackgroundResource(R.drawable.fun_ball_left_item_msg_bg);
        }
        // The pattern matches a bracketed run of non-whitespace such as "[smile]", lazily, so
        // "[a][b]" yields two matches rather than one.
        holder.contentView.setContent(message.getContent()
                , true, "\\[(\\S+?)\\]");
    }
}
