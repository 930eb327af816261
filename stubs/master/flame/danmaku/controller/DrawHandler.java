// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.DrawHandler (bullet-comment renderer, not served by any registry):
// here only its Callback, what a renderer tells the app as it prepares and draws.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
