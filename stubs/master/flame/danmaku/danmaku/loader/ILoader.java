// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.ILoader (bullet-comment renderer, not served by any registry):
// reads comment data for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    IDataSource<?> getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
