/*
 * Single callback asking the implementer to refresh the live content.
 */
package me.zalverel.module.news.live.listener;

public interface LiveRefreshListener {

    void onRefresh();
}
