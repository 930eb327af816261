/*
 * Callbacks reporting a live stream's start or its error.
 */
package me.zalverel.module.news.live.listener;

public interface LiveStateListener {

    void onLiveStart();


    void onLiveError();

}
