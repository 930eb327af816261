/*
 * Builds a three-level soccer filter (continent, then country, then league) in which the choices
 * at each level drive a fetch for the next level. initViews wires one adapter per level to its
 * listener and starts a type-0 ScreenDataTask for the area list. Ticking areas starts a type-1
 * task whose result fills the country grid, and ticking countries starts a type-2 task for
 * leagues. The item lists and the three selected-value lists are shared by the listeners, the
 * select-all helpers and the task callbacks; clearing a level also hides the levels below it and
 * drops their ids. On commit the three selected lists go back to the host activity as intent
 * extras.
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
import android.widget.GridView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.req.ScreenReq;
import me.zalverel.bean.resp.CountryFiltrateResp;
import me.zalverel.bean.resp.MatchFiltrateResp;
import me.zalverel.bean.resp.screen.ScreenResp;
import me.zalverel.module.competition.filter.AreaAdapter;
import me.zalverel.module.competition.filter.CountryAdapter;
import me.zalverel.module.competition.filter.LeagueAdapter;
import me.zalverel.util.SpUtils;

/**
 * 地域筛选
 */
public class AreaFiltrateFragment extends Fragment implements View.OnClickListener{

    /**
     * Kept across view re-creation, so initViews and the first area fetch run once per fragment
     * instance.
     */
    private View rootView;
    private GridView areaGrid;
    private GridView countryGrid;
    private GridView competitionGrid;
    private View countryLayout;
    private View competitionLayout;
    private AreaAdapter areaAdapter;
    private CheckBox areaCheckBox;
    private CountryAdapter countryAdapter;
    private CheckBox countryCheckBox;
    private LeagueAdapter competitionAdapter;
    private CheckBox competitionCheckBox;

    /**
     * Match date from the fragment arguments, sent with every filter request.
     */
    private String date;
    /**
     * Backing lists for the three grids. onPostExecute replaces these fields with the response
     * lists, and the listeners read the field on each call, so they always index the current list.
     */
    private List<ScreenResp.DataBean> areaItems = new ArrayList<>();
    private List<CountryFiltrateResp.DataBean> countryItems = new ArrayList<>();
    private List<MatchFiltrateResp.DataBean> competitionItems = new ArrayList<>();

    private String tag = AreaFiltrateFragment.class.getSimpleName();

    // 选中筛选项
    private List<String> selectedAreas = new ArrayList<>();
    /**
     * Country and league ids chosen so far. Together with selectedAreas they are all that commit
     * returns, and they are recomputed after each change rather than edited one entry at a time.
     */
    private List<Integer> selectedCountryIds = new ArrayList<>();
    private List<Integer> selectedCompetitionIds = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here or this throws; a missing "date" key yields an
        // empty string.
        Bundle bundle = getArguments();
        date = bundle.getString("date", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and initializing only once keeps the grids, adapters and the initial type-0
        // fetch from being repeated when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_area_filtrate, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.tv_commit).setOnClickListener(this);

        countryLayout = rootView.findViewById(R.id.ll_country);
        competitionLayout = rootView.findViewById(R.id.ll_competition);

        areaCheckBox = (CheckBox) rootView.findViewById(R.id.cb_area);
        areaCheckBox.setOnClickListener(this);
        countryCheckBox = (CheckBox) rootView.findViewById(R.id.cb_country);
        countryCheckBox.setOnClickListener(this);
        competitionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_competition);
        competitionCheckBox.setOnClickListener(this);

        areaGrid = (GridView) rootView.findViewById(R.id.gv_area);
        countryGrid = (GridView) rootView.findViewById(R.id.gv_country);
        competitionGrid = (GridView) rootView.findViewById(R.id.gv_competition);

