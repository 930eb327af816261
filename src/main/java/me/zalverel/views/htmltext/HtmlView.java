/*
 * Turns an HTML string into styled text, resolving img tags through HtmlImageGetter. When emoji
 * display is on and a pattern is given, each match that has an entry in EmojiManager's map is
 * replaced with that resource drawn as a square one line tall.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.util.EmojiManager;

/**
 * 显示聊天内容的 TextView：解析 HTML（网络图片经 HtmlImageGetter 加载），并把匹配 emojiRegex 的文字（如 [憨笑]）换成表情图片。
 */
public class HtmlView extends TextView {

    public HtmlView(Context context) {
        super(context);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlText(String html, boolean showEmoji, String emojiRegex) {
        if (html == null) {
            html = "";
        }
        Spanned spanned = Html.fromHtml(html, new HtmlImageGetter(this, getContext()), null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Matching runs over the builder's plain text. A match missing from the map, or whose
        // resource fails to decode, keeps its text.
        if (showEmoji && !TextUtils.isEmpty(emojiRegex)) {
            Map<String, Integer> emojis = EmojiManager.getInstance().getEmojiMap();
            int size = getLineHeight();
            Matcher matcher = Pattern.compile(emojiRegex).matcher(builder);
            while (matcher.find()) {
                Integer resId = emojis.get(matcher.group());
                if (resId == null) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                if (bitmap == null) {
                    continue;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                // The image span covers exactly the matched characters, for example the four
                // characters of [憨笑], and EXCLUSIVE_EXCLUSIVE keeps it from growing over text
                // inserted at either edge.
                builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    public void setContent(String content, boolean showEmoji, String emojiRegex) {
        setHtmlText(content, showEmoji, emojiRegex);
    }
}
