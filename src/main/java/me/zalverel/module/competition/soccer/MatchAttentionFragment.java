/*
 * Shows the user's followed matches by specializing a shared match list fragment. bindViews hides
 * the title bar and installs an adapter over the inherited matchItems, and queryMatches fetches
 * followed matches using the inherited lastDataYear.
 */
package me.zalverel.module.competition.soccer;

import android.os.Bundle;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.module.competition.MatchListFragment;
import me.zalverel.module.competition.filter.MatchScoreAdapter;

/**
 * 关注列表
 */
public class MatchAttentionFragment extends MatchListFragment {


    public MatchAttentionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        // The parent's binding runs first, and the lines below then override its title bar
        // visibility and list adapter.
        super.bindViews();
        titleBar.setVisibility(View.GONE); // 不显示赛事标题栏

        adapter = new MatchScoreAdapter(getContext(), this, matchItems, getActivity(), R.string.noDataAttention, R.drawable.data_no, true);
        // Unfollowing a match drops its row, so this list holds only followed matches.
        adapter.setRemoveOnUnfollow(true);
        listView.setAdapter(adapter);
    }

    @Override
    protected List<MatchScoreItemInfoDB> queryMatches(InstantMatch instantMatch, InstantDetailReq req) {
        return instantMatch.getMatchAttentionInfoList(req, lastDataYear); // 请求"我关注的"赛事列表
    }

    /**
     * Left empty, so a data update does no extra work in this list.
     */
    @Override
    protected void onDataUpdated() {

    }
}
