/*
 * Shows a list of leagues grouped under letter headers A to Z, lets the user tick leagues one by
 * one or all at once, and hands the ticked league ids back to the hosting activity. On the first
 * view creation it posts the event status and category from the fragment arguments to the league
 * list endpoint. It turns the response into a flat list of header rows (type 0) and league group
 * rows (type 1). It then marks leagues as chosen, either all of them or those whose ids are in
 * InstantScoreMainFragment.selectedMatchIds. The select-all box, the adapter callbacks and the
 * letter bar all work on the shared filtrates and selectedIds lists, which the confirm button
 * packs into the result intent.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import me.zalverel.bean.req.LeagueListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AllFiltrateResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.bean.resp.LeagueListResp;
import me.zalverel.module.competition.filter.FiltrateAdapter;
import me.zalverel.module.competition.soccer.InstantScoreMainFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.PinyinInitials;
import me.zalverel.views.WordsNavigation;

/*
* 滚球系列筛选赛事——全部
*
* */
public class RollSeriesAllFiltrateFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, FiltrateAdapter.FiltrateListener, WordsNavigation.LetterListener {
    private View rootView;
    private ListView listView;
    private TextView wordHint;
    private WordsNavigation wordsNavigation;
    private FiltrateAdapter adapter;
    private CheckBox selectAllBox;
    /**
     * Read from the arguments in onCreate and sent unchanged with the league request.
     */
    private List<String> eventStatus;
    private String categoryId;
    /**
     * Rows are only ever appended, in groupByLetter; the rootView guard in onCreateView limits
     * loadLeagues to one call per fragment instance.
     */
    private List<AllFiltrateResp> filtrates = new ArrayList<>();
    /**
     * Holds only letters that have at least one league, in A to Z order, and feeds the navigation
     * bar.
     */
    private List<String> letters = new ArrayList<>();
    private String tag = RollSeriesAllFiltrateFragment.class.getSimpleName();
    /**
     * Ids of the ticked leagues, sent as "competitions" on confirm; the cast there holds because
     * this list is created as an ArrayList.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Used only to post the delayed runnable that hides the letter hint.
     */
    private WeakHandler handler = new WeakHandler(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: a null bundle throws on the next line.
        Bundle bundle = getArguments();
        eventStatus = bundle.getStringArrayList("event_status");
        categoryId = bundle.getString("category_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the cached rootView is returned without reloading, so the
        // rows and the selection carry over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_filtrate, container, false);
            initViews();
            initAdapter();
            loadLeagues();

        }
        return rootView;
    }

