// Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (bullet-comment renderer, not served by any registry):
// a View that keeps the comments it is given (parsed at prepare, added later) and, once started and shown, draws
// each one while its time lasts: scrolling ones from right to left on the next free line, fixed ones centred at
// the top or bottom. It tells its Callback when it is prepared, as its clock runs, and when a comment first shows.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Danmakus danmakus = new Danmakus();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean started;
    private boolean visible = true;
    private boolean showFps;
    private boolean drawingCache;
    private long baseUptime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            timer.update(SystemClock.uptimeMillis() - baseUptime);
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        if (config != null) {
            this.config = config;
        }
        // Parsing and the prepared callback both run on the main thread here; the library does
        // both on its own drawing thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (parser != null) {
                    IDanmakus parsed = parser.setConfig(DanmakuView.this.config).setTimer(timer).getDanmakus();
                    if (parsed != null) {
                        for (BaseDanmaku item : parsed.getCollection()) {
                            danmakus.addItem(item);
                        }
                    }
                }
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        started = true;
        baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void show() {
        visible = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        visible = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void showFPS(boolean show) {
        // Only stored here; the library draws the frame rate on the view when this is on.
        this.showFps = show;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Only stored, and no cache is used here; the library caches rendered comments as bitmaps.
        this.drawingCache = enable;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
        }
    }

    /** Every comment this view holds, shown or still to come. */
    public IDanmakus getDanmakus() {
        return danmakus;
    }

    @Override
    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !visible) {
            return;
        }
        long now = timer.currMillisecond;
        int width = getWidth();
        float scale = config.getScaleTextSize();
        int margin = config.getDanmakuMargin();
        int scrollLine = 0;
        int topLine = 0;
        int bottomLine = 0;
        List<BaseDanmaku> items = danmakus.getCollection();
        for (BaseDanmaku item : items) {
            if (!item.isShown(now)) {
                continue;
            }
            if (shown.add(item) && callback != null) {
                callback.danmakuShown(item);
            }
            String text = item.text == null ? "" : item.text.toString();
            paint.setTextSize(item.textSize * scale);
            paint.setColor(item.textColor);
            float textWidth = paint.measureText(text);
            float lineHeight = paint.getTextSize() + item.padding * 2 + margin;
            int type = item.getType();
            float x;
            float y;
            if (type == BaseDanmaku.TYPE_FIX_TOP || type == BaseDanmaku.TYPE_FIX_BOTTOM) {
                x = (width - textWidth) / 2;
                if (type == BaseDanmaku.TYPE_FIX_TOP) {
                    y = lineHeight * (++topLine);
                } else {
                    y = getHeight() - lineHeight * (bottomLine++);
                }
            } else {
                int maxLines = config.getMaximumLines(type);
                int line = maxLines > 0 ? scrollLine % maxLines : scrollLine;
                scrollLine++;
                float progress = (now - item.getTime()) / (float) item.getDuration();
                float travel = (width + textWidth) * progress;
                x = type == BaseDanmaku.TYPE_SCROLL_LR ? travel - textWidth : width - travel;
                y = lineHeight * (line + 1);
            }
            canvas.drawText(text, x, y, paint);
        }
    }
}
