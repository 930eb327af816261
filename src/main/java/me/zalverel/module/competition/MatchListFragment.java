/*
 * Shows a paged, filterable list of match scores with pull-to-refresh and load-more, and leaves
 * the query itself and any post-update work to subclasses through queryMatches and onDataUpdated.
 * Every request goes through FetchTask. Its constructor clears idle, queryMatches runs off the UI
 * thread, and showResult merges the rows, sets the load-more state, stops the spinner and sets
 * idle again. The refresh, load-more and staleness paths start no new request while one is
 * running. The view is inflated once and kept; when it is shown again after onDestroy, a delayed
 * check scrolls to the top and reloads data that is more than a minute old.
 */
package me.zalverel.module.competition;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.resp.DateListResp;
import me.zalverel.module.competition.filter.MatchScoreAdapter;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;

public abstract class MatchListFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    protected  View rootView;
    protected MaterialRefreshLayout refreshLayout;
    protected ListView listView;
    /**
     * This class never assigns it, yet it is used without a null check when the view is re-created
     * and in showResult, so it must be set before either runs.
     */
    protected MatchScoreAdapter adapter;
    /**
     * The date and the three filter lists are passed into every request built here.
     */
    protected String matchDate;
    protected List<String> filterNames = new ArrayList<String>();
    protected List<Integer> filterTypeIds = new ArrayList<Integer>();
    protected List<Integer> filterIds = new ArrayList<Integer>();

    protected final String tag = this.getClass().getName();

    protected List<MatchScoreItemInfoDB> matchItems = new  ArrayList<MatchScoreItemInfoDB>();
    protected List<DateListResp.DataBean.DateListBean> dateList = new ArrayList<DateListResp.DataBean.DateListBean>();



    protected View titleBar;
    protected View payView;

    protected TextView titleText;

    /**
     * Page of the most recent refresh or load-more request; 1 means the list was last reset by a
     * pull-to-refresh.
     */
    int page=1;
    protected int pageSize=15;
    /**
     * Kept for subclasses: showResult clears it on each page-1 result and sets it from the last
     * row of each non-empty result.
     */
    protected String lastDataYear = null ;
    // 临界时间刷新控制
    private long lastRefreshMs = -1;
    /**
     * Time of the last successful page-1 result; it stays -1 until then, so fetchIfStale does
     * nothing before the first refresh succeeds.
     */
    private long lastFetchMs = -1;
    // 请求并发冲突控制
    private boolean idle = true;
    /**
     * Set in onDestroy; a re-created view does a full refresh once this is at least
     * refreshIntervalMs old.
     */
    private long pausedAtMs = -1;
    protected final long refreshIntervalMs = 60000;
    /**
     * 0 means the next view re-creation should scroll to the top; it is set in onDestroy and goes
     * back to -1 once applied.
     */
    private int scrollResetFlag =-1;
    protected int layoutRes = R.layout.match_status_listview;


    //条目点击间隔 防止重复点击
    protected long lastItemClickMs = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept on later calls, so bindViews and the first refresh run only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(layoutRes, container, false);
            bindViews();
            refreshThrottled();

        }else {

            adapter.setActivity(getActivity());
            if(matchItems.size()>0) {
                // Runs 200 ms later, and only if rows are loaded.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollResetFlag == 0) {
                            listView.setSelection(0);
                            scrollResetFlag =-1;
                        }

                        if (!idle) {
                            return;
                        }
                        // An absence of a minute or more gets a full refresh that resets to page
                        // 1; otherwise a stale list is reloaded in place. Example: destroyed at t
                        // and shown again at t+90 s, 90 s is at least 60 s, so refreshThrottled
                        // runs.
                        if (pausedAtMs > 0 && pausedAtMs + refreshIntervalMs <= System.currentTimeMillis()) {
                            refreshThrottled();
                        } else if (lastFetchMs > 0 && lastFetchMs + refreshIntervalMs <= System.currentTimeMillis()) {
                            fetchIfStale();
                        }
                    }
                }, 200);
            }

        }

        return rootView;
    }

    /**
     * Returns true when a request is already running or one was just started, and false when the
     * last successful refresh is under refreshIntervalMs old or has not happened yet.
     */
    public boolean fetchIfStale() {
        if (!idle) {
            return true;
        }
        if (lastFetchMs > 0 && lastFetchMs + refreshIntervalMs <= System.currentTimeMillis()) {
            String uid=""+ SpUtils.getInstance().getString("uid","");
            String token=""+ SpUtils.getInstance().getString("token","");

            // Reloads every loaded row in one page-1 request: with 45 rows from three pages it
            // asks for page 1 of size 45, and showResult replaces the list. Because page stays 3,
            // that result leaves the load-more state alone.
            InstantDetailReq req = new InstantDetailReq(uid,token,1,matchItems.size(),matchDate,filterNames,filterTypeIds,filterIds);

            new FetchTask(req).execute();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // page tells which spinner the last request opened; the kept view may still be showing it.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending staleness check so it cannot run while the fragment is paused.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        //用来控制回来后列表滚动到最顶部
        scrollResetFlag = 0;
        // Start of the absence that the 60 s check in onCreateView measures.
        pausedAtMs = System.currentTimeMillis();
    }

    protected void bindViews() {
        titleBar = rootView.findViewById(R.id.rl_title);

        payView = rootView.findViewById(R.id.tv_Pay);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.match_refresh);
        listView = (ListView) rootView.findViewById(R.id.match_list_contains);
        listView.setOnItemClickListener(this);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // While busy, the spinner is dismissed at once instead of starting a second
                // request.
                if (!idle) {
                    MatchListFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                String uid=""+ SpUtils.getInstance().getString("uid","");
                String token=""+ SpUtils.getInstance().getString("token","");
                // Resetting page makes showResult clear the list and treat this result as the
                // current page.
                page=1;


                InstantDetailReq req = new InstantDetailReq(uid,token,page,pageSize,
                        matchDate,filterNames,filterTypeIds,filterIds);

                new FetchTask(req).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                if (!idle) {
                    MatchListFragment.this.refreshLayout.finishRefreshLoadMore();
                    return;
                }

                // page is incremented only when a request is actually sent; if that request fails,
                // page stays advanced and the empty result turns load-more off.
                InstantDetailReq req = new InstantDetailReq(""+ SpUtils.getInstance().getString("uid",""),""+ SpUtils.getInstance().getString("token",""),
                        ++page,pageSize,matchDate,filterNames,filterTypeIds,filterIds);

                new FetchTask(req).execute();
            }

        });
    }

    protected void refreshThrottled() {
        // Allows at most one autoRefresh per second: calls at t and t+400 ms give one refresh, and
        // a third at t+1000 ms gives another.
        if (lastRefreshMs == -1 || lastRefreshMs + 1000 <= System.currentTimeMillis()) {
            refreshLayout.autoRefresh();
            lastRefreshMs = System.currentTimeMillis();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden){}

    @Override
    public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

        try {
            // Clicks within 500 ms of the last accepted click are ignored; each accepted click
            // restarts that window.
            if (lastItemClickMs > 0 && lastItemClickMs + 500 >= System.currentTimeMillis()) {
                return;
            }
            lastItemClickMs = System.currentTimeMillis();
            if (matchItems.size() > 0) {
                // Positions past the loaded rows start nothing.
                if (matchItems.size() > i) {

                    Intent intent = new Intent(getContext(), MatchDetailActivity.class);
                    intent.putExtra("competitionId", matchItems.get(i).competitionId);

                    intent.putExtra("homeName", matchItems.get(i).matchTeamHost);
                    intent.putExtra("homeLogo", matchItems.get(i).matchTeamHostLogo);
                    intent.putExtra("awayName", matchItems.get(i).matchTeamGuest);
                    intent.putExtra("awayLogo", matchItems.get(i).matchTeamGuestLogo);

                    startActivity(intent);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Unlike refreshThrottled, this has no one-second limit.
     */
    public void beginRefresh(){
        refreshLayout.autoRefresh();
    }

    public void clearData(){
       if (filterNames!=null){
           filterNames.clear();
       }
        if (filterTypeIds!=null){
            filterTypeIds.clear();
        }
        if (filterIds!=null){
            filterIds.clear();
        }
    }

    /**
     * Replaces the filter contents in place, and a null argument leaves that list empty. No
     * request is sent; the new filter takes effect with the next request built.
     */
    public void setFilter(List<String> names, List<Integer> typeIds, List<Integer> ids) {
        clearData();
        if (names != null) {
            filterNames.addAll(names);
        }
        if (typeIds != null) {
            filterTypeIds.addAll(typeIds);
        }
        if (ids != null) {
            filterIds.addAll(ids);
        }
    }

    /**
     * Called on FetchTask's background thread; a null return counts as a failed request and keeps
     * the current rows.
     */
    protected abstract List<MatchScoreItemInfoDB> queryMatches(InstantMatch match, InstantDetailReq instantDetailReq);
    /**
     * Called on the UI thread after the rows are merged and before the adapter is notified.
     */
    protected abstract void onDataUpdated();

    class FetchTask extends AsyncTask<Void, Void, List<MatchScoreItemInfoDB>> {

        private InstantDetailReq request;

        public FetchTask(InstantDetailReq request) {
            this.request = request;
            idle = false;
        }

        @Override
        protected List<MatchScoreItemInfoDB> doInBackground(Void... voids) {
            return fetchMatches(voids);
        }

        @Override
        protected void onPostExecute(List<MatchScoreItemInfoDB> dbMatches) {
            showResult(dbMatches);
        }

        protected List<MatchScoreItemInfoDB> fetchMatches(Void... voids) {
            InstantMatch instantMatch = InstantMatch.getInstance();

            return  queryMatches(instantMatch,  request);

        }

        protected void showResult(List<MatchScoreItemInfoDB> dbMatches) {
            int recordSize = 0;
            // A null result means failure, so the old rows and lastFetchMs stay as they were.
            if (dbMatches != null) {
                if (request.getPage() == 1) {
                    matchItems.clear();
                    lastDataYear = null;
                    lastFetchMs = System.currentTimeMillis();

                }
                recordSize = dbMatches.size();
                if (dbMatches.size() > 0) {
                    MatchScoreItemInfoDB data = dbMatches.get(dbMatches.size() - 1);
                    lastDataYear = data.dataYear;

                    matchItems.addAll(dbMatches);

                }
            } else {
                recordSize = 0;
                LogUtil.error(tag + "-- ::httpData is null");
            }
            // Only the response for the current page sets load-more. A short page means the end:
            // with pageSize 15, 12 rows turn load-more off and show the footer, while 15 rows keep
            // it on.
            if (request.getPage() == page) {
                if (recordSize < pageSize) {
                    // 不足一页，没有更多数据
                    refreshLayout.setLoadMore(false);
                    adapter.setShowFooter(true);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setShowFooter(false);
                }
            }
            onDataUpdated();

            adapter.notifyDataSetChanged();
            if (request.getPage() == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }

            idle = true;
            // A queued staleness check is dropped because the data was just fetched.
            handler.removeCallbacks(refreshRunnable);
        }


    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     */
    protected Handler handler = new Handler();

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchIfStale();

        }
    };
}