        // 地区筛选项
        areaAdapter = new AreaAdapter(getContext(), areaItems);
        // Mirrors the adapter's onAllChosen/onAllUnchosen calls onto the select-all box's text and
        // checked state, so the box matches the grid after single-item taps.
        areaAdapter.setListener(new AreaAdapter.AreaListener() {
            @Override
            public void onAllChosen() {
                areaCheckBox.setText("取消全选");
                areaCheckBox.setChecked(true);
            }

            @Override
            public void onAllUnchosen() {
                areaCheckBox.setText("全选");
                areaCheckBox.setChecked(false);
            }

            @Override
            public void onItemChecked(boolean item, int position) {
                // Sets the tapped item's flag, then rebuilds selectedAreas from every flag in list
                // order. For example, with items 0 and 2 ticked it holds those two continents in
                // that order.
                areaItems.get(position).setChoice(item);
                areaAdapter.setItems(areaItems);
                selectedAreas.clear();
                for (int i = 0; i < areaItems.size(); i++) {
                    if (areaItems.get(i).isChoice()) {
                        selectedAreas.add(areaItems.get(i).getContinent());
                    }
                }
                // If any area is still ticked, countries are fetched for the whole current
                // selection. With none left, the country and league levels are emptied or hidden
                // and their ids dropped, so no ids from an earlier selection can be committed.
                if (selectedAreas.size() > 0) {
                    SpUtils spUtils = SpUtils.getInstance();
                    String uid = (String) spUtils.get("uid","");
                    String token = (String) spUtils.get("token","");
                    // uid and token are read from SpUtils with empty-string defaults for each
                    // request; a type-1 request carries areas but no country ids.
                    new ScreenDataTask(1).execute(new ScreenReq(uid, token, date, selectedAreas, null));
                } else {
                    countryItems.clear();
                    countryAdapter.setItems(countryItems);
                    countryLayout.setVisibility(View.GONE);
                    competitionLayout.setVisibility(View.GONE);
                    selectedCountryIds.clear();
                    selectedCompetitionIds.clear();
                }
            }
        });
        areaGrid.setAdapter(areaAdapter);

        // 国家筛选项
        countryAdapter = new CountryAdapter(getContext(), countryItems);
        countryAdapter.setListener(new CountryAdapter.CountryListener() {
            @Override
            public void onAllChosen() {
                countryCheckBox.setText("取消全选");
                countryCheckBox.setChecked(true);
            }

            @Override
            public void onAllUnchosen() {
                countryCheckBox.setText("全选");
                countryCheckBox.setChecked(false);
            }

            @Override
            public void onItemChecked(boolean item, int position) {
                // Same pattern one level down: the flag is set, selectedCountryIds is rebuilt from
                // all flags, and a non-empty result fetches leagues for the current areas and
                // countries, while an empty one clears and hides the league level.
                countryItems.get(position).setChoice(item);
                countryAdapter.setItems(countryItems);
                selectedCountryIds.clear();
                for (int i = 0; i < countryItems.size(); i++) {
                    if (countryItems.get(i).isChoice()) {
                        selectedCountryIds.add(countryItems.get(i).getCountryId());
                    }
                }
                if (selectedCountryIds.size() > 0) {
                    SpUtils spUtils = SpUtils.getInstance();
                    String uid = (String) spUtils.get("uid","");
                    String token = (String) spUtils.get("token","");
                    new ScreenDataTask(2).execute(new ScreenReq(uid, token, date, selectedAreas, selectedCountryIds));
                } else {
                    competitionItems.clear();
                    competitionAdapter.setItems(competitionItems);
                    competitionLayout.setVisibility(View.GONE);
                    selectedCompetitionIds.clear();
                }

            }
        });
        countryGrid.setAdapter(countryAdapter);

