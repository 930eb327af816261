/*
 * Reuses SpListAdapter unchanged for esports markets. setEventInfo is only a renamed setEventData,
 * and it must be called before any option tap can open a bet slip, because openBetSlip returns
 * early while the event data is null.
 */
package me.zalverel.module.guess.adapter;

import android.content.Context;

import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.adapter.SpListAdapter;

/**
 * 电竞比赛的竞猜玩法列表
 */
public class GuessAdapter extends SpListAdapter {

    public GuessAdapter(Context context, List<SpListBean> data, boolean isLive, ItemLayoutProvider<SpListBean> layoutProvider) {
        super(context, data, isLive, layoutProvider);
    }

    public void setEventInfo(EventInfoResp.DataBean eventInfo) {
        setEventData(eventInfo);
    }
}
