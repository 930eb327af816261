// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (bullet-comment renderer, not served by any registry):
// what a comment renderer view offers.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void show();

    void hide();

    boolean isShown();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    IDanmakus getCurrentVisibleDanmakus();

    long getCurrentTime();
}
