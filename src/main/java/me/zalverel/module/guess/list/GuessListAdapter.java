/*
 * Football guess list built on the esports EventListAdapter2. The constructor forwards everything
 * and passes sportFid twice, filling the last two base parameters with the same value.
 * setShowNoMore forwards its flag, unchanged, to setHasMore.
 */
package me.zalverel.module.guess.list;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.electronic.adapter.EventListAdapter2;

/**
 * 竞猜赛事列表适配器(足球等)：与电竞列表共用行布局与投注入口
 */
public class GuessListAdapter extends EventListAdapter2 {

    public GuessListAdapter(List<EventListBean> events, Activity activity, BaseFragment fragment, FragmentManager fragmentManager,
                            List<String> banners, List<BannerInfoDB> bannerData, String categoryId, String sportFid) {
        super(events, activity, fragment, fragmentManager, banners, bannerData, categoryId, sportFid, sportFid);
    }

    public void setShowNoMore(boolean showNoMore) {
        setHasMore(showNoMore);
    }
}
