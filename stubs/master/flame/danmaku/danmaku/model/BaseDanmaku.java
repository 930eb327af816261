// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (bullet-comment renderer, not served by any registry):
// one comment, its text, style, type and the time it appears.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int borderColor;
    public int padding;
    public byte priority;
    public boolean isLive;

    private final int type;
    private long time;
    private final long duration;

    /**
     * Type and duration are fixed here when the object is built; the library's BaseDanmaku is
     * abstract, and its instances come from DanmakuFactory.
     */
    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isTimeOut(long currentTime) {
        return currentTime - time >= duration;
    }

    public boolean isShown(long currentTime) {
        return currentTime >= time && !isTimeOut(currentTime);
    }
}
