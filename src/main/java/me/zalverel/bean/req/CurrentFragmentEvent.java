/*
 * Holds a fragment index and an optional news index, which defaults to -1 when no news index is
 * given.
 */
package me.zalverel.bean.req;

public class CurrentFragmentEvent {
    private int index;

    public int getNewsIndex() {
        return newsIndex;
    }

    public void setNewsIndex(int newsIndex) {
        this.newsIndex = newsIndex;
    }

    /**
     * The initializer runs inside the one-argument constructor. new CurrentFragmentEvent(2) gives
     * index 2 and newsIndex -1.
     */
    private int newsIndex = -1;

    public CurrentFragmentEvent(int index) {
        this.index = index;
    }

    /**
     * this(index) applies the -1 default first, and the next line then overwrites it. (2, 5) ends
     * with newsIndex 5.
     */
    public CurrentFragmentEvent(int index, int newsIndex) {
        this(index);
        this.newsIndex = newsIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
