/*
 * Lets the user pick which soccer leagues to filter by, from every league grouped under index
 * letters. The view is built once, then a background task loads leagues for the date and over flag
 * passed in the arguments, fills the row list and the letter index, and marks the starting choice.
 * Checkbox, reset and row clicks keep selectedIds and the shared
 * InstantScoreMainFragment.selectedMatchIds in step. Confirm returns the chosen ids to the host
 * activity. The letter bar and list scrolling keep each other in sync, and the letter tip is
 * hidden through the handler.
 */
package me.zalverel.module.competition.soccer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.resp.AllFiltrateResp;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.module.competition.filter.FiltrateAdapter;
import me.zalverel.util.SpUtils;
import me.zalverel.views.WordsNavigation;

/**
 * 全部
 */
public class AllFiltrateFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, FiltrateAdapter.FiltrateListener, WordsNavigation.LetterListener {
    private View rootView;
    private ListView listView;
    private TextView wordTipView;
    private WordsNavigation wordsNavigation;


    /**
     * Flat rows for the adapter: each letter that has leagues adds a type 0 row carrying the
     * letter, then a type 1 row carrying that letter's league list.
     */
    private List<AllFiltrateResp> items = new ArrayList<>();
    /**
     * Index letters in load order, only those with at least one league, handed to the letter bar.
     */
    private List<String> letters = new ArrayList<>();
    private FiltrateAdapter adapter;
    private String TAG = "AllFiltrateFragment";
    /**
     * League ids currently chosen; this is the list returned on confirm.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private String date;
    private int over;
    /**
     * Used only to post and cancel the delayed hide of the letter tip.
     */
    private WeakHandler handler = new WeakHandler(AllFiltrateFragment.this);
    private CheckBox checkAll;

    /**
     * Holds the fragment only through a weak reference, which the shown code never reads;
     * handleMessage adds nothing to the default.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<AllFiltrateFragment> activityRef;

        public WeakHandler(AllFiltrateFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date and over flag are read from the arguments bundle the host sets before the
        // fragment is shown.
        Bundle arg = getArguments();
        date = arg.getString("date");
        over = arg.getInt("over");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView on the same instance reuses it and
        // does not reload data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_filtrate, container, false);
            findViews();
            // findViews must run first: setupList and the load task both use the views it looks
            // up.
            setupList();
            loadData();
        }
        return rootView;
    }

    private void setupList() {
        adapter = new FiltrateAdapter(getContext(), items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private void loadData() {
        SpUtils spUtils = SpUtils.getInstance();
        // An over value of 1 sends 1 as the last request argument; any other value sends 0.
        if (over == 1) {//如果是查询已结束的比赛
            new LeagueFilterTask().execute(new LeagueFilterReq(
                    (String) spUtils.get("uid", ""), (String) spUtils.get("token", ""), 0, date, 1));
        } else {
            new LeagueFilterTask().execute(new LeagueFilterReq(
                    (String) spUtils.get("uid", ""), (String) spUtils.get("token", ""), 0, date, 0));
        }
    }

    /**
     * The request runs on a background thread, and onPostExecute applies the result on the main
     * thread, so it may touch views.
     */
    class LeagueFilterTask extends AsyncTask<LeagueFilterReq, Void, LeagueFilterResp> {
        @Override
        protected LeagueFilterResp doInBackground(LeagueFilterReq... params) {
            return requestLeagues(params);
        }

        @Override
        protected void onPostExecute(LeagueFilterResp result) {
            applyLeagueData(result);
        }

        protected LeagueFilterResp requestLeagues(LeagueFilterReq... params) {
            return Competition.getInstance().leagueFilter(params[0]);
        }

        protected void applyLeagueData(LeagueFilterResp result) {
            // A null response or null data leaves the list empty and the selection untouched.
            if (result == null || result.getData() == null) {
                return;
            }
            List<LeagueFilterResp.DataBean> dataBeans = result.getData();
            for (int i = 0; i < dataBeans.size(); i++) {
                LeagueFilterResp.DataBean dataBean = dataBeans.get(i);
                // Example: letters A with 2 leagues, B with none and C with 1 give rows [A header,
                // A leagues, C header, C leagues] and letters [A, C].
                if (dataBean.getLeagueList().size() > 0) {
                    items.add(new AllFiltrateResp(0, dataBean.getLetter()));
                    items.add(new AllFiltrateResp(1, result.getData().get(i).getLeagueList()));
                    letters.add(dataBean.getLetter());
                }
            }

            wordsNavigation.setWords(letters);
            selectedIds.clear();
            /**
             * 没有已选中的联赛时，默认所有联赛都被选中
             */
            if (InstantScoreMainFragment.selectedMatchIds.size() == 0) {
                checkAll.setText("取消全选");
                checkAll.setChecked(true);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == 1) {
                        List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
                        for (int j = 0; j < datas.size(); j++) {
                            items.get(i).getDataBean().get(j).setChoice(true);
                            selectedIds.add(Integer.valueOf(items.get(i).getDataBean().get(j).getLeagueId()));
                        }
                    }
                }
            } else {
                // Otherwise, for each saved id, a league with the same id is marked chosen and its
                // id added, and any league whose id differs unchecks the check-all box.
                for (int j = 0; j < InstantScoreMainFragment.selectedMatchIds.size(); j++) {
                    for (int i = 0; i < items.size(); i++) {
                        AllFiltrateResp allFiltrateResp = items.get(i);
                        List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
                        if (datas != null) {
                            for (int k = 0; k < datas.size(); k++) {
                                if (datas.get(k).getLeagueId().equals(InstantScoreMainFragment.selectedMatchIds.get(j) + "")) {
                                    selectedIds.add(Integer.valueOf(datas.get(k).getLeagueId()));
                                    allFiltrateResp.getDataBean().get(k).setChoice(true);
                                    items.set(i, allFiltrateResp);
                                } else {
                                    //不匹配时取消全选状态
                                    checkAll.setText("全选");
                                    checkAll.setChecked(false);
                                }
                            }
                        }
                    }
                }
            }

