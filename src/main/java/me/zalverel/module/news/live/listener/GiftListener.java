/*
 * Callbacks for a loaded gift list and for each gift sent with combo count.
 */
package me.zalverel.module.news.live.listener;

import java.util.List;

import me.zalverel.bean.GiftInfoBean;

public interface GiftListener {

    void onGiftListLoaded(List<GiftInfoBean.DataBean.ListBean > gifts);

    void onGiftSent(String itemNo, int currentCombo, int giftSeq);
}
