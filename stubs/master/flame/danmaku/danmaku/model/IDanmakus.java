// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDanmakus (bullet-comment renderer, not served by any registry):
// a collection of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    List<BaseDanmaku> getCollection();
}
