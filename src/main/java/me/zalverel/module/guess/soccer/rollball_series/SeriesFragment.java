/*
 * Shows a list of matches for combination (series) betting, lets the user pick at most one odds
 * option per match, and keeps the odds live over MQTT. onCreate reads the fragment arguments and
 * builds the event-list filter, and onDataLoaded subscribes to one odds topic per loaded match and
 * sets the load-more state. Odds clicks update selectedBets and the per-option selection flags on
 * the match models, then refresh the adapter and the bottom bar. The bet dialog presenter calls
 * back on removal or clearing so both stay in sync, and MQTT messages arrive through EventBus on
 * the main thread to replace or append a market in the match's sp list.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duokong.events.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.util.LogUtil;
import me.zalverel.util.NetUtil;
import me.zalverel.util.LoginUtil;
import me.zalverel.module.bet2.BaseBetDialog;
import me.zalverel.module.bet2.SeriesBettingFragment;
import me.zalverel.module.guess.soccer.rollball_series.adapter.MatchAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;

import com.mqtt.MqttMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the dialog's BetListener and the adapter's OddsClickListener, so selection changes
 * from the list and from the bet dialog both land in selectedBets.
 */
public class SeriesFragment extends RollBallBaseFragment implements BaseBetDialog.BetListener, MatchAdapter.OddsClickListener {
    /**
     * Topics from the latest subscribeOdds call, one per match at that time, kept so onDestroy can
     * unsubscribe the same set.
     */
    private String[] oddsTopics;
    private MatchAdapter adapter;
    private SeriesBettingFragment presenter;
    /**
     * Current picks, at most one per event because removeBetByEvent runs before each add; its size
     * drives the bottom bar and the "N串1" label.
     */
    private List<SeriesBettingResp> selectedBets = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Unregistering first stops EventBus from delivering MQTT messages into a fragment whose
        // views are going away.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stays null until subscribeOdds has run with at least one match, so a fragment that never
        // loaded data skips the unsubscribe.
        if (mqttClient != null && oddsTopics != null && oddsTopics.length > 0)
            mqttClient.unsubscribe(oddsTopics);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Because MQTTMsgEvent is sticky, registering here delivers the last posted MqttMessage
        // right away; with no matches loaded yet no topic matches and nothing changes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments() must be non-null here; a missing string key leaves the matching field
        // null and it flows into the filter as null.
        matchType = getArguments().getString("id");
        loadCount = getArguments().getInt("index");
        filterType = getArguments().getString("category_tpl");
        sportFilter = getArguments().getString("sportFid");
        // Must run after the argument fields are set, since the filter copies matchType and
        // sportFilter.
        buildRequestParams();
    }


    private void buildRequestParams() {
        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        // Start time is the current time in whole seconds as a string, e.g. 5,432,100 ms becomes
        // "5432".
        filterBean.setTime_from(System.currentTimeMillis() / 1000 + "");
        filterBean.setSport_fid(sportFilter);
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id(matchType);
        // Asks only for events with status "0" and guess status "1"; the same statusList is later
        // handed to the filter screen.
        statusList.add("0");
        filterBean.setStatus(statusList);
        guessStatusList.add("1");
        filterBean.setGuess_status(guessStatusList);
        filterBean.setArea_id_list(areaIds);
        filterBean.setCountry_id_list(countryIds);
        filterBean.setLeague_id_list(leagueIds);
        filterParams = new EventListParams(new UserReq(), filterBean);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Created once and reused, so later bindViews calls keep the same presenter and just
        // reattach this fragment as its listener.
        if (presenter == null)
            presenter = new SeriesBettingFragment();
        presenter.setListener(this);
    }

    @Override
    protected void onDataLoaded(boolean isBottom, int dataSize) {
        // Resubscribes odds topics whenever a load returns rows; an empty load leaves the existing
        // subscriptions as they are.
        if (dataSize != 0) subscribeOdds(dataSize);
        adapter.setLoading(false);
        // When isBottom is true the picks are discarded and the bottom bar hidden.
        if (isBottom) {
            selectedBets.clear();
            selectedLayout.setVisibility(View.GONE);
        }
        // A page shorter than pageSize means no more pages: with pageSize "20" and 12 rows the
        // footer shows no-more and load-more is off, while exactly 20 rows keeps load-more on.
        if (Integer.valueOf(pageSize) > dataSize) {
            adapter.setShowNoMore(true);
            refreshLayout.setLoadMore(false);
        } else {
            adapter.setShowNoMore(false);
            refreshLayout.setLoadMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void unregisterEvent() {
        // The adapter wraps the shared matches list, so edits to match models show up after
        // notifyDataSetChanged.
        adapter = new MatchAdapter(getContext(), matches, R.layout.series_item);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFiltrate:  //筛选
                Intent intent = new Intent(getContext(), RollSeriesFiltrateActivity.class);
                intent.putExtra("category_id", matchType);
                // The cast requires statusList to be an ArrayList, otherwise it throws
                // ClassCastException.
                intent.putStringArrayListExtra("event_status", (ArrayList<String>) statusList);
                startActivityForResult(intent, 0x110);

                break;
            case R.id.tvBet://下注
            case R.id.tvLook:
                // A series bet needs at least two picks; tvBet and tvLook share this check and the
                // dialog path.
                if (selectedBets.size() < 2) {
                    toast(R.string.series_hint);
                    return;
                }
                // The bet dialog opens only with a network connection and only while the fragment
                // is attached to an activity.
                if (NetUtil.isConnected(getContext())) {
                    presenter.setBets(selectedBets);
                    if (getActivity() != null)
                        presenter.show(getActivity().getSupportFragmentManager(), "series_bet");
                } else {
                    toast(R.string.networkHint);
                }
                break;
        }
    }


    @Override
    public void onOpenChanged(int position, boolean isOpen) {
        // Only the row at position changes; an out-of-range position changes nothing but still
        // triggers a refresh.
        for (int i = 0; i < matches.size(); i++) {
            if (position == i) {
                matches.get(i).setOpen(isOpen);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (isOpen) {
            // Scrolls only when opening, so the expanded row comes into view.
            listView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onOddsClicked(int eventPos, int spPos, int opPos, String opId, String eventId, boolean isSelect, String betDesc) {
        // Returns early unless checkLogin passes, so no selection state changes for a user who is
        // not logged in.
        if (!LoginUtil.checkLogin(this, 0)) return;
        // The limit comes from appState with a default of "9"; holding 9 picks, a new selection
        // shows the limit toast, while deselecting is never blocked.
        String max = (String) appState.get("combi_max_selectable", "9");
        if (isSelect && Integer.valueOf(max) <= selectedBets.size()) {
            toast(String.format(getResources().getString(R.string.combiMaxSelectable), max));
            return;
        }
        // Drops any earlier pick for this match first, so choosing another option on the same
        // match replaces it instead of adding a second pick.
        removeBetByEvent(matches.get(eventPos).getEvent_id());
        if (isSelect) {
            // The label counts the new pick: with two picks already held it reads "3串1".
            SeriesBettingResp resp = new SeriesBettingResp(0, new SeriesSelectBean(opId, selectedBets.size() + 1 + "串1", "0", false),
                    betDesc,
                    matches.get(eventPos).getSp_list().get(spPos).getName(),
                    matches.get(eventPos).getHome_team(), matches.get(eventPos).getAway_team(),
                    matches.get(eventPos).getSp_list().get(spPos).getOp_list().get(opPos).getOdds(),
                    matches.get(eventPos).getEvent_id(),
                    matches.get(eventPos).getSp_list().get(spPos).getOp_list().get(opPos).getOid(),
                    matches.get(eventPos).getSp_list().get(spPos).getOp_list().get(opPos).getOp(),
                    matches.get(eventPos).getSp_list().get(spPos).getSp(),
                    matches.get(eventPos).getSp_list().get(spPos).getOp_list().get(opPos).getHeader());
            selectedBets.add(resp);
        }

        // Sets all three flags of every option whose oid equals opId to isSelect and clears every
        // other option of the same event, so at most one option per match shows as selected.
        for (EventListBean e : matches) {
            List<SpListBean> spLists = e.getSp_list();
            if (spLists != null) {
                for (SpListBean s : spLists) {
                    List<SpListBean.OpListBean> opLists = s.getOp_list();
                    if (opLists != null) {
                        for (SpListBean.OpListBean c : opLists) {

                            int opPostion = opLists.indexOf(c);
                            int eventPosition = matches.indexOf(e);
                            int spPosition = spLists.indexOf(s);
                            if (c.getOid().equals(opId)) {
                                matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp0(isSelect);
                                matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp1(isSelect);
                                matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp2(isSelect);
                            } else {
                                if (e.getEvent_id().equals(eventId)) {
                                    matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp0(false);
                                    matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp1(false);
                                    matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp2(false);
                                }
                            }
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateBetBar();
    }

    /**
     * Removes only the first pick for the event, and the break ends the for-each right after the
     * removal.
     */
    private void removeBetByEvent(String eventId) {
        for (SeriesBettingResp resp : selectedBets) {
            if (eventId.equals(resp.getEvent_id())) {
                selectedBets.remove(resp);
                break;
            }
        }
    }

    private void updateBetBar() {
        // The bar is hidden with no picks; the bet button gets the color_067ee7 background only
        // from two picks up, matching the two-pick rule in onClick.
        if (selectedBets.size() == 0) {
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
            selectedText.setText(selectedBets.size() + "");
        }
        if (selectedBets.size() > 1) {
            betView.setBackgroundResource(R.color.color_067ee7);
        } else {
            betView.setBackgroundResource(R.color.color_999999);
        }
    }

    @Override
    public void onBetsCleared() {
        // Clears every pick and resets the flags of every option in every match, then hides the
        // bar with a count of "0".
        selectedBets.clear();
        for (EventListBean e : matches) {
            List<SpListBean> spLists = e.getSp_list();
            if (spLists != null) {
                for (SpListBean s : spLists) {
                    List<SpListBean.OpListBean> opLists = s.getOp_list();
                    if (opLists != null) {
                        for (SpListBean.OpListBean c : opLists) {
                            int opPostion = opLists.indexOf(c);
                            int eventPosition = matches.indexOf(e);
                            int spPosition = spLists.indexOf(s);
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp0(false);
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp1(false);
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp2(false);
                        }
                    }
                }
            }
        }
        selectedText.setText("0");
        selectedLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBetRemoved(String opId) {
        // Drops picks whose op id equals opId, then clears that option's flags in the list.
        for (int i = 0; i < selectedBets.size(); i++) {
            if (selectedBets.get(i).getOp_id().equals(opId)) {
                selectedBets.remove(i);
            }
        }
        for (EventListBean e : matches) {
            List<SpListBean> spLists = e.getSp_list();
            if (spLists == null) continue;
            for (SpListBean s : spLists) {
                List<SpListBean.OpListBean> opLists = s.getOp_list();
                if (opLists != null) {
                    for (SpListBean.OpListBean c : opLists) {
                        int opPostion = opLists.indexOf(c);
                        int eventPosition = matches.indexOf(e);
                        int spPosition = spLists.indexOf(s);
                        // The break stops at the first matching option within one market; other
                        // markets and matches are still scanned.
                        if (c.getOid().equals(opId)) {
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp0(false);
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp1(false);
                            matches.get(eventPosition).getSp_list().get(spPosition).getOp_list().get(opPostion).setOp2(false);
                            break;
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateBetBar();
    }

    private void subscribeOdds(int newCount) {
        // Nothing to subscribe for an empty load, and oddsTopics keeps its previous topics.
        if (newCount == 0) return;
        // Arrays are sized from the whole matches list rather than newCount, so every loaded match
        // is subscribed again, e.g. 20 earlier rows plus 10 new ones give 30 topics.
        oddsTopics = new String[matches.size()];
        int qos[] = new int[matches.size()];
        for (int i = 0; i < matches.size(); i++) {
            EventListBean e = matches.get(i);
            // This topic format must match the one rebuilt in MQTTMsgEvent, or incoming odds would
            // never find their match.
            oddsTopics[i] = String.format("soccer/%s/odds", e.getEvent_id());
            qos[i] = 0;
        }
        mqttClient.subscribe(oddsTopics, qos, null, new SubscribeCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void MQTTMsgEvent(MqttMessage msg) {
        // The payload is parsed as a single market; malformed JSON is dropped without changing any
        // match.
        String odds = msg.getPayload();
        SpListBean sp;
        try {
            sp = new Gson().fromJson(odds, SpListBean.class);
        } catch (JsonSyntaxException ex) {
            return;
        }
        if (sp != null) {
            for (int i = 0; i < matches.size(); i++) {
                EventListBean e = matches.get(i);
                // Finds the match by rebuilding its topic string and comparing it with the message
                // topic.
                if (msg.getTopic().equals(String.format("soccer/%s/odds", e.getEvent_id()))) {
                    //依接收到消息对应的比赛下盘口赔率
                    LogUtil.log("mqtt", "串关  " + msg.getPayload());
                    boolean missed = true;
                    List<SpListBean> spLists = matches.get(i).getSp_list();
                    if (spLists == null) continue;
                    for (int j = 0; j < spLists.size(); j++) {
                        String sub_type = spLists.get(j).getSp();
                        // A market with the same sp replaces the stored one and only that row is
                        // redrawn; the loop then goes on to later matches.
                        if (sub_type != null && sub_type.equals(sp.getSp())) {
                            matches.get(i).getSp_list().set(j, sp);
                            adapter.updateItemView(listView, i);
                            missed = false;
                            break;
                        }
                    }
                    // A market the match lacks is appended, the whole list is refreshed, and the
                    // return ends the scan of later matches.
                    if (missed) {
                        matches.get(i).getSp_list().add(sp);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

}
