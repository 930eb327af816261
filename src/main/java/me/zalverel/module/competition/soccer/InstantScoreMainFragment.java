/*
 * Hosts the score tabs in a ViewPager with a sliding tab strip and routes filtering and refreshes
 * to them. The filter button opens FiltrateActivity with selectedDate and an "over" flag. The
 * returned areas, countries and competitions are applied to whichever tab is current when the
 * result arrives. CompetitionScoreFragmentEvent posts on EventBus refresh all tabs, the current
 * tab or chosen tabs, depending on their status value. selectedLeagueIds is static and is read and
 * written by CompetitionFiltrateFragment.
 */
package me.zalverel.module.competition.soccer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.jpush.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.MatchListFragment;
import me.zalverel.module.competition.filter.CompetitionPagerAdapter;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 即时比分Fragment
 */

public class InstantScoreMainFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private SlidingTabLayout tabLayout;
    ViewPager viewPager;
    public static String selectedDate = "";
    public static List<Integer> selectedMatchIds = new ArrayList<>();
    /**
     * Static, so it outlives this fragment and the filter screen; CompetitionFiltrateFragment
     * treats an empty list as a request to tick every league.
     */
    public static List<Integer> selectedLeagueIds = new ArrayList<>(); // 赛事Id集合

    private CompetitionPagerAdapter pagerAdapter;
    private MatchListFragment[] fragments;
    private View screenButton;

    private String tag = InstantScoreMainFragment.class.getSimpleName();

    public static InstantScoreMainFragment newInstance() {
        InstantScoreMainFragment instantScoreFragment = new InstantScoreMainFragment();
        return instantScoreFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same object registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, padding the content below the status bar and setting the
        // light-status-bar UI flag.
        rootView.setPadding(0, StatusBarUtil2.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil2.setSystemUiVisibility(getActivity(),View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once, but setupTabs still runs on every view creation and builds a new pager
        // adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_instantscore_main, container, false);
            initView();
        }
        setupTabs();
        return rootView;
    }

    @Override
    protected void initView() {
        screenButton = rootView.findViewById(R.id.img_screen);
        screenButton.setOnClickListener(this);
        rootView.findViewById(R.id.tv_Pay).setOnClickListener(this);

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.title_instant);
        viewPager = (ViewPager) rootView.findViewById(R.id.matchlist_contains);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Tab 3 (关注) has no filter, so the screen button is disabled there; every page
                // change is also reported to Analytics with its index as a string.
                if (position == 3) {
                    screenButton.setEnabled(false);
                }else{
                    screenButton.setEnabled(true);
                }
                Map<String,String> map = new HashMap<>();
                map.put("competition_index",position+"");
                Analytics.onEvent(getContext(),"competition_tab",map);
            }
        });
    }

    private void setupTabs() {
        // fragments is null on the first call and otherwise holds the array saved in onDestroy.
        pagerAdapter = new CompetitionPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, new String[]{"即时", "赛程", "赛果", "关注"});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_screen: {
                 if(viewPager.getCurrentItem()!=3){
                     Intent intent = new Intent(getContext(), FiltrateActivity.class);
                     intent.putExtra("date", selectedDate);
                     // Tab 2 (赛果) passes over=1 and other tabs pass 0; request code 2 is matched
                     // again in onActivityResult.
                     if (viewPager.getCurrentItem() == 2) {
                         intent.putExtra("over", 1);
                     } else {
                         intent.putExtra("over", 0);
                     }
                     startActivityForResult(intent, 2);
                 }
                break;
            }
            case R.id.tv_Pay:{
                LoginChecker.checkLogin(InstantScoreMainFragment.this, 0, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the adapter's fragments so that a later setupTabs on this instance passes them to
        // the new adapter.
        fragments = pagerAdapter.getFragments();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void updateData(CompetitionScoreFragmentEvent event) {
        // Status 1 refreshes every tab and status 2 the current one. Status 3 refreshes tab 3 when
        // another tab is showing, and tabs 0 and 1 when tab 3 itself is showing.
        switch (event.getUpdateStatus()) {
            case 1: {
                pagerAdapter.refreshAll();
                break;
            }
            case 2: {
                pagerAdapter.refreshItem(viewPager.getCurrentItem());
                break;
            }
            case 3: {
                if (viewPager.getCurrentItem() != 3) {
                    pagerAdapter.refreshItem(3);
                } else {
                    pagerAdapter.refreshItem(0);
                    pagerAdapter.refreshItem(1);
                }
                break;
            }
            default:break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // The filter goes to whichever tab is current when the result arrives, and a null slot
            // is skipped. Any of the three lists is null if its extra is absent.
            MatchListFragment list = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
            if (list != null) {
                list.setFilter(data.getStringArrayListExtra("areas"), data.getIntegerArrayListExtra("countrys"),
                        data.getIntegerArrayListExtra("competitions"));
                list.beginRefresh();
            }
        }
    }
}
