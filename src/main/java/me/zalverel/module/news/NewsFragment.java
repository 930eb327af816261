/*
 * News home with four paged tabs (news, video, live and expert), built fresh each time the view is
 * created. It registers on the default EventBus in onCreateView and unregisters in onDestroyView,
 * so NewsFragmentEvent page switches are only handled while a view exists. The search icon posts a
 * SEARCH MessageFragmentEvent, and the video page calls back through LiveRefreshListener.
 */
package me.zalverel.module.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.expert.ExpertFragment;
import me.zalverel.module.news.live.LiveRoomListFragment;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.module.news.live.listener.LiveRefreshListener;
import me.zalverel.module.news.top.NewsTopFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：资讯、视频、直播、专家四个页面，NewsFragmentEvent 切换页面
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, LiveRefreshListener {

    /**
     * The order must match the fragments list in initView, and NewsFragmentEvent indices use the
     * same order: 0 news, 1 video, 2 live, 3 expert.
     */
    private static final String[] TITLES = {"资讯", "视频", "直播", "专家"};

    private View rootView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        // EventBus rejects a second registration of the same subscriber, which is why registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_news);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_news);
        rootView.findViewById(R.id.img_search).setOnClickListener(this);

        NewsTopFragment topFragment = new NewsTopFragment();
        Bundle args = new Bundle();
        args.putInt("cateId", -1);
        topFragment.setArguments(args);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(topFragment);
        VodListFragment vodListFragment = VodListFragment.getInstance();
        vodListFragment.setCallback(this);
        fragments.add(vodListFragment);
        fragments.add(new LiveRoomListFragment());
        fragments.add(new ExpertFragment());
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(TITLES)));
        tabLayout.setViewPager(viewPager, TITLES);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search) {
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.SEARCH));
        }
    }

    /**
     * 视频页拖动播放进度时，页签不随手势翻页
     */
    @Override
    public void onRefresh() {
        // A ViewGroup clears this flag when a new touch begins, so it holds only for the current
        // gesture.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * MAIN delivery runs this on the main thread whichever thread posts the event, as
     * setCurrentItem requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsFragmentEvent(NewsFragmentEvent event) {
        // Out-of-range indices such as -1 or 4 are ignored; 2 selects the live page.
        if (event.getIndex() >= 0 && event.getIndex() < TITLES.length) {
            viewPager.setCurrentItem(event.getIndex());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching a ViewPager whose view is gone; the next
        // onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