    private void initAdapter() {
        adapter = new FiltrateAdapter(getContext(), filtrates);
        adapter.setListener(this);
        // The adapter is built on the same filtrates list, which later setData calls pass again
        // after each change.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    //加载赛事联赛
    private void loadLeagues() {
        LeagueListParams params = new LeagueListParams(new UserReq(), eventStatus, categoryId);
        ApiClient.getInstance().post(this, ApiUrls.LEAGUE_LIST, params, LeagueListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                LeagueListResp leaguesResp = (LeagueListResp) resp;
                // A null at any level leaves the list empty with no message, just like onFail,
                // which does nothing.
                if (leaguesResp != null && leaguesResp.getData() != null && leaguesResp.getData().getLeague_list() != null) {
                    List<LeagueListResp.DataBean.LeagueListBean> leagueList = leaguesResp.getData().getLeague_list();
                    // Walking 'A' to 'Z' in order keeps the rows alphabetical; a league whose
                    // initial from PinyinInitials is outside A to Z gets no row at all.
                    for (char i = 'A'; i <= 'Z'; i++) {
                        groupByLetter(i, leagueList);
                    }
                    wordsNavigation.setWords(letters);
                    selectedIds.clear();
                    // 没有已选的联赛时默认全选
                    if (InstantScoreMainFragment.selectedMatchIds.size() == 0) {
                        selectAllBox.setText("取消全选");
                        selectAllBox.setChecked(true);
                        for (int i = 0; i < filtrates.size(); i++) {
                            if (filtrates.get(i).getType() == 1) {
                                List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
                                for (int j = 0; j < leagueListBeans.size(); j++) {
                                    filtrates.get(i).getDataBean().get(j).setChoice(true);
                                    String id = filtrates.get(i).getDataBean().get(j).getLeagueId();
                                    selectedIds.add(id);
                                }
                            }
                        }
                    } else {
                        // Each saved id is compared with every league, and the saved value is
                        // turned into a String by appending "". The else branch unticks the
                        // select-all box whenever a league differs from the current saved id.
                        // Example: saved [5] with leagues 5 and 7 ticks league 5, and league 7
                        // leaves the box showing "全选" unchecked.
                        for (int i3 = 0; i3 < InstantScoreMainFragment.selectedMatchIds.size(); i3++) {
                            for (int i = 0; i < filtrates.size(); i++) {
                                AllFiltrateResp bean = filtrates.get(i);
                                List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
                                if (leagueListBeans != null) {
                                    for (int j = 0; j < leagueListBeans.size(); j++) {
                                        if (leagueListBeans.get(j).getLeagueId().equals(InstantScoreMainFragment.selectedMatchIds.get(i3) + "")) {
                                            selectedIds.add(leagueListBeans.get(j).getLeagueId());
                                            bean.getDataBean().get(j).setChoice(true);
                                            filtrates.set(i, bean);
                                        } else {
                                            selectAllBox.setText("全选");
                                            selectAllBox.setChecked(false);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    adapter.setData(filtrates);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    //根据字母将数据分组
    private void groupByLetter(char letter, List<LeagueListResp.DataBean.LeagueListBean> leagueList) {
        // First pass: adds one header for this letter if any league has that initial, and the
        // break keeps it to a single header.
        for (int i = 0; i < leagueList.size(); i++) {
            LeagueListResp.DataBean.LeagueListBean data = leagueList.get(i);
            if (String.valueOf(letter).equals(PinyinInitials.getPinyinInitial(data.getName()))) {
                filtrates.add(new AllFiltrateResp(0, "" + letter));
                letters.add(String.valueOf(letter));
                break;
            }
        }
        // Second pass: gathers every league with this initial into one group row, copying total,
        // name and id into the filter bean type. Example: initials B, B, D give header B, a group
        // of 2, header D, and a group of 1.
        List<LeagueFilterResp.DataBean.LeagueListBean> league = new ArrayList<>();
        for (int i = 0; i < leagueList.size(); i++) {
            LeagueListResp.DataBean.LeagueListBean data = leagueList.get(i);
            if (String.valueOf(letter).equals(PinyinInitials.getPinyinInitial(data.getName()))) {
                LeagueFilterResp.DataBean.LeagueListBean bean = new LeagueFilterResp.DataBean.LeagueListBean();
                bean.setTotal(data.getEvent_total());
                bean.setLeagueName(data.getName());
                bean.setLeagueId(data.getId());
                league.add(bean);
            }

        }
        // Uses the same initial test as the first pass, so a group row is added exactly when its
        // header was added.
        if (!league.isEmpty()) {
            filtrates.add(new AllFiltrateResp(1, league));
        }
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_filtrate);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wordsNavigation = (WordsNavigation) rootView.findViewById(R.id.words);
        wordsNavigation.setOnWordsChangeListener(this);
        wordHint = (TextView) rootView.findViewById(R.id.tv_word);
        rootView.findViewById(R.id.tv_reset).setOnClickListener(this);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb);
        selectAllBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_reset: // 重置
                selectAllBox.setText("全选");
                clearSelection();
                break;
            case R.id.tv_confirm: // 确定
                intent = new Intent();
                // The cast is valid because selectedIds is created as an ArrayList; the activity
                // receives RESULT_OK and then finishes.
                intent.putStringArrayListExtra("competitions", (ArrayList<String>) selectedIds);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.cb: // 点击全选
                // The click has already toggled the box, so isChecked gives the new state.
                if (selectAllBox.isChecked()) {
                    selectAllBox.setText("取消全选");
                    selectAll();
                } else {
                    selectAllBox.setText("全选");
                    clearSelection();
                }

        }
    }

    /**
     * Clearing first stops ids being added twice. The shared static selectedMatchIds is emptied
     * too, but only selectedIds is refilled.
     */
    private void selectAll() {
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < filtrates.size(); i++) {
            if (filtrates.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
                for (int j = 0; j < leagueListBeans.size(); j++) {
                    filtrates.get(i).getDataBean().get(j).setChoice(true);
                    String id = filtrates.get(i).getDataBean().get(j).getLeagueId();
                    selectedIds.add(id);
                }
            }
        }
        adapter.setData(filtrates);
    }

    /**
     * Unticks every league and leaves both id lists empty.
     */
    private void clearSelection() {
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < filtrates.size(); i++) {
            if (filtrates.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
                for (int j = 0; j < leagueListBeans.size(); j++) {
                    filtrates.get(i).getDataBean().get(j).setChoice(false);
                }
            }
        }
        adapter.setData(filtrates);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The guard skips this while the list is still empty before the response arrives;
        // otherwise the letter of the row at firstVisibleItem goes to the navigation bar.
        if (filtrates.size() > 0) {
            wordsNavigation.setTouchIndex(filtrates.get(firstVisibleItem).getLetter());
        }
    }


    @Override
    public void onLetterChanged(String letter) {
        showLetterHint(letter);
        scrollToLetter(letter);
    }

    /**
     * Jumps to the first row carrying the letter, which is its header row; a letter with no row
     * leaves the list where it is.
     */
    private void scrollToLetter(String letter) {
        for (int i = 0; i < filtrates.size(); i++) {
            if (letter.equals(filtrates.get(i).getLetter())) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private void showLetterHint(String letter) {
        wordHint.setText(letter);
        wordHint.setVisibility(View.VISIBLE);
        // Dropping pending callbacks restarts the 500 ms timer, so quick letter changes keep the
        // hint shown until 500 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wordHint.setVisibility(View.GONE);
            }
        }, 500);
    }

    //所有联赛都选中时勾选全选框
    @Override
    public void onAllSelected() {
        // Header rows have no league list and are skipped. The break leaves only the inner loop,
        // but once isCheck is false it stays false. This method can only tick the box, never
        // untick it.
        boolean isCheck = true;
        for (int i = 0; i < filtrates.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
            if (leagueListBeans != null) {
                for (int j = 0; j < leagueListBeans.size(); j++) {
                    if (!leagueListBeans.get(j).isChoice()) {
                        isCheck = false;
                        break;
                    }
                }
            }
        }
        if (isCheck) {
            selectAllBox.setText("取消全选");
            selectAllBox.setChecked(true);

        }
    }

    //取消全选
    @Override
    public void onAllCleared() {
        // Only updates the box; the choice flags and id lists are left to the other callbacks.
        selectAllBox.setText("全选");
        selectAllBox.setChecked(false);
    }

    @Override
    public void onItemChecked(boolean checked, int position, int pos) {
        // position picks the row in filtrates and pos picks the league inside that group row.
        filtrates.get(position).getDataBean().get(pos).setChoice(checked);
        adapter.setData(filtrates);
        // selectedIds is rebuilt from the choice flags of every row, so it matches them exactly.
        // The static selectedMatchIds is emptied and not refilled here.
        selectedIds.clear();
        InstantScoreMainFragment.selectedMatchIds.clear();
        for (int i = 0; i < filtrates.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = filtrates.get(i).getDataBean();
            if (leagueListBeans != null && leagueListBeans.size() > 0) {
                for (int j = 0; j < leagueListBeans.size(); j++) {
                    LeagueFilterResp.DataBean.LeagueListBean bean = leagueListBeans.get(j);
                    if (bean.isChoice()) {
                        String leagueId = filtrates.get(i).getDataBean().get(j).getLeagueId();
                        selectedIds.add(leagueId);
                    }

                }
            }

        }


    }

    /**
     * Holds the fragment through a weak reference; handleMessage only defers to the superclass and
     * never reads that reference, since the handler only runs posted runnables.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<RollSeriesAllFiltrateFragment> activityRef;

        public WeakHandler(RollSeriesAllFiltrateFragment activity) {
            activityRef = new WeakReference<RollSeriesAllFiltrateFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
