/*
 * Hosts a bottom tab bar that swaps one child fragment at a time into the x5view_index container.
 * initTabs runs in onCreate and builds the tab entries from parallel title and icon lists, adding
 * a store tab when the app's STORE meta-data flag is true or missing. onCreateView shows the news
 * fragment first and routes tab selection to switchTab, which creates child fragments lazily and
 * keeps them in fields for reuse. CurrentFragmentEvent posts on the default EventBus select a tab
 * from outside and can forward a news index after a delay.
 */
package me.zalverel.module.index;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.jpush.Analytics;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageBean;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.NavigationEntity;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.SportMainFragment;
import me.zalverel.module.guess.main.GuessFragment;
import me.zalverel.module.news.NewsFragment;
import me.zalverel.module.store.StoreFragment;
import me.zalverel.module.user.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Desc  :首页底部导航栏
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private CommonTabLayout tabLayout;
    /**
     * Child fragments are created on first selection and kept here, so returning to a tab reuses
     * the same instance rather than building a new one.
     */
    private NewsFragment newsFragment;
    UserFragment mineFragment;
    private SportMainFragment competitionFragment;
    private GuessFragment guessFragment;
    private StoreFragment storeFragment;

    private String TAG = "IndexFragment";


    /**
     * Position in this list is the position that switchTab receives, so its order must match the
     * switch cases there.
     */
    private ArrayList<CustomTabEntity> navigationItems = new ArrayList<>();


    public static IndexFragment newInstance() {
        IndexFragment indexFragment = new IndexFragment();
        return indexFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so each registration checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTabs();
    }

    /**
     * titles, selIcons and unselIcons are indexed together by i, so they must stay the same length
     * and in the same order. With STORE true the tabs are home, match, guess, store and mine at 0
     * to 4; with STORE false there are four tabs and mine sits at 3.
     */
    private void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("首页");
        titles.add("赛事");
        titles.add("竞猜");
        List<Integer> selIcons = new ArrayList<>();
        selIcons.add(R.drawable.home_checked_true);
        selIcons.add(R.drawable.match_checked_true);
        selIcons.add(R.drawable.guess_checked_true);
        List<Integer> unselIcons = new ArrayList<>();
        unselIcons.add(R.drawable.home_checked_false);
        unselIcons.add(R.drawable.match_checked_false);
        unselIcons.add(R.drawable.guess_checked_false);
        try {
            ApplicationInfo appInfo = HciApplication.getAppContext().getPackageManager().getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            // The default of true means a missing STORE key counts as enabled.
            if (appInfo.metaData.getBoolean("STORE", true)) {
                titles.add("商城");
                selIcons.add(R.drawable.store_checked_true);
                unselIcons.add(R.drawable.store_checked_false);
            }
            titles.add("我的");
            selIcons.add(R.drawable.person_checked_true);
            unselIcons.add(R.drawable.person_checked_false);
            // The loop is inside the try, so if the package lookup throws, navigationItems stays
            // empty and the tab bar gets no entries.
            for (int i = 0; i < titles.size(); i++) {
                navigationItems.add(new NavigationEntity(titles.get(i), selIcons.get(i), unselIcons.get(i)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_x5index, container, false);
        // When the fragment is detached, the view returns without tab setup, and tabLayout stays
        // null.
        if (getActivity() == null) return rootView;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        newsFragment = NewsFragment.newInstance();
        transaction.replace(R.id.x5view_index, newsFragment, "0");
        // commitAllowingStateLoss lets the commit go ahead after the activity has saved its state,
        // but the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        tabLayout = (CommonTabLayout) rootView.findViewById(R.id.navigation);
        tabLayout.setTabData(navigationItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // onDestroyView unregisters, so a view rebuilt without a new onCreate registers again
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Each case picks or lazily creates one child fragment, replaces the container's content with
     * it under the position as its tag, commits the transaction and logs an analytics event.
     */
    private void switchTab(int position) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) return;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (transaction == null) return;
        switch (position) {
            case 0:
                if (newsFragment == null) {
                    newsFragment = NewsFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, newsFragment, "0");
                transaction.commitAllowingStateLoss();
                Analytics.onEvent(getContext(), "home");
                break;
            case 1:
                if (competitionFragment == null) {
                    competitionFragment = new SportMainFragment();
                }
                transaction.replace(R.id.x5view_index, competitionFragment, "1");
                transaction.commitAllowingStateLoss();
                Analytics.onEvent(getContext(), "competition");
                break;
            case 2:
                if (guessFragment == null) {
                    guessFragment = new GuessFragment();
                }
                transaction.replace(R.id.x5view_index, guessFragment, "2");
                transaction.commitAllowingStateLoss();
                Analytics.onEvent(getContext(), "guess");
                break;
            // Position 3 depends on the layout built in initTabs, so the STORE flag is read again
            // here to choose the store fragment or the user fragment. Only the user branch logs an
            // analytics event.
            case 3:
                try {
                    ApplicationInfo appInfo = HciApplication.getAppContext().getPackageManager().getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo.metaData.getBoolean("STORE", true)) {
                        if (storeFragment == null) {
                            storeFragment = new StoreFragment();
                        }
                        transaction.replace(R.id.x5view_index, storeFragment, "3");
                        transaction.commitAllowingStateLoss();
                    } else {
                        if (mineFragment == null) {
                            mineFragment = UserFragment.newInstance();
                        }
                        transaction.replace(R.id.x5view_index, mineFragment, "3");
                        transaction.commitAllowingStateLoss();
                        Analytics.onEvent(getContext(), "mine");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Position 4 exists only when the store tab was added, so here the user fragment is
            // tagged "4" instead of "3".
            case 4:
                if (mineFragment == null) {
                    mineFragment = UserFragment.newInstance();
                }
                transaction.replace(R.id.x5view_index, mineFragment, "4");
                transaction.commitAllowingStateLoss();
                Analytics.onEvent(getContext(), "mine");
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // btn_refresh is matched but does nothing, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.img_server:
                Intent serverIntent = new Intent(getContext(), ServerActivity.class);
                // baseUrl is not declared in this class, so it comes from the BaseFragment
                // hierarchy.
                serverIntent.putExtra("url", baseUrl);
                startActivity(serverIntent);
                break;
            case R.id.btn_refresh:
                break;
            case R.id.img_screen:
                // The filter route is wrapped in a MessageBean and serialized to JSON with Gson.
                // It is then posted as an H_PUSH MessageEvent for whatever subscriber handles
                // pushed pages.
                MessageBean messageBean = new MessageBean("default", "筛选", "/score/filtrate?status=0");
                String payload = new Gson().toJson(messageBean);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.H_PUSH, payload));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is the only place the fragment unregisters, and it matches the registrations in
        // onCreate and onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Selects a tab from outside by moving the tab bar indicator and then swapping the content
     * with switchTab. The event is ignored while the activity's back stack holds more than one
     * entry. For example, with five tabs, index 2 selects the guess tab and shows GuessFragment.
     */
    @Subscribe
    public void setCurrentItem(final CurrentFragmentEvent event) {
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (tabLayout.getTabCount() < event.getIndex()) return;
        tabLayout.setCurrentTab(event.getIndex());
        switchTab(event.getIndex());
        // The transaction from switchTab is committed asynchronously, so the NewsFragmentEvent is
        // posted 500 ms later so that it follows that commit. The value -1 for newsIndex means no
        // news item should be forwarded.
        if (event.getIndex() == 0 && event.getNewsIndex() != -1) {
            // new Handler() binds to the current thread's Looper. The subscriber runs on the
            // posting thread, so a CurrentFragmentEvent that opens a news item must be posted from
            // a thread that has a Looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewsFragmentEvent(event.getNewsIndex()));
                }
            }, 500);
        }
    }

}
