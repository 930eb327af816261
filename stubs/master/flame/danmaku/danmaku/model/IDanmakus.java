// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDanmakus (bullet-comment renderer, not served by any registry):
// a collection of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    void clear();

    List<BaseDanmaku> getCollection();
}
