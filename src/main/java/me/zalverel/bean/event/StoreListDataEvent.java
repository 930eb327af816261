/*
 * Carries an index and a refresh flag, both fixed at construction and changeable later. The index
 * is either a tab position, FIRST to SIXTH as 0 to 5, or a negative action code from REFRESH (-1)
 * down to CLOSE_ALL (-5).
 */
package me.zalverel.bean.event;

public class StoreListDataEvent {

    public StoreListDataEvent(int index, boolean refresh) {
        this.index = index;
        this.refresh = refresh;
    }

    public static final int FIRST = 0;
    public static final int SECEND = 1;
    public static final int THIRd = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
    public static final int SIXTH = 5;
    /**
     * Action codes are all negative, so they never clash with the 0 to 5 positions and one int
     * field can hold either kind.
     */
    public static final int REFRESH = -1;  //刷新
    public static final int LOADMORE = -2;  //加载更多
    public static final int LOADMORE_CLOSE = -3;  //加载完成 关闭加载更多
    public static final int LOADMORE_STATUS = -4;  //加载更多刷新  需要判断 boolean 值
    public static final int CLOSE_ALL = -5;   //关闭所有


    private boolean refresh;
    private int index;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
