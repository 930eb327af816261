/*
 * Supplies the four pages of a pager, each a match-list fragment that is created lazily in an
 * array the caller may pass in and read back through getFragments. getItem fills a slot only when
 * it is empty, so fragments already in a caller-supplied array are reused rather than replaced.
 * refreshItem and refreshAll call beginRefresh only on slots that are already filled. The page
 * count and the page titles both come from the four-entry titles array.
 */
package me.zalverel.module.competition.filter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.module.competition.MatchListFragment;
import me.zalverel.module.competition.soccer.LiveScoreFragment;
import me.zalverel.module.competition.soccer.MatchAttentionFragment;
import me.zalverel.module.competition.soccer.MatchResultFragment;
import me.zalverel.module.competition.soccer.MatchScheduleFragment;

public class CompetitionPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"即时", "赛程", "赛果", "关注"};
    /**
     * Slot index equals page position. Slot 0 is live scores, 1 is schedule, 2 is results and 3 is
     * followed matches, matching the order of titles.
     */
    private MatchListFragment[] fragments;

    public MatchListFragment[] getFragments() {
        return fragments;
    }

    public CompetitionPagerAdapter(FragmentManager fragmentManager, MatchListFragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null array from the constructor is replaced here with four empty slots, so the pages
        // are built lazily either way.
        if (fragments == null) {
            fragments = new MatchListFragment[4];
        }
        if (position == 0) {
            if (fragments[0] == null) {
                fragments[0] = new LiveScoreFragment();
            }
            return fragments[0];
        } else if (position == 1) {
            if (fragments[1] == null) {
                fragments[1] = new MatchScheduleFragment();
            }
            return fragments[1];
        } else if (position == 2) {
            if (fragments[2] == null) {
                fragments[2] = new MatchResultFragment();
            }
            return fragments[2];
        } else if (position == 3) {
            if (fragments[3] == null) {
                fragments[3] = new MatchAttentionFragment();
            }
            return fragments[3];
        } else {
            // Never reached while getCount returns 4. A position outside 0..3 would get a fresh
            // fragment that is not stored in the array.
            return new LiveScoreFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void refreshItem(int item) {
        // An empty slot is skipped, so a page that getItem has not built yet is not refreshed.
        if (fragments[item] != null) {
            fragments[item].beginRefresh();
        }
    }

    public void refreshAll() {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                fragments[i].beginRefresh();
            }
        }
    }
}
