// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (bullet-comment renderer, not served by any registry):
// what a comment renderer view offers.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void show();

    void hide();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();
}
