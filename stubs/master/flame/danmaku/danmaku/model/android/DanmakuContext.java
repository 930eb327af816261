// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuContext (bullet-comment renderer, not served by any registry):
// the display settings shared by a renderer and its comments, and their factory.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    private int danmakuStyle;
    private float styleValue;
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1.0f;
    private float scaleTextSize = 1.0f;
    private int margin;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private final Map<Integer, Boolean> overlappingPrevented = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * The style is only stored, as are the merging flag and the overlap rule below, since nothing
     * in this class reads them; the library applies them when it draws comments.
     */
    public DanmakuContext setDanmakuStyle(int style, float value) {
        this.danmakuStyle = style;
        this.styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines.clear();
        if (maxLinesPair != null) {
            maximumLines.putAll(maxLinesPair);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) {
        overlappingPrevented.clear();
        if (preventPair != null) {
            overlappingPrevented.putAll(preventPair);
        }
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public int getDanmakuMargin() {
        return margin;
    }

    /** The most lines comments of this type may take, or 0 for no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

}
