/*
 * Shows a match's guessing odds in two swipeable pages, hot odds and score odds, kept in step with
 * a two-button radio tab bar. Arguments read in onCreate are copied to each page by addTab.
 * Swiping a page clicks the matching radio button, and checking a button moves the pager, so both
 * paths end in onCheckedChanged, which styles the buttons and logs an analytics event.
 * currentFragment tracks the visible page so the app bar listener can turn pull-to-refresh on or
 * off for it.
 */
package me.zalverel.module.guess.soccer.matchdetail.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.ScoreOddsFragment;

public class GuessTabsFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton hotButton;
    private RadioButton scoreButton;
    private ViewPager viewPager;
    /**
     * Set in setupTabs and onPageSelected, and read by the app bar offset listener.
     */
    private Fragment currentFragment;

    /**
     * Read from the arguments but not passed on to the pages by addTab.
     */
    private int statusCode;
    private String competitionId;
    private String matchType;
    private String categoryId;

    /**
     * List index is the page index, and it must match the radio button order: 0 is hot, 1 is
     * score.
     */
    private List<Fragment> fragments;

    public static GuessTabsFragment newInstance() {
        GuessTabsFragment f = new GuessTabsFragment();
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        matchType = getArguments().getString("matchType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept on the fragment, so a later onCreateView returns it without
        // building the tabs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guessing, container,
                    false);
            initView();
            setupTabs();
        }
        return rootView;
    }

    private void setupTabs() {
        fragments = new ArrayList<Fragment>();
        addTab(HotOddsFragment.newInstance());
        addTab(ScoreOddsFragment.newInstance());

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments,
                null);
        viewPager.setAdapter(adapter);
        // The listener has to be set before the click below, so the click runs onCheckedChanged,
        // which colours the hot button, shows page 0 and logs the starting tab.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.getChildAt(0).performClick();
        currentFragment = fragments.get(0);
    }

    @Override
    protected void initView() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_guess);
        hotButton = (RadioButton) rootView.findViewById(R.id.rb_hot);
        scoreButton = (RadioButton) rootView.findViewById(R.id.rb_score);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpGuess);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int i) {
                // Clicking the button for page i leads to onCheckedChanged calling
                // setCurrentItem(i) on the page already shown, so the two listeners do not loop.
                tabGroup.getChildAt(i).performClick();
                currentFragment = fragments.get(i);
            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }

            @Override
            public void onPageScrolled(final int i, final float v, final int i1) {

            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {
                // The offset is 0 when the app bar is fully expanded and negative once it scrolls
                // up, so pull-to-refresh works only when fully expanded; for example, an offset of
                // -40 turns it off.
                if (currentFragment instanceof HotOddsFragment) {
                    ((HotOddsFragment) currentFragment).refreshLayout.setRefreshable
                            (i < 0 ? false : true);
                } else if (currentFragment instanceof ScoreOddsFragment) {
                    ((ScoreOddsFragment) currentFragment).refreshLayout.setRefreshable
                            (i < 0 ? false : true);
                }
            }
        });
    }

    /**
     * Each page gets its own Bundle with the competition, category and match type; statusCode is
     * not included.
     */
    private void addTab(final Fragment f) {
        Bundle b = new Bundle();
        b.putString("competitionId", competitionId);
        b.putString("categoryId", categoryId);
        b.putString("matchType", matchType);
        f.setArguments(b);
        fragments.add(f);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        HashMap<String, String> map = new HashMap<>();
        // The button that was checked turns white and the other turns grey; any other id changes
        // nothing and logs an empty map.
        switch (checkedId) {
            case R.id.rb_hot:
                map.put("guess_tab_item", "hot");
                hotButton.setTextColor(Color.WHITE);
                scoreButton.setTextColor(getResources().getColor(
                        R.color.color_9b9b9b));
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_score:
                map.put("guess_tab_item", "score");
                hotButton.setTextColor(getResources().getColor(
                        R.color.color_9b9b9b));
                scoreButton.setTextColor(Color.WHITE);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
        Analytics.onEvent(getContext(), "details_tab_item", map);
    }

}
