// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser (bullet-comment renderer, not served by any registry):
// turns a loaded data source into comments; subclasses say how in parse().
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuTimer mTimer;
    protected DanmakuContext mContext;
    private IDanmakus danmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        this.mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        this.mContext = config;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        this.mTimer = timer;
        return this;
    }

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            if (mDataSource != null) {
                mDataSource.release();
            }
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
