/*
 * Hosts a tabbed pager with one CompetitionPagerFragment per sport, built from a navigation list.
 * Each onCreateView asks the server for the list under the key "match". A usable answer rebuilds
 * the tabs and saves every item to NavDao. An empty answer or a failure falls back to the stored
 * list instead, and the tabs stay unchanged if that is empty too. A menu dialog gets the same list
 * and switches the pager to the chosen entry.
 */
package me.zalverel.module.competition;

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
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.db.dao.NavDao;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.bet.MenuDialog;
import me.zalverel.module.competition.fragment.CompetitionPagerFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.StatusBarUtil2;

public class SportMainFragment extends BaseFragment implements View.OnClickListener, MenuDialog.OnMenuItemSelectedListener {
    /**
     * Kept across view re-creation, so the views and the pager adapter are set up once, while the
     * nav list is reloaded on every onCreateView.
     */
    private View rootView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Null until a list is first applied; until then the menu button does nothing.
     */
    private List<NavDB> navList;
    private MenuDialog sportMenu;
    private NavDao navDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sportMenu = new MenuDialog();
        sportMenu.setOnItemSelectedListener(this);
        // Built here, where the fragment already has a context, because both loadNav callbacks
        // read the cache.
        navDao = new NavDao(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // setPadding sets absolute values, so repeating it on each resume does not add up; the top
        // inset keeps content below the status bar.
        rootView.setPadding(0, StatusBarUtil2.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil2.setStatusBarFlag(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sport_main, container, false);
            initView();
            setupPager();
        }
        loadNav();
        return rootView;
    }

    private void setupPager() {
        if (getActivity() != null) {
            // applyNav calls refresh on the adapter created here, so it depends on this having run
            // with an activity present.
            pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), fragments, null);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void loadNav() {
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("match");
        ApiClient.getInstance().post(this, ApiUrls.NAV, params, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                CustomerNavResp navResp = (CustomerNavResp) response;
                // A missing list at any level counts as empty and takes the same cache fallback as
                // onFail.
                if (navResp == null || navResp.getData() == null || navResp.getData().getNav_list() == null) {
                    // 如果请求数据为空，则使用缓存数据
                    List<NavDB> cached = navDao.getAll();
                    if (cached != null && cached.size() > 0) {
                        navList = cached;
                        applyNav();
                    }
                    return;
                }
                navList = navResp.getData().getNav_list();
                applyNav();
            }

            @Override
            public void onFail(int code, String message) {
                List<NavDB> cached = navDao.getAll();
                if (cached != null && cached.size() > 0) {
                    navList = cached;
                    applyNav();
                }
            }
        });
    }

    private void applyNav() {
        // Clearing first rebuilds the page list on every load, so reloads do not add duplicate
        // pages.
        fragments.clear();
        int length = navList.size();
        String[] tabTitles = new String[length];
        for (int i = 0; i < navList.size(); i++) {
            tabTitles[i] = navList.get(i).getName();
            // Each tab gets a fresh fragment carrying sport_id and sport_fid as arguments; titles
            // and fragments share the same index.
            addSportFragment(new CompetitionPagerFragment(), navList.get(i).getSport_id(), navList.get(i).getSport_fid());
            // Saving each item keeps the cache in step with the last list shown, even when that
            // list came from the cache itself.
            navDao.save(navList.get(i));
        }
        tabLayout.setViewPager(viewPager, tabTitles);
        pagerAdapter.refresh();
    }

    private void addSportFragment(Fragment fragment, String sportId, String sportFid) {
        Bundle arg = new Bundle();
        arg.putString("sport_id", sportId);
        arg.putString("sport_fid", sportFid);
        fragment.setArguments(arg);
        fragments.add(fragment);
    }

    @Override
    protected void initView() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.stlSportTitle);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpCategory);
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                // The menu opens only after a list has been applied, and it receives that same
                // list.
                if (navList != null) {
                    sportMenu.setNavList(navList);
                    if (getActivity() != null) {
                        sportMenu.showMenu(getActivity().getSupportFragmentManager(), "menu");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelected(int selectedTabId) {
        // The selected value is used directly as a pager index.
        viewPager.setCurrentItem(selectedTabId);
    }
}