        // 赛事筛选项
        competitionAdapter = new LeagueAdapter(getContext(), competitionItems);
        competitionAdapter.setListener(new LeagueAdapter.LeagueListener() {
            @Override
            public void onAllChosen() {
                competitionCheckBox.setText("取消全选");
                competitionCheckBox.setChecked(true);
            }

            @Override
            public void onAllUnchosen() {
                competitionCheckBox.setText("全选");
                competitionCheckBox.setChecked(false);
            }

            @Override
            public void onItemChecked(boolean item, int position) {
                // Leagues are the last level, so a tick only recomputes selectedCompetitionIds and
                // starts no request.
                competitionItems.get(position).setChoice(item);
                competitionAdapter.setItems(competitionItems);
                selectedCompetitionIds.clear();
                for (int i = 0; i < competitionItems.size(); i++) {
                    if (competitionItems.get(i).isChoice()) {
                        selectedCompetitionIds.add(competitionItems.get(i).getLeagueId());
                    }
                }
            }
        });
        competitionGrid.setAdapter(competitionAdapter);

        SpUtils spUtils = SpUtils.getInstance();
        String uid = (String) spUtils.get("uid","");
        String token = (String) spUtils.get("token","");
        // Started only after all three adapters exist, because the task's callback writes into
        // them; null areas and countries ask for the top-level area list.
        new ScreenDataTask(0).execute(new ScreenReq(uid, token, date, null, null));
    }

    @Override
    public void onClick(View v) {
        // A CheckBox has already toggled when its click listener runs, so isChecked() reports the
        // new state and chooses between select-all and clear.
        switch (v.getId()) {
            case R.id.cb_area: {
                if (this.areaCheckBox.isChecked()) {
                    areaCheckBox.setText("取消全选");
                    selectAllAreas();
                } else {
                    areaCheckBox.setText("全选");
                    clearAreas();
                }
                break;
            }
            case R.id.cb_country: {
                if (this.countryCheckBox.isChecked()) {
                    countryCheckBox.setText("取消全选");
                    selectAllCountries();
                } else {
                    countryCheckBox.setText("全选");
                    clearCountries();
                }
                break;
            }
            case R.id.cb_competition: {
                if (this.competitionCheckBox.isChecked()) {
                    competitionCheckBox.setText("取消全选");
                    selectAllCompetitions();
                } else {
                    competitionCheckBox.setText("全选");
                    clearCompetitions();
                }
                break;
            }
            // The casts hold because all three lists are created as ArrayList; the same keys are
            // read in InstantScoreMainFragment.onActivityResult.
            case R.id.tv_commit: {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("areas", (ArrayList<String>) selectedAreas);
                intent.putIntegerArrayListExtra("countrys", (ArrayList<Integer>) selectedCountryIds);
                intent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) selectedCompetitionIds);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
                break;
            }
        }
    }

    // 全选地域
    public void selectAllAreas() {
        // Clears first so that a repeated select-all adds no duplicates, then requests countries
        // for every area; with no areas loaded, this still sends a type-1 request with an empty
        // list.
        selectedAreas.clear();
        for (int i = 0; i < areaItems.size(); i++) {
            areaItems.get(i).setChoice(true);
            selectedAreas.add(areaItems.get(i).getContinent());
        }
        areaAdapter.setItems(areaItems);
        SpUtils spUtils = SpUtils.getInstance();
        String uid = (String) spUtils.get("uid","");
        String token = (String) spUtils.get("token","");
        new ScreenDataTask(1).execute(new ScreenReq(uid, token, date, selectedAreas, null));
    }

    // 取消全选地域
    public void clearAreas() {
        // Keeps countryItems in place but hides both lower levels and drops their ids, so nothing
        // below the area level is committed.
        selectedAreas.clear();
        for (int i = 0; i < areaItems.size(); i++) {
            areaItems.get(i).setChoice(false);
        }
        areaAdapter.setItems(areaItems);
        countryLayout.setVisibility(View.GONE);
        competitionLayout.setVisibility(View.GONE);

        selectedCountryIds.clear();
        selectedCompetitionIds.clear();
    }

    // 全选国家
    private void selectAllCountries() {
        // Same rebuild for countries, followed by a type-2 league request for the current areas
        // and all countries.
        selectedCountryIds.clear();
        for (int i = 0; i < countryItems.size(); i++) {
            countryItems.get(i).setChoice(true);
            selectedCountryIds.add(countryItems.get(i).getCountryId());
        }
        countryAdapter.setItems(countryItems);
        SpUtils spUtils = SpUtils.getInstance();
        String uid = (String) spUtils.get("uid","");
        String token = (String) spUtils.get("token","");
        new ScreenDataTask(2).execute(new ScreenReq(uid, token, date, selectedAreas, selectedCountryIds));
    }

    // 取消全选国家
    private void clearCountries() {
        // Resets only the country flags and the league ids; the league grid is hidden but its
        // items stay.
        selectedCountryIds.clear();
        for (int i = 0; i < countryItems.size(); i++) {
            countryItems.get(i).setChoice(false);
        }
        countryAdapter.setItems(countryItems);
        competitionLayout.setVisibility(View.GONE);
        selectedCompetitionIds.clear();
    }

    // 全选赛事
    private void selectAllCompetitions() {
        // Nothing is fetched below leagues, so select-all only sets flags and ids.
        selectedCompetitionIds.clear();
        for (int i = 0; i < competitionItems.size(); i++) {
            competitionItems.get(i).setChoice(true);
            selectedCompetitionIds.add(competitionItems.get(i).getLeagueId());
        }
        competitionAdapter.setItems(competitionItems);
    }

    // 取消全选赛事
    private void clearCompetitions() {
        selectedCompetitionIds.clear();
        for (int i = 0; i < competitionItems.size(); i++) {
            competitionItems.get(i).setChoice(false);
        }
        competitionAdapter.setItems(competitionItems);
    }

    // 异步查询赛事筛选数据
    class ScreenDataTask extends AsyncTask<ScreenReq, Void, Object>{

        /**
         * Selects both the request sent through InstantMatch.initial and the response type that
         * onPostExecute casts to; any other value is ignored on return.
         */
        private int requestType; // 请求类型 0:区域列表; 1:国家列表; 2:赛事列表

        /**
         * @param requestType
         *          0: 区域
         *          1: 国家
         *          2: 赛事
         * */

        public ScreenDataTask(int requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Object doInBackground(ScreenReq... params) {
            return fetchScreenData(params);
        }

        /**
         * Runs on the AsyncTask worker thread, and only the first request in params is sent.
         */
        protected Object fetchScreenData(ScreenReq... params) {
            return InstantMatch.getInstance().initial(params[0], requestType);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result leaves every grid and selection as it was.
            if (result == null) {
                return;
            }
            switch(this.requestType) {
                case 0: {
                    ScreenResp resp = (ScreenResp) result;
                    // The field is replaced by the response list rather than filled from it.
                    areaItems = resp.getData();
                    areaAdapter.setItems(areaItems);
                    break;
                }
                case 1: {
                    CountryFiltrateResp resp = (CountryFiltrateResp) result;
                    countryItems = resp.getData();
                    // An empty country result also hides the league level, since no country can be
                    // ticked to feed it.
                    if (countryItems.size() > 0) {
                        countryLayout.setVisibility(View.VISIBLE);
                    } else {
                        countryLayout.setVisibility(View.GONE);
                        competitionLayout.setVisibility(View.GONE);
                    }
                    countryAdapter.setItems(countryItems);
                    break;
                }
                case 2: {
                    MatchFiltrateResp resp = (MatchFiltrateResp) result;
                    competitionItems = resp.getData();
                    if (competitionItems.size() > 0) {
                        competitionLayout.setVisibility(View.VISIBLE);
                    } else {
                        competitionLayout.setVisibility(View.GONE);
                    }
                    // League ids are rebuilt from the choice flags carried in the response, so the
                    // ids that would be committed match what the grid shows after a reload.
                    selectedCompetitionIds.clear();
                    for (int i = 0; i < competitionItems.size(); i++) {
                        if (competitionItems.get(i).isChoice()) {
                            selectedCompetitionIds.add(competitionItems.get(i).getLeagueId());
                        }
                    }
                    competitionAdapter.setItems(competitionItems);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
