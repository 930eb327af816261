/*
 * Shows one flat grid of leagues for the chosen date and returns the ticked league ids to the host
 * activity. Each view creation builds a fresh adapter and starts a LeagueFilterTask. Its result
 * flattens the grouped response, restores ticks from the static
 * InstantScoreMainFragment.selectedLeagueIds (or ticks all when that list is empty) and syncs the
 * select-all box. Every selection change is written both to the local selectedLeagueIds, which is
 * committed, and to the static list, which the next load reads back.
 */
package me.zalverel.module.competition.soccer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.module.competition.filter.LeagueFilterListAdapter;
import me.zalverel.util.SpUtils;
import me.zalverel.views.CustomGridView;

/**
 * 赛事筛选
 */
public class CompetitionFiltrateFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private CustomGridView leagueGrid;
    private CheckBox selectAllCheckBox;
    private LeagueFilterListAdapter leagueAdapter;
    /**
     * Flattened from every group in the response; grid positions index straight into it.
     */
    private List<LeagueFilterResp.DataBean.LeagueListBean> leagueItems = new ArrayList<>();

    private String date;
    private int over;

    // 选中筛选项
    private List<Integer> selectedLeagueIds = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // No default is given here, so a missing "date" key leaves date null.
        date = bundle.getString("date");
        over = bundle.getInt("over");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated once, but the adapter setup and the league request below run on every
        // view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filtrate, container, false);
            initViews();
        }
        setupGrid();
        loadLeagues();
        return rootView;
    }

    private void loadLeagues() {
        SpUtils spUtils = SpUtils.getInstance();
        String uid = (String) spUtils.get("uid","");
        String token = (String) spUtils.get("token","");
        new LeagueFilterTask().execute(new LeagueFilterReq(uid, token, 1, date, 0));
    }

    private void setupGrid() {
        leagueAdapter = new LeagueFilterListAdapter(getContext(), leagueItems);
        leagueAdapter.setListener(new LeagueFilterListAdapter.LeagueFilterListListener() {
            @Override
            public void onAllChosen() {
                selectAllCheckBox.setText("取消全选");
                selectAllCheckBox.setChecked(true);
            }

            @Override
            public void onAllUnchosen() {
                selectAllCheckBox.setText("全选");
                selectAllCheckBox.setChecked(false);
            }

            @Override
            public void onItemChecked(boolean item, int position) {
                // Rebuilds both the local and the static id lists from all flags, so a later load
                // of this screen restores exactly this selection.
                leagueItems.get(position).setChoice(item);
                leagueAdapter.setItems(leagueItems);
                selectedLeagueIds.clear();
                InstantScoreMainFragment.selectedLeagueIds.clear();
                for (int i = 0; i < leagueItems.size(); i++) {
                    if (leagueItems.get(i).isChoice()) {
                        // League ids arrive as strings and are parsed here; Integer.valueOf throws
                        // on a non-numeric id.
                        selectedLeagueIds.add(Integer.valueOf(leagueItems.get(i).getLeagueId()));
                        InstantScoreMainFragment.selectedLeagueIds.add(Integer.valueOf(leagueItems.get(i).getLeagueId()));
                    }
                }
            }
        });
        leagueGrid.setAdapter(leagueAdapter);
    }

    private void initViews() {
        leagueGrid = (CustomGridView) rootView.findViewById(R.id.gv_filtrate);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cb);
        selectAllCheckBox.setOnClickListener(this);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb: {
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setText("取消全选");
                    selectAllLeagues();
                } else {
                    selectAllCheckBox.setText("全选");
                    clearSelection();
                }
                break;
            }
            // Reset behaves exactly like unticking select-all: labels the box 全选 and clears every
            // flag and both id lists.
            case R.id.tv_reset: {
                selectAllCheckBox.setText("全选");
                clearSelection();
                break;
            }
            case R.id.tv_confirm: {
                Intent intent = new Intent();
                // The cast holds because selectedLeagueIds is created as an ArrayList; only league
                // ids are returned from this screen.
                intent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) selectedLeagueIds);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
                break;
            }
        }
    }

    private void clearSelection() {
        selectedLeagueIds.clear();
        InstantScoreMainFragment.selectedLeagueIds.clear();
        for (int i = 0; i < leagueItems.size(); i++){
            leagueItems.get(i).setChoice(false);
        }
        leagueAdapter.setItems(leagueItems);
    }

    private void selectAllLeagues() {
        selectedLeagueIds.clear();
        InstantScoreMainFragment.selectedLeagueIds.clear();
        for (int i = 0; i < leagueItems.size(); i++){
            leagueItems.get(i).setChoice(true);
            selectedLeagueIds.add(Integer.valueOf(leagueItems.get(i).getLeagueId()));
            InstantScoreMainFragment.selectedLeagueIds.add(Integer.valueOf(leagueItems.get(i).getLeagueId()));
        }
        leagueAdapter.setItems(leagueItems);
    }

    // 加载筛选赛事列表
    class LeagueFilterTask extends AsyncTask<LeagueFilterReq, Void, LeagueFilterResp> {

        /**
         * Runs on the worker thread and sends only the first request.
         */
        protected LeagueFilterResp fetchLeagues(LeagueFilterReq... params) {
            LeagueFilterResp response = Competition.getInstance().leagueFilter(params[0]);
            return response;
        }

        @Override
        protected LeagueFilterResp doInBackground(LeagueFilterReq... params){
            return fetchLeagues(params);
        }

        @Override
        protected void onPostExecute(LeagueFilterResp result) {
            applyLeagues(result);
        }

        protected void applyLeagues(LeagueFilterResp resp) {
            // A null response or null data leaves the current grid and selection untouched.
            if (resp == null || resp.getData() == null) {
                return;
            }
            List<LeagueFilterResp.DataBean> data = resp.getData();
            // Cleared in place rather than replaced, keeping the list object the adapter was built
            // with.
            leagueItems.clear();
            for (int i = 0; i < data.size(); i++) {
                LeagueFilterResp.DataBean dataBean = data.get(i);
                if (dataBean.getLeagueList().size() > 0) { // 联赛列表集合
                    leagueItems.addAll(dataBean.getLeagueList());
                }
            }

            selectedLeagueIds.clear();
            // An empty static list means no saved choice, so every league starts ticked; otherwise
            // only leagues matching saved ids are ticked here.
            if (InstantScoreMainFragment.selectedLeagueIds.size() == 0) {
                for (int i = 0; i < leagueItems.size(); i++) {
                    leagueItems.get(i).setChoice(true);
                    selectedLeagueIds.add(Integer.valueOf(leagueItems.get(i).getLeagueId()));
                }
            } else {
                for (int i = 0; i < InstantScoreMainFragment.selectedLeagueIds.size(); i++) {
                    for (int j = 0; j < leagueItems.size(); j++) {
                        // Compares by turning the saved Integer into a string; for example, 36
                        // becomes "36" and matches a league whose id is "36". A league id that
                        // appears in several groups is ticked and added once per occurrence.
                        if ((InstantScoreMainFragment.selectedLeagueIds.get(i)+"")
                                .equals(leagueItems.get(j).getLeagueId())) {
                            leagueItems.get(j).setChoice(true);
                            selectedLeagueIds.add(Integer.valueOf(leagueItems.get(j).getLeagueId()));
                        }
                    }
                }
            }

            // Stops at the first unticked league and shows the all_select text unchecked. If every
            // league is ticked, the box ends with the cancel_select text and checked. An empty
            // list leaves the box unchanged.
            for (int i = 0; i < leagueItems.size(); i++) {
                if (!leagueItems.get(i).isChoice()) {
                    selectAllCheckBox.setText(R.string.all_select);
                    selectAllCheckBox.setChecked(false);
                    break;
                } else {
                    selectAllCheckBox.setText(R.string.cancel_select);
                    selectAllCheckBox.setChecked(true);
                }
            }
            leagueAdapter.setItems(leagueItems);
        }
    }
}
