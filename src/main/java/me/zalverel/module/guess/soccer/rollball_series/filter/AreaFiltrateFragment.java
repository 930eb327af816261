/*
 * Presents a three-level filter: the user ticks areas, then countries inside those areas, then
 * competitions inside those countries, and the chosen ids go back to the hosting activity. Each
 * level keeps a bean list that backs one GridView adapter, plus a list of selected ids. A change
 * at one level requests the next level from the server and clears what lies below it. The adapters
 * report ticks through their listener interfaces, the header check boxes drive select-all and
 * clear-all, and the commit button packs the three id lists into the activity result.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
import android.content.Intent;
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

import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.AreaFiltrateParams;
import me.zalverel.bean.req.CountryParams;
import me.zalverel.bean.req.LeagueListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AreaListResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CountryListResp;
import me.zalverel.bean.resp.LeagueListResp;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.AreaAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.CountryAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.adapter.LeagueAdapter;
import me.zalverel.util.ApiUrls;


public class AreaFiltrateFragment extends Fragment implements View.OnClickListener{

    /**
     * Cached inflated view. onCreateView reuses it, so initViews and the first area request run
     * only once per fragment instance, even when the view is recreated.
     */
    private View rootView;
    private GridView areaGrid;
    private GridView countryGrid;
    private GridView competitionGrid;
    private AreaAdapter areaAdapter;
    private View countryLayout;
    private View competitionLayout;
    private CheckBox areaCheckBox;
    private CheckBox countryCheckBox;
    private CheckBox competitionCheckBox;
    private CountryAdapter countryAdapter;
    private LeagueAdapter leagueAdapter;
    /**
     * Both values come from the fragment arguments in onCreate and are sent unchanged with every
     * area, country and league request.
     */
    private String categoryId;
    private List<AreaListResp.DataBean.AreaListBean> areas = new ArrayList<>();
    private List<CountryListResp.DataBean.CountryListBean> countries = new ArrayList<>();
    private List<LeagueListResp.DataBean.LeagueListBean> leagues = new ArrayList<>();
    private String tag = "AreaFiltrateFragment";
    private List<String> eventStatus;
    /**
     * Rebuilt from the beans' choice flags after each change, so each mirrors the ticked items of
     * its matching list; these three lists are what the commit button returns.
     */
    private List<String> selectedAreaIds = new ArrayList<>();
    private List<String> selectedCountryIds = new ArrayList<>();
    private List<String> selectedCompetitionIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments to be set before creation, holding a "category_id" string and an
        // "event_status" string list.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        categoryId = bundle.getString("category_id");
        eventStatus = bundle.getStringArrayList("event_status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_area_filtrate, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Binds the three check boxes and grids and gives each adapter the fragment's current list. It
     * ends with the area request that starts the cascade. The select listeners keep each header
     * check box's label and checked state in step with the adapter rows.
     */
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
        areaAdapter = new AreaAdapter(getContext(), areas);
        areaAdapter.setListener(new AreaAdapter.AreaSelectListener() {
            @Override
            public void onSelectAll() {
                // The header check box mirrors the adapter: it becomes checked, with its alternate
                // label, once every row is ticked.
                areaCheckBox.setText("取消全选");
                areaCheckBox.setChecked(true);
            }

            @Override
            public void onDeselectAll() {
                areaCheckBox.setText("全选");
                areaCheckBox.setChecked(false);
            }

            @Override
            public void onItemChecked(boolean checked, int position) {
                // Records the new state on the bean at the clicked position, then redraws the grid
                // so its text colours follow.
                areas.get(position).setChoice(checked);
                areaAdapter.updateItems(areas);
                // Recomputing the id list from every flag, rather than adding or removing one id,
                // keeps it free of duplicates. For example, flags true,false,true give the ids of
                // items 0 and 2.
                selectedAreaIds.clear();
                for (int i = 0; i < areas.size(); i++) {
                    if (areas.get(i).isChoice()) {
                        selectedAreaIds.add(areas.get(i).getId());
                    }
                }
                // If at least one area is still ticked, the country list is fetched again for the
                // new set. If none is, countries and their selection are emptied locally without a
                // request.
                if (selectedAreaIds.size() > 0) {
                    requestCountries();
                } else {
                    countries.clear();
                    selectedCountryIds.clear();
                    countryAdapter.updateItems(countries);
                }
                // a change of areas invalidates the competition selection
                competitionCheckBox.setChecked(false);
                competitionCheckBox.setText("全选");
                leagues.clear();
                selectedCompetitionIds.clear();
                leagueAdapter.updateItems(leagues);
            }
        });
        areaGrid.setAdapter(areaAdapter);
        countryAdapter = new CountryAdapter(getContext(), countries);
        countryAdapter.setListener(new CountryAdapter.CountrySelectListener() {
            @Override
            public void onSelectAll() {
                countryCheckBox.setText("取消全选");
                countryCheckBox.setChecked(true);
            }

            @Override
            public void onDeselectAll() {
                countryCheckBox.setText("全选");
                countryCheckBox.setChecked(false);
            }

            // Same rebuild for countries. Any country still ticked triggers a league request for
            // the whole selected set; otherwise the leagues are emptied.
            @Override
            public void onItemChecked(boolean checked, int position) {
                countries.get(position).setChoice(checked);
                countryAdapter.updateItems(countries);
                selectedCountryIds.clear();
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).isChoice()) {
                        selectedCountryIds.add(countries.get(i).getId());
                    }
                }
                if (selectedCountryIds.size() > 0) {
                    requestLeagues();
                } else {
                    leagues.clear();
                    selectedCompetitionIds.clear();
                    leagueAdapter.updateItems(leagues);
                }
            }
        });
        countryGrid.setAdapter(countryAdapter);
        leagueAdapter = new LeagueAdapter(getContext(), leagues);
        leagueAdapter.setListener(new LeagueAdapter.LeagueSelectListener() {
            @Override
            public void onSelectAll() {
                competitionCheckBox.setText("取消全选");
                competitionCheckBox.setChecked(true);
            }

            @Override
            public void onDeselectAll() {
                competitionCheckBox.setText("全选");
                competitionCheckBox.setChecked(false);
            }

            // Competitions are the last level, so a tick only rebuilds the selected competition
            // ids and requests nothing.
            @Override
            public void onItemChecked(boolean checked, int position) {
                leagues.get(position).setChoice(checked);
                leagueAdapter.updateItems(leagues);
                selectedCompetitionIds.clear();
                for (int i = 0; i < leagues.size(); i++) {
                    if (leagues.get(i).isChoice()) {
                        selectedCompetitionIds.add(leagues.get(i).getId());
                    }
                }
            }
        });
        competitionGrid.setAdapter(leagueAdapter);

        // First request of the cascade; countries and leagues are fetched only after a selection.
        requestAreas();

    }

    /**
     * Fetches the areas for the category and event status. A response without data or without a
     * list, or a failure, leaves the grid as it was.
     */
    private void requestAreas() {
        UserReq userReq = new UserReq();
        AreaFiltrateParams areaFiltrateParams = new AreaFiltrateParams(userReq, categoryId, eventStatus);
        ApiClient.getInstance().postWithContext(getContext(), false, this, ApiUrls.AREA_LIST, areaFiltrateParams, AreaListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                AreaListResp areaListResp = (AreaListResp) baseResp;
                if (areaListResp.getData() != null && areaListResp.getData().getArea_list() != null) {
                    // The field is replaced by the response's list object, so the adapter has to
                    // be handed the new reference to show it.
                    areas = areaListResp.getData().getArea_list();
                    areaAdapter.updateItems(areas);
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Sends the currently selected area ids together with the category and event status. The
     * response list replaces countries and decides whether the country and competition sections
     * are shown.
     */
    private void requestCountries() {
        UserReq userReq = new UserReq();
        CountryParams countryParams = new CountryParams(userReq, categoryId, selectedAreaIds, eventStatus);
        ApiClient.getInstance().post(this, ApiUrls.COUNTRY_LIST, countryParams, CountryListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                CountryListResp countryListResp = (CountryListResp) baseResp;
                if (countryListResp.getData() != null && countryListResp.getData().getCountry_list() != null) {
                    countries = countryListResp.getData().getCountry_list();
                    // The server's beans may arrive already ticked, so the selected ids are taken
                    // from their choice flags instead of being kept from before.
                    selectedCountryIds.clear();
                    for (int i = 0; i < countries.size(); i++) {
                        if (countries.get(i).isChoice()) {
                            selectedCountryIds.add(countries.get(i).getId());
                        }
                    }
                    // An empty result hides both the country section and the competition section
                    // below it, since no league can be requested without a country.
                    if (countries.size() > 0) {
                        countryLayout.setVisibility(View.VISIBLE);
                    } else {
                        countryLayout.setVisibility(View.GONE);
                        competitionLayout.setVisibility(View.GONE);
                    }
                    countryAdapter.updateItems(countries);
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Mirrors requestCountries one level down: it sends the selected country ids and shows the
     * competition section only when the returned list is non-empty.
     */
    private void requestLeagues() {
        UserReq userReq = new UserReq();
        LeagueListParams params = new LeagueListParams(userReq, eventStatus, selectedCountryIds, categoryId);
        ApiClient.getInstance().post(this, ApiUrls.LEAGUE_LIST, params, LeagueListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                LeagueListResp leagueListResp = (LeagueListResp) baseResp;
                if (leagueListResp.getData() != null && leagueListResp.getData().getLeague_list() != null) {
                    leagues = leagueListResp.getData().getLeague_list();
                    if (leagues.size() > 0) {
                        competitionLayout.setVisibility(View.VISIBLE);
                    } else {
                        competitionLayout.setVisibility(View.GONE);
                    }
                    // As with countries, the returned flags decide the initial competition
                    // selection.
                    selectedCompetitionIds.clear();
                    for (int i = 0; i < leagues.size(); i++) {
                        if (leagues.get(i).isChoice()) {
                            selectedCompetitionIds.add(leagues.get(i).getId());
                        }
                    }
                    leagueAdapter.updateItems(leagues);
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // For a CheckBox, the click has already toggled the state when onClick runs, so isChecked
        // gives the new value: checked means select all, unchecked means clear.
        switch (view.getId()) {
            case R.id.cb_area:
                if (areaCheckBox.isChecked()) {
                    areaCheckBox.setText("取消全选");
                    selectAllAreas();
                } else {
                    areaCheckBox.setText("全选");
                    clearAreas();
                }
                break;
            case R.id.cb_country:
                if (countryCheckBox.isChecked()) {
                    countryCheckBox.setText("取消全选");
                    selectAllCountries();
                } else {
                    countryCheckBox.setText("全选");
                    clearCountries();
                }
                break;
            case R.id.cb_competition:
                if (competitionCheckBox.isChecked()) {
                    competitionCheckBox.setText("取消全选");
                    selectAllCompetitions();
                } else {
                    competitionCheckBox.setText("全选");
                    clearCompetitions();
                }
                break;
            // Returns the three id lists as string-array extras with RESULT_OK and closes the
            // activity. The casts hold because the fields are created as ArrayList and are never
            // reassigned.
            case R.id.tv_commit:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("areas", (ArrayList<String>) selectedAreaIds);
                intent.putStringArrayListExtra("countrys", (ArrayList<String>) selectedCountryIds);
                intent.putStringArrayListExtra("competitions", (ArrayList<String>) selectedCompetitionIds);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Ticks every area, lists all their ids, then fetches countries for all of them in one
     * request.
     */
    public void selectAllAreas() {
        selectedAreaIds.clear();
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setChoice(true);
            selectedAreaIds.add(areas.get(i).getId());
        }
        areaAdapter.updateItems(areas);
        requestCountries();
    }

    /**
     * Unticks every area and hides the lower sections. It drops the selected country and
     * competition ids but leaves the country and league bean lists in place.
     */
    public void clearAreas() {
        selectedAreaIds.clear();
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setChoice(false);
        }
        areaAdapter.updateItems(areas);
        countryLayout.setVisibility(View.GONE);
        competitionLayout.setVisibility(View.GONE);
        selectedCountryIds.clear();
        selectedCompetitionIds.clear();
    }

    /**
     * Same pattern one level down: every country is ticked and leagues are requested for all of
     * them.
     */
    private void selectAllCountries() {
        selectedCountryIds.clear();
        for (int i = 0; i < countries.size(); i++) {
            countries.get(i).setChoice(true);
            selectedCountryIds.add(countries.get(i).getId());
        }
        countryAdapter.updateItems(countries);
        requestLeagues();
    }

    /**
     * Unticks all countries, hides the competition section and drops the competition ids.
     */
    private void clearCountries() {
        selectedCountryIds.clear();
        for (int i = 0; i < countries.size(); i++) {
            countries.get(i).setChoice(false);
        }
        countryAdapter.updateItems(countries);
        competitionLayout.setVisibility(View.GONE);
        selectedCompetitionIds.clear();
    }

    /**
     * Competitions need no follow-up request, so ticking them all only updates the flags, the ids
     * and the grid.
     */
    private void selectAllCompetitions() {
        selectedCompetitionIds.clear();
        for (int i = 0; i < leagues.size(); i++) {
            leagues.get(i).setChoice(true);
            selectedCompetitionIds.add(leagues.get(i).getId());
        }
        leagueAdapter.updateItems(leagues);
    }

    private void clearCompetitions() {
        // Clears the ids first, then unticks each league and redraws.
        selectedCompetitionIds.clear();
        for (int i = 0; i < leagues.size(); i++) {
            leagues.get(i).setChoice(false);
        }
        leagueAdapter.updateItems(leagues);
    }

}
