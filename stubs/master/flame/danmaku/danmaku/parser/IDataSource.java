// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.IDataSource (bullet-comment renderer, not served by any registry):
// the loaded data a parser reads.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
