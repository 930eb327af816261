/*
 * Turns an XML stream of <d p="..."> elements into a Danmakus collection. parse walks the pull
 * parser with one piece of state, values. A "d" start tag splits its p attribute into values, and
 * the next TEXT event builds an item from the first four fields. An end tag clears values. Any
 * exception stops the walk, and the items gathered so far are still returned.
 */
package me.zalverel.module.news.live;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * B站格式弹幕解析：&lt;d p="时间(秒),类型,字号,颜色,..."&gt;内容&lt;/d&gt;
 */
public class LiveDanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        // A missing source, or data that is not an InputStream, yields an empty collection rather
        // than an error.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "UTF-8");
            String[] values = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String p = parser.getAttributeValue(null, "p");
                    values = p == null ? null : p.split(",");
                } else if (event == XmlPullParser.TEXT && values != null && values.length >= 4) {
                    // values[1] picks the danmaku type; a null from the factory skips the item.
                    BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1]));
                    if (item != null) {
                        // Seconds to milliseconds: "12.5" becomes 12500.
                        item.setTime((long) (Float.parseFloat(values[0]) * 1000));
                        item.textSize = Float.parseFloat(values[2]);
                        // Long.parseLong accepts values above Integer.MAX_VALUE, and the OR forces
                        // full alpha: 16777215 becomes 0xFFFFFFFF (white).
                        item.textColor = (int) (0xFF000000L | Long.parseLong(values[3]));
                        // With alpha forced on, only pure black compares <= Color.BLACK, so black
                        // text alone gets a white shadow and every other colour gets a black one.
                        item.textShadowColor = item.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
                        item.text = parser.getText();
                        danmakus.addItem(item);
                    }
                    // Cleared so that only the first text event after a d tag makes an item.
                    values = null;
                } else if (event == XmlPullParser.END_TAG) {
                    values = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
