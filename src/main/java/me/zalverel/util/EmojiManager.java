/*
 * Holds a fixed set of bracketed text tokens, such as "[微笑]", each paired with a raw resource id.
 * The constructor builds two forms of this set: a LinkedHashMap for lookup by token and a List of
 * EmojiItem in the same order for listing. A shared instance is created lazily by getInstance or
 * ensureInstance, but the public constructor also lets callers make separate instances with their
 * own copies. Both getters return the live collections, so changes made by a caller are seen by
 * every other user of that instance.
 */
package me.zalverel.util;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiManager {
    private static EmojiManager instance;
    /**
     * LinkedHashMap keeps insertion order, so iterating the keys gives the same sequence as
     * emojiList.
     */
    private Map<String, Integer> emojiMap = new LinkedHashMap<>();
    /**
     * Holds the same 47 tokens and ids as emojiMap, in the same order. The two sets are written
     * out separately, so adding or removing an emoji means editing both init methods.
     */
    private List<EmojiItem> emojiList = new ArrayList<>();

    /**
     * A non-static inner class, so every EmojiItem keeps a reference to its EmojiManager and can
     * only be created through an instance. Its fields have no setters and never change after
     * construction.
     */
    public class  EmojiItem{
        private String text;
        private int resId;
        public EmojiItem(String text,int resId){
            this.text = text;
            this.resId = resId;
        }
        public String getText(){
            return this.text;
        }
        public int getResId(){
            return this.resId;
        }
    }

    /**
     * Both collections are filled here before any getter can be called. Neither init method reads
     * the other's data.
     */
    public EmojiManager(){
        initEmojiMap();
        initEmojiList();
    }

    /**
     * Does the same lazy creation as getInstance, but it is not synchronized and returns nothing;
     * callers still fetch the instance through getInstance.
     */
    public static void ensureInstance(){
        if (instance == null) {
            instance = new EmojiManager();
        }
    }

    /**
     * Synchronized, so first calls from several threads create a single instance under the class
     * lock.
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * Keys include the square brackets, so lookups must use the whole token, e.g. "[酷]" rather
     * than "酷".
     */
    private void initEmojiMap() {
        emojiMap.put("[憨笑]", R.raw.hanxiao);
        emojiMap.put("[笑哭]", R.raw.xiaoku);
        emojiMap.put("[难受]", R.raw.nanshou);
        emojiMap.put("[害羞]", R.raw.haixiu);
        emojiMap.put("[大哭]", R.raw.daku);
        emojiMap.put("[飞吻]", R.raw.feiwen);
        emojiMap.put("[委屈]", R.raw.weiqu);
        emojiMap.put("[酷]", R.raw.ku);
        emojiMap.put("[鄙视]", R.raw.bishi);
        emojiMap.put("[一见钟情]", R.raw.yijianzhongqing);
        emojiMap.put("[睡]", R.raw.shui);
        emojiMap.put("[偷笑]", R.raw.touxiao);
        emojiMap.put("[微笑]", R.raw.weixiao);
        emojiMap.put("[禁言]", R.raw.jinyan);
        emojiMap.put("[强颜欢笑]", R.raw.qiangyanhuanxiao);
        emojiMap.put("[疑问]", R.raw.yiwen);
        emojiMap.put("[熊猫眼]", R.raw.xiongmaoyan);
        emojiMap.put("[钱]", R.raw.qian);
        emojiMap.put("[吓]", R.raw.xia);
        emojiMap.put("[棒棒哒]", R.raw.bangbangda);
        emojiMap.put("[脑补]", R.raw.naobu);
        emojiMap.put("[乖巧]", R.raw.guaiqiao);
        emojiMap.put("[流鼻血]", R.raw.liubixie);
        emojiMap.put("[嘿嘿]", R.raw.heihei);
        emojiMap.put("[生气]", R.raw.shengqi);
        emojiMap.put("[晕]", R.raw.yun);
        emojiMap.put("[受伤]", R.raw.shoushang);
        emojiMap.put("[吹哨]", R.raw.chuishao);
        emojiMap.put("[吐舌]", R.raw.tushe);
        emojiMap.put("[震惊]", R.raw.zhenjing);
        emojiMap.put("[隐身]", R.raw.yinshen);
        emojiMap.put("[必胜]", R.raw.zhongguobisheng);
        emojiMap.put("[加油]", R.raw.jiayou);
        emojiMap.put("[面无表情]", R.raw.mianwubiaoqing);
        emojiMap.put("[666]", R.raw.sixsixsix);
        emojiMap.put("[黄牌]", R.raw.huangpai);
        emojiMap.put("[红牌]", R.raw.hongpai);
        emojiMap.put("[爱心]", R.raw.aixin);
        emojiMap.put("[心碎]", R.raw.xinsui);
        emojiMap.put("[红包]",R.raw.hongbao);
        emojiMap.put("[花]",R.raw.hua);
        emojiMap.put("[国足加油]",R.raw.guozujiayou);
        emojiMap.put("[雪糕]",R.raw.xuegao);
        emojiMap.put("[啤酒]",R.raw.pijiu);
        emojiMap.put("[腿]",R.raw.jitui);
        emojiMap.put("[棒]",R.raw.bang);
        emojiMap.put("[大力神杯]",R.raw.dalishenbei);

    }
    /**
     * Returns null instead of an empty map. Because the constructor fills the map, this happens
     * only after a caller has cleared it.
     */
    public Map<String, Integer> getEmojiMap() {
        if (!emojiMap.isEmpty()) {
            return emojiMap;
        }
        return null;
    }

    /**
     * Public and appends without clearing, so calling it again on a built instance duplicates
     * every entry.
     */
    public void initEmojiList()
    {
        emojiList.add(new EmojiItem("[憨笑]",R.raw.hanxiao));
        emojiList.add(new EmojiItem("[笑哭]",R.raw.xiaoku));
        emojiList.add(new EmojiItem("[难受]",R.raw.nanshou));
        emojiList.add(new EmojiItem("[害羞]",R.raw.haixiu));
        emojiList.add(new EmojiItem("[大哭]",R.raw.daku));
        emojiList.add(new EmojiItem("[飞吻]",R.raw.feiwen));
        emojiList.add(new EmojiItem("[委屈]",R.raw.weiqu));
        emojiList.add(new EmojiItem("[酷]",R.raw.ku));
        emojiList.add(new EmojiItem("[鄙视]",R.raw.bishi));
        emojiList.add(new EmojiItem("[一见钟情]",R.raw.yijianzhongqing));
        emojiList.add(new EmojiItem("[睡]",R.raw.shui));
        emojiList.add(new EmojiItem("[偷笑]",R.raw.touxiao));
        emojiList.add(new EmojiItem("[微笑]",R.raw.weixiao));
        emojiList.add(new EmojiItem("[禁言]",R.raw.jinyan));
        emojiList.add(new EmojiItem("[强颜欢笑]",R.raw.qiangyanhuanxiao));
        emojiList.add(new EmojiItem("[疑问]",R.raw.yiwen));
        emojiList.add(new EmojiItem("[熊猫眼]",R.raw.xiongmaoyan));
        emojiList.add(new EmojiItem("[钱]",R.raw.qian));
        emojiList.add(new EmojiItem("[吓]",R.raw.xia));
        emojiList.add(new EmojiItem("[棒棒哒]",R.raw.bangbangda));
        emojiList.add(new EmojiItem("[脑补]",R.raw.naobu));
        emojiList.add(new EmojiItem("[乖巧]",R.raw.guaiqiao));
        emojiList.add(new EmojiItem("[流鼻血]",R.raw.liubixie));
        emojiList.add(new EmojiItem("[嘿嘿]",R.raw.heihei));
        emojiList.add(new EmojiItem("[生气]",R.raw.shengqi));
        emojiList.add(new EmojiItem("[晕]",R.raw.yun));
        emojiList.add(new EmojiItem("[受伤]",R.raw.shoushang));
        emojiList.add(new EmojiItem("[吹哨]",R.raw.chuishao));
        emojiList.add(new EmojiItem("[吐舌]",R.raw.tushe));
        emojiList.add(new EmojiItem("[震惊]",R.raw.zhenjing));
        emojiList.add(new EmojiItem("[隐身]",R.raw.yinshen));
        emojiList.add(new EmojiItem("[必胜]",R.raw.zhongguobisheng));
        emojiList.add(new EmojiItem("[加油]",R.raw.jiayou));
        emojiList.add(new EmojiItem("[面无表情]",R.raw.mianwubiaoqing));
        emojiList.add(new EmojiItem("[666]",R.raw.sixsixsix));
        emojiList.add(new EmojiItem("[黄牌]",R.raw.huangpai));
        emojiList.add(new EmojiItem("[红牌]",R.raw.hongpai));
        emojiList.add(new EmojiItem("[爱心]",R.raw.aixin));
        emojiList.add(new EmojiItem("[心碎]",R.raw.xinsui));
        emojiList.add(new EmojiItem("[红包]",R.raw.hongbao));
        emojiList.add(new EmojiItem("[花]",R.raw.hua));
        emojiList.add(new EmojiItem("[国足加油]",R.raw.guozujiayou));
        emojiList.add(new EmojiItem("[雪糕]",R.raw.xuegao));
        emojiList.add(new EmojiItem("[啤酒]",R.raw.pijiu));
        emojiList.add(new EmojiItem("[腿]",R.raw.jitui));
        emojiList.add(new EmojiItem("[棒]",R.raw.bang));
        emojiList.add(new EmojiItem("[大力神杯]",R.raw.dalishenbei));

    }

    public List<EmojiItem> getEmojiList(){
        return this.emojiList;
    }
}
