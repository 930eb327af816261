// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.android.AndroidFileSource (bullet-comment renderer, not served by any registry):
// loaded data held in memory and read as a stream.
package master.flame.danmaku.danmaku.parser.android;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {
    private byte[] bytes;

    public AndroidFileSource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public InputStream data() {
        return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
    }

    @Override
    public void release() {
        bytes = null;
    }
}
