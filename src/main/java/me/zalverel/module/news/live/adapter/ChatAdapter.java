/*
 * Feeds a live-room chat ListView from a shared list of LiveRoomChatBean messages. NOTICE messages
 * are drawn as a one-line banner, and every other message uses a chat row layout. getView keeps
 * its own per-position cache of inflated rows in viewCache instead of reusing convertView, and it
 * reuses a cached row only while that row's stored view type still matches. notifyDataSetChanged
 * prunes cache entries past the end of the list. Whether a row is the viewer's own is decided by
 * comparing each message uid with the uid read from SpUtils when the adapter is built. bindContent
 * then fills the row as a prop, gift, join or plain text message.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import java.util.Random;

import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.util.EmojiManager;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StringUtils;
import pl.droidsonroids.gif.GifDrawable;
import me.zalverel.views.htmltext.HtmlView;

public class ChatAdapter extends BaseAdapter {

  /**
   * View type codes returned by getItemViewType; typeNone marks a position past the list end or a
   * null message.
   */
  private final int typeNone = -1;
  // 自己
  private final int typeSelf = 0;
  // 别人
  private final int typeOther = 1;

  /**
   * Rows inflated by getView, keyed by list position; each cached row carries its view type under
   * the R.id.posType tag so a stale entry can be detected.
   */
  Map<Integer, View> viewCache = new HashMap<>();
  /**
   * GIF drawables keyed by list position; pruneOutOfRange stops every entry and also recycles and
   * drops those at or past the list end.
   */
  Map<Integer, GifDrawable> gifViews = new HashMap<>();

  private List<LiveRoomChatBean> messages;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Read once when the adapter is built, defaulting to an empty string, so a later change of the
   * stored uid is not seen by this adapter.
   */
  private String currentUid = (String) SpUtils.getInstance().get("uid", "");
  private Random random = new Random();

  public ChatAdapter(Context context, List<LiveRoomChatBean> messages) {
    super();
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.messages = messages;
    // ensure EmojiManager is initialized
    EmojiManager.ensureInstance();
  }

  /**
   * Prunes both caches before the list is redrawn, so rows cached for positions that no longer
   * exist cannot be handed back by getView.
   */
  @Override
  public void notifyDataSetChanged() {
    pruneOutOfRange();
    super.notifyDataSetChanged();
  }

  /**
   * Gathers keys in one loop and removes them in a second for each map, since removing from a
   * HashMap while iterating its keySet throws ConcurrentModificationException. Example: with 5
   * messages and cached positions 3, 4 and 6, only 6 is dropped.
   */
  private void pruneOutOfRange() {
    List<Integer> removeList = new ArrayList<>();
    for (int pos : gifViews.keySet()) {
      gifViews.get(pos).stop();
      if (pos >= messages.size()) {
        if (gifViews.get(pos) != null) {
          gifViews.get(pos).recycle();
        }
        removeList.add(pos);
      }
    }
    for (int pos : removeList) {
      gifViews.remove(pos);
    }

    List<Integer> removeViews = new ArrayList<>();
    for (int pos : viewCache.keySet()) {
      if (pos >= messages.size()) {
        removeViews.add(pos);
      }
    }
    for (int pos : removeViews) {
      viewCache.remove(pos);
    }
  }

  private void cacheView(int pos, View view) {
    if (viewCache != null) {
      viewCache.put(pos, view);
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

  public LiveRoomChatBean getMessage(int pos) {
    return messages.get(pos);
  }

  @Override
  public int getItemViewType(int position) {
    if (position >= messages.size()) {
      return typeNone;
    }

    LiveRoomChatBean message = messages.get(position);
    if (message == null) {
      return typeNone;
    }
    // Compared in this order because currentUid is never null, so a message with a null uid counts
    // as another user.
    if (!currentUid.equals(message.getUid())) {
      return typeOther;
    } else {
      return typeSelf;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    int type = getItemViewType(position);

    View targetView = null;
    LiveRoomChatBean message = messages.get(position);

    // A cached row is reused only when its stored type still matches, so a message that switched
    // between self and other at the same position gets a fresh row; NOTICE messages are always
    // inflated anew.
    if (viewCache.containsKey(position)) {
      targetView = viewCache.get(position);
      if (type != (int) targetView.getTag(R.id.posType)
          || (message != null && "NOTICE".equals(message.getSendType()))) {
        targetView = null;
      } else {
        targetView = viewCache.get(position);
      }
    }

    ChatBaseHolder holder = null;
    if (targetView == null) {
      switch (type) {
        case typeOther:
        case typeSelf:
        case typeNone:
        default:
          holder = new ChatBaseHolder();
          // Notice rows are neither tagged with a holder nor cached, and they skip bindContent
          // below.
          if (message != null && "NOTICE".equals(message.getSendType())) {
            targetView = inflater.inflate(R.layout.chat_notice_item, parent, false);
            TextView textView = (TextView) targetView.findViewById(R.id.textNoticeContent);
            // Drawable alpha runs from 0 to 255, so 15 leaves the banner background nearly
            // transparent.
            textView.getBackground().setAlpha(15);
            // A notice of exactly one space stands for the room greeting, which is built from the
            // message nickname instead.
            if (" ".equals(message.getNotice())) {
              textView.setText("欢迎来到" + message.getNickname() + "的直播间");
            } else {
              textView.setText(message.getNotice());
            }
          } else {
            targetView = inflater.inflate(R.layout.chat_list_item, parent, false);
            // Replaces the plain ChatBaseHolder made above; the holder goes into the default tag
            // and the type into R.id.posType, which the cache check above reads back.
            holder = new ChatItemHolder();
            targetView.setTag(holder);
            bindItemViews((ChatItemHolder) holder, targetView);
            targetView.setTag(R.id.posType, type);
            cacheView(position, targetView);
          }
          break;
      }
    } else {
      holder = (ChatBaseHolder) targetView.getTag();
    }

    // Runs for both fresh and cached rows, so every field a message type uses has to be set in
    // bindContent each time.
    if (message != null && !"NOTICE".equals(message.getSendType())) {
      bindContent((ChatItemHolder) holder, message, parent);
    }
    return targetView;
  }

  private void bindBaseViews(ChatBaseHolder holder, View view) {
    holder.avatarImage = (ImageView) view.findViewById(R.id.imgUser);
    holder.userName = (TextView) view.findViewById(R.id.textUserName);
  }

  private void bindItemViews(ChatItemHolder holder, View targetView) {
    bindBaseViews(holder, targetView);
    holder.contentView = (HtmlView) targetView.findViewById(R.id.htmlTextView);
    holder.levelText = (TextView) targetView.findViewById(R.id.textLevel);
    holder.levelBg = targetView.findViewById(R.id.viewLevel);
    holder.giftImage = (ImageView) targetView.findViewById(R.id.imgGift);
    holder.giftName = (TextView) targetView.findViewById(R.id.textGiftName);
    holder.joinText = (TextView) targetView.findViewById(R.id.textJoin);
    holder.joinTopText = (TextView) targetView.findViewById(R.id.textJoinTop);
    holder.sendGiftText = (TextView) targetView.findViewById(R.id.textSendGift);
    holder.userNameText = (TextView) targetView.findViewById(R.id.tvUserName);
    holder.chatView = targetView.findViewById(R.id.viewUserChat);
    holder.noticeView = targetView.findViewById(R.id.viewUserNotice);
  }

  private void bindNickname(ChatBaseHolder holder, LiveRoomChatBean message) {
    holder.userName.setText(StringUtils.truncate(message.getNickname(), 10, true));
  }

  private int randomColor() {
    // nextInt(255) yields 0 to 254, so each colour channel tops out at 254.
    int r = random.nextInt(255);
    int g = random.nextInt(255);
    int b = random.nextInt(255);
    int color = Color.rgb(r, g, b);
    return color;
  }

  /**
   * Requires a non-null send type, as the PROP check calls equals on it directly. The gift, join
   * and text branches each toggle both noticeView and chatView so a reused row does not keep the
   * other layout; the PROP branch only clears the content background.
   */
  private void bindContent(ChatItemHolder holder, LiveRoomChatBean message, View parent) {
    bindNickname(holder, message);
    if (message.getSendType().equals("PROP")) {//道具
      holder.contentView.setBackgroundColor(Color.parseColor("#00000000"));

    } else if ("GIFT".equals(message.getSendType())) {//礼物
      int color = randomColor();
      GradientDrawable gd = new GradientDrawable();
      gd.setCornerRadius(15);
      gd.setStroke(5, color);
      holder.sendGiftText.setText("赠送");

      holder.userNameText.setText(StringUtils.truncate(message.getNickname(), 10, true));
      // For gift messages the content field is handed to ImageLoader as the source of the gift
      // icon.
      ImageLoader.getInstance().loadImage(context, message.getContent(), holder.giftImage);
      holder.giftName.setText(message.getgiftname());
      holder.noticeView.setVisibility(View.VISIBLE);
      holder.chatView.setVisibility(View.GONE);

    } else if ("JOIN".equals(message.getSendType())) {//进场
      holder.joinTopText.setText("欢迎 ");
      holder.userNameText.setText(StringUtils.truncate(message.getNickname(), 10, true));
      holder.joinText.setText("光临直播间");
      holder.sendGiftText.setText("");
      holder.noticeView.setVisibility(View.VISIBLE);
      holder.chatView.setVisibility(View.GONE);

    } else {//普通文字

      // Only levels 0 to 3 set the badge; any other level leaves the text and background that the
      // reused row last had.
      if (message.getLevel() == 0) {
        holder.levelText.setText("VIP0");
        holder.levelBg.setBackground(context.getResources().getDrawable(R.drawable.round_9175fa_2dp));
      } else if (1 == message.getLevel()) {
        holder.levelText.setText("VIP1");
        holder.levelBg.setBackground(context.getResources().getDrawable(R.drawable.round_f77daf_2dp));
      } else if (2 == message.getLevel()) {
        holder.levelText.setText("VIP2");
        holder.levelBg.setBackground(context.getResources().getDrawable(R.drawable.round_f28024_2dp));
      } else if (3 == message.getLevel()) {
        holder.levelText.setText("VIP3");
        holder.levelBg.setBackground(context.getResources().getDrawable(R.drawable.round_24acf2_2dp));
      }
      // Own messages get dialog_1bg and others dialog_2bg, using the same uid test as
      // getItemViewType.
      if (currentUid.equals(message.getUid())) {
        holder.contentView.setBackgroundResource(R.drawable.dialog_1bg);
      } else {
        holder.contentView.setBackgroundResource(R.drawable.dialog_2bg);
      }
      holder.noticeView.setVisibility(View.GONE);
      holder.chatView.setVisibility(View.VISIBLE);
      // Empty content leaves contentView's visibility and text as they were on the reused row.
      if (!TextUtils.isEmpty(message.getContent())) {
        holder.contentView.setVisibility(View.VISIBLE);
        // After Java unescaping the pattern is \[(\S+?)\], matching short bracketed tokens with no
        // spaces, such as [abc]; how HtmlView renders the matches and uses the true flag is up to
        // HtmlView.
        holder.contentView.setHtmlText(
            message.getContent(), true, "\\" + "[" + "(\\S+?)" + "\\" + "]");
      }
    }

  }

  /**
   * Holder for notice rows and the base of ChatItemHolder, which bindNickname relies on for
   * userName.
   */
  private class ChatBaseHolder {

    private ImageView avatarImage;
    private TextView userName;

  }

  /**
   * Views of a chat_list_item row, looked up once in bindItemViews and kept in the row's default
   * tag.
   */
  private class ChatItemHolder extends ChatBaseHolder {

    private HtmlView contentView;
    private TextView levelText;
    private View levelBg;

    private ImageView giftImage;
    private TextView giftName;
    private TextView joinText;
    private TextView joinTopText;
    private TextView sendGiftText;
    private TextView userNameText;
    private View chatView;
    private View noticeView;
  }
}
