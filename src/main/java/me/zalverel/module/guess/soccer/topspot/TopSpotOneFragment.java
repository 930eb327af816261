/*
 * Shows the first rank list: it reads rankType from the fragment arguments, binds OneRankAdapter
 * to a list it owns, and refills that list from the JSON text the base class delivers.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.TopSpotOneResp;
import me.zalverel.bean.resp.TopSpotOneResp.DataBean.RanklistBean;
import me.zalverel.module.guess.soccer.topspot.adapter.OneRankAdapter;

/**
 * 排行一
 */
public class TopSpotOneFragment extends BaseTopSpotFragment {

    private List<RanklistBean> rankList = new ArrayList<RanklistBean>();
    private OneRankAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView because initListView picks the header from rankType;
        // if the key is missing, getInt yields 0.
        rankType = getArguments().getInt("rankType");
    }

    @Override
    protected void onDataLoaded(String content) {
        List<RanklistBean> ranklist = new Gson().fromJson(content, TopSpotOneResp.class)
                                                .getData()
                                                .getRanklist();
        // An empty response keeps the current rows, since nothing is cleared and nothing is added;
        // the adapter holds this same list object, so updating it in place and then notifying is
        // enough.
        if (ranklist.size() > 0) {
            rankList.clear();
        }
        rankList.addAll(ranklist);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapter() {
        adapter = new OneRankAdapter(getContext(), rankList, -1, -1);
        listView.setAdapter(adapter);
        fetchRanks(false);
    }
}