            adapter.setData(items);
        }
    }

    /**
     * 查找控件
     */
    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_filtrate);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wordsNavigation = (WordsNavigation) rootView.findViewById(R.id.words);
        wordsNavigation.setOnWordsChangeListener(this);
        wordTipView = (TextView) rootView.findViewById(R.id.tv_word);
        rootView.findViewById(R.id.tv_reset).setOnClickListener(this);
        checkAll = (CheckBox) rootView.findViewById(R.id.cb);
        checkAll.setOnClickListener(this);
    }

    /**
     * Clicks come from the reset and confirm views and the check-all box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:    //清空所有联赛
                // Reset changes only the label; the checkbox's checked state is left as it is.
                checkAll.setText("全选");
                deselectAll();//清空所有联赛
                break;
            case R.id.tv_confirm:  //确定联赛
                //返回选中的联赛id
                Intent resultIntent = new Intent();
                // The cast holds because selectedIds is created as an ArrayList.
                resultIntent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) selectedIds);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
                break;
            case R.id.cb:   //全选
                // By the time onClick runs, the click has already toggled the box, so isChecked
                // gives the new state.
                if (checkAll.isChecked()) {
                    checkAll.setText("取消全选");
                    selectAll();//全选功能
                } else {
                    checkAll.setText("全选");
                    deselectAll();
                }
                break;

        }
    }

    /**
     * Rebuilds both id lists from scratch, so ids are not repeated across calls.
     */
    private void selectAll() {
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
                for (int j = 0; j < datas.size(); j++) {
                    items.get(i).getDataBean().get(j).setChoice(true);
                    selectedIds.add(Integer.valueOf(items.get(i).getDataBean().get(j).getLeagueId()));
                    InstantScoreMainFragment.selectedMatchIds.add(Integer.valueOf(items.get(i).getDataBean().get(j).getLeagueId()));
                }
            }
        }
        adapter.setData(items);
    }

    /**
     * Both id lists end up empty, matching every league being unchosen.
     */
    private void deselectAll() {
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
                for (int j = 0; j < datas.size(); j++) {
                    items.get(i).getDataBean().get(j).setChoice(false);
                }
            }
        }
        adapter.setData(items);
    }

    /**
     * 快速索引
     * 滑动到指定字母位置
     */
    private void scrollToLetter(String letter) {
        // Jumps to the first row whose letter matches, which is that letter's header row; an
        // unknown letter leaves the list where it is.
        for (int i = 0; i < items.size(); i++) {
            if (letter.equals(items.get(i).getLetter())) {
                listView.setSelection(i);
                return;
            }
        }
    }

    /**
     * 显示所指向的字母
     */
    private void showLetterHint(String word) {
        wordTipView.setText(word);
        wordTipView.setVisibility(View.VISIBLE);
        // Cancels any pending hide, so during fast letter changes the tip stays up until 500 ms
        // after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wordTipView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onWordChanged(String word) {
        showLetterHint(word);
        scrollToLetter(word);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int first, int i1, int i2) {
        //联动快速索引选中
        if (items.size() > 0) {
            // first is the index of the top visible row, so the letter bar highlights that row's
            // letter.
            wordsNavigation.setTouchIndex(items.get(first).getLetter());
        }
    }

    /**
     * Called by the adapter listener; it only sets the box when every league in every row is
     * chosen and never clears it.
     */
    @Override
    public void onAllSelected() {
        boolean isAllSelected = true;   //是否全部选中了
        for (int i = 0; i < items.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
            if (datas != null) {
                for (int k = 0; k < datas.size(); k++) {
                    if (!datas.get(k).isChoice()) {
                        isAllSelected = false;
                        break;
                    }
                }
            }
        }
        if (isAllSelected) {
            checkAll.setText("取消全选");
            checkAll.setChecked(true);
        }
    }

    @Override
    public void onAllCleared() {
        checkAll.setText("全选");
        checkAll.setChecked(false);
    }

    @Override
    public void onItemChecked(boolean checked, int position, int sub) {
        items.get(position).getDataBean().get(sub).setChoice(checked);
        adapter.setData(items);
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < items.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> datas = items.get(i).getDataBean();
            if (datas != null) {
                if (datas.size() > 0) {
                    for (int k = 0; k < datas.size(); k++) {
                        if (datas.get(k).isChoice()) {
                            selectedIds.add(Integer.valueOf(items.get(i).getDataBean().get(k).getLeagueId()));
                            InstantScoreMainFragment.selectedMatchIds.add(Integer.valueOf(items.get(i).getDataBean().get(k).getLeagueId()));
                        }
                    }
                }
            }
        }
    }
}
