/*
 * Exposes a fixed slice height of 512 through a static getter.
 */
package me.zalverel.views.htmltext;

/**
 * 大图按固定高度切片解码，避免一次解码整张图导致内存溢出。
 */
public class SliceConfig {
    private static final int SLICE_HEIGHT = 512;

    public static int getSliceHeight() {
        return SLICE_HEIGHT;
    }
}
