/*
 * Hosts four child fragments (live, schedule, results and followed) in a ViewPager with a sliding
 * tab strip. Each child gets the sport ids from this fragment's own arguments. The view, tabs and
 * child list are built once and reused when the view is recreated. While its view exists, the
 * fragment is subscribed to the default EventBus. It turns the status in each
 * CompetitionScoreFragmentEvent into refresh calls on the matching children.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 赛事分类页面的父页面
 */
public class CompetitionPagerFragment extends BaseFragment {

    /**
     * 布局页面
     */
    private View rootView;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * The order here is the tab order, and it must line up with the titles array in setupTabs. It
     * is filled only once, because setupTabs runs only while rootView is null.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private String sportId;
    private String sportFid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read here so that addTab can copy them into every child's arguments before the
        // pager is set up.
        sportId = getArguments().getString("sport_id");
        sportFid = getArguments().getString("sport_fid");
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView, so no events are delivered while the
        // view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView. Without this guard, a recreated view would add the four
        // children to fragments a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_competition_soccer, container, false);
            initView();
            setupTabs();
        }
        // EventBus throws if the same subscriber is registered twice, so the check is needed when
        // onCreateView runs again for a reused view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabCompetition);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpCompetition);
    }

    private void setupTabs() {
        //即时
        LiveScoreFragment liveScoreFragment = new LiveScoreFragment();
        addTab(liveScoreFragment);
        //赛程
        DateFilterFragment scheduleFragment = new DateFilterFragment();
        addTab(scheduleFragment);
        //赛果
        FilterResultFragment resultFragment = new FilterResultFragment();
        addTab(resultFragment);
        //关注
        SportMatchListFragment sportMatchListFragment = new SportMatchListFragment();
        addTab(sportMatchListFragment);
        //设置适配器
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, null));
        // Titles are matched by index: fragments[0] is "即时" (live) and fragments[3] is "关注"
        // (followed). Adding a tab means changing both lists in the same order.
        String[] titles = {"即时", "赛程", "赛果", "关注"};
        tabLayout.setViewPager(viewPager, titles);
    }

    private void addTab(Fragment fragment) {
        Bundle argu = new Bundle();
        argu.putString("sport_id", sportId);
        argu.putString("sport_fid", sportFid);
        fragment.setArguments(argu);
        fragments.add(fragment);
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event. The
     * refresh calls then run on that thread.
     */
    @Subscribe
    public void updateFragment(CompetitionScoreFragmentEvent event) {
        int status = event.getUpdateStatus();
        dispatchStatus(status);
    }

    /**
     * Status 3 refreshes only the followed list. Status 4 refreshes both the live and schedule
     * fragments. Any other status does nothing. For example, status 4 over [live, schedule,
     * results, followed] calls live.refresh() and schedule.refresh(), and skips results and
     * followed.
     */
    private void dispatchStatus(int status) {
        for (Fragment fragment : fragments) {
            switch (status) {
                case 3:
                    if (fragment instanceof SportMatchListFragment) {
                        ((SportMatchListFragment) fragment).refresh();
                        // The loop stops at the first followed-list fragment, since only one is
                        // added.
                        return;
                    }
                    break;
                case 4:
                    if (fragment instanceof LiveScoreFragment) {
                        ((LiveScoreFragment) fragment).refresh();
                    } else if (fragment instanceof DateFilterFragment) {
                        ((DateFilterFragment) fragment).refresh();
                    }
                    break;
            }
        }
    }
}
