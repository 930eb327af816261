/*
 * Live-score list fragment: match rows from the base class are shown through MatchScoreAdapter,
 * and score pushes arrive over MQTT. onCreate registers on EventBus and connects the shared
 * client. Each onDataUpdated subscribes to one topic per row. MQTTMsgEvent maps an incoming topic
 * back to its row by array index, rewrites that row's score and status, and redraws it. onDestroy
 * unregisters and unsubscribes.
 */
package me.zalverel.module.competition.soccer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duokong.events.R;
import com.google.gson.Gson;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.competition.MatchListFragment;
import me.zalverel.module.competition.filter.MatchScoreAdapter;
import me.zalverel.util.DateUtils;
import me.zalverel.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 即时比分 页面(实时更新)
 */

public class LiveScoreFragment extends MatchListFragment {
    /**
     * Obtained and connected in onCreate, so it is ready before any subscribe or unsubscribe call.
     */
    private MqttClient mqttClient;
    /**
     * Parallel to matchItems: topics[i] belongs to matchItems.get(i). Null until the first
     * onDataUpdated, and null makes MQTTMsgEvent ignore messages.
     */
    private String[] topics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so that a second onCreate on the same instance does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mqttClient = MqttClient.getInstance(getContext());
        mqttClient.connect();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unsubscribes only when onDataUpdated has built topics.
        if (topics != null && topics.length > 0) {
            mqttClient.unsubscribe(topics);
        }
        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        titleBar.setVisibility(View.GONE);
        matchItems = MatchScoreItemInfoDB.getDBList(HciApplication.getAppContext(),
                1, pageSize, null, null);
        adapter = new MatchScoreAdapter(getContext(), this, matchItems, getActivity(),
                R.string.noDataMatch, R.drawable.data_no, true);
        listView.setAdapter(adapter);
    }

    @Override
    protected List<MatchScoreItemInfoDB> queryMatches(InstantMatch instantMatch, InstantDetailReq req) {
        return instantMatch.getInstantMatchInfoList(req, lastDataYear);
    }

    @Override
    protected void onDataUpdated() {
        if (matchItems != null && matchItems.size() > 0) {
            // Rebuilt at the current list size so indices stay aligned with rows. For example,
            // competition id 123 gives "soccer/123/score".
            topics = new String[matchItems.size()];
            int[] qos = new int[matchItems.size()];
            for (int i = 0; i < matchItems.size(); i++) {
                MatchScoreItemInfoDB itemInfoDB = matchItems.get(i);
                topics[i] = String.format("soccer/%s/score", itemInfoDB.getCompetitionId());
                // Every topic is subscribed at QoS 0.
                qos[i] = 0;
            }
            mqttClient.subscribe(topics, qos);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Showing this tab resets the shared selected date to today's date.
            InstantScoreMainFragment.selectedDate = DateUtils.formatDate(System.currentTimeMillis());
        }
    }

    @Subscribe
    public void MQTTMsgEvent(final MqttMessage mqtt) {
        if (topics == null || topics.length <= 0) {
            return;
        }
        // The first topic equal to the message topic picks the row, then break ends the scan.
        for (int i = 0; i < topics.length; i++) {
            LogUtil.log("mqtt", "即时比分和时间主题  " + mqtt.getTopic() + "   消息" + mqtt.getMessage());
            if (mqtt.getTopic().equals(topics[i])) {
                MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(mqtt.getMessage(), MQTTScoreEvent.class);
                matchItems.get(i)
                        .setMatchScore(mqttScoreEvent.getHome_score() + " - " + mqttScoreEvent.getAway_score());
                // For process status "2" or "4", the server's description becomes the status text.
                // Otherwise the in-progress label is used, and elapsed time "37" would give "进行中
                // 37'".
                if ("2".equals(mqttScoreEvent.getEvent_process_status()) || "4".equals(mqttScoreEvent.getEvent_process_status())) {
                    matchItems.get(i)
                            .setStatus(mqttScoreEvent.getEvent_process_description());
                } else {
                    if (TextUtils.isEmpty(mqttScoreEvent.getEvent_elapsed_time())) {
                        matchItems.get(i)
                                .setStatus("进行中 ");
                    } else {
                        matchItems.get(i)
                                .setStatus("进行中 " + mqttScoreEvent.getEvent_elapsed_time() + "'");
                    }
                }
                // Only row i is redrawn, not the whole list.
                adapter.refreshVisibleItem(listView, i);
                break;
            }
        }
    }
}
