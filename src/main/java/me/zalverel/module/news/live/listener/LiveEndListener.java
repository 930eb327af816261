/*
 * Single callback invoked when a live session has ended.
 */
package me.zalverel.module.news.live.listener;

public interface LiveEndListener {

    void onLiveEnd();
}
