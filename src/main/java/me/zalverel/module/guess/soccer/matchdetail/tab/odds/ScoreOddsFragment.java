/*
 * Score-market page: it reuses HotOddsFragment whole and only inverts the market filter.
 */
package me.zalverel.module.guess.soccer.matchdetail.tab.odds;

import android.support.v4.app.Fragment;

import me.zalverel.bean.resp.SpListBean;

/**
 * 赛前竞猜"比分"页：比分类玩法
 */
public class ScoreOddsFragment extends HotOddsFragment {

    public static Fragment newInstance() {
        return new ScoreOddsFragment();
    }

    static boolean isScoreMarket(SpListBean sp) {
        // For example, "CS" and "Total_Score" match but "1x2" does not; a null key counts as no
        // match.
        String key = sp.getSp() == null ? "" : sp.getSp().toLowerCase();
        return key.equals("cs") || key.contains("score") || key.contains("correct");
    }

    @Override
    protected boolean accepts(SpListBean sp) {
        return isScoreMarket(sp);
    }
}
