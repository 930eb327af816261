// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory (bullet-comment renderer, not served by any registry):
// makes the loader for a data format; every format's loader reads the whole stream into memory.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /**
     * The tag is ignored, so every tag, unknown ones included, gets a new stream loader; the
     * library returns its format's shared loader, and null for an unknown tag.
     */
    public static ILoader create(String tag) {
        return new StreamLoader();
    }

    private static class StreamLoader implements ILoader {
        private AndroidFileSource dataSource;

        @Override
        public IDataSource<?> getDataSource() {
            return dataSource;
        }

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                dataSource = new AndroidFileSource(out.toByteArray());
            } catch (IOException e) {
                throw new IllegalDataException(e);
            }
        }
    }
}
