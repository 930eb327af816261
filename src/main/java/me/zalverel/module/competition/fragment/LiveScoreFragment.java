/*
 * Shows live match scores and keeps them current from MQTT messages. onCreate registers with
 * EventBus and connects the MQTT client. After each load, one score topic is subscribed per listed
 * event, at the same index as the event. Messages arrive through the EventBus handler, are matched
 * to an event by topic, and update that event's scores and time before only its row is redrawn. A
 * follow click posts to the follow API and, on success, flips the stored follow status and
 * notifies listeners. onDestroy unregisters and unsubscribes the topics.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.MatchListParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.module.competition.coco.EventListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;

import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 即时比分列表
 */
public class LiveScoreFragment extends CompetitionListFragment implements EventListAdapter.OnEventActionListener {

    /**
     * Client obtained from getInstance in onCreate and connected there, before any topic is
     * subscribed.
     */
    private MqttClient mqttClient;
    private String sportId;

    private String sportFid;
    /**
     * Index i holds the topic for events.get(i) as of the last load; the message handler relies on
     * this alignment.
     */
    private String[] scoreTopics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mqttClient = MqttClient.getInstance(getContext());
        mqttClient.connect();
        // Without arguments, sportId and sportFid stay null.
        if (getArguments() != null) {
            sportId = getArguments().getString("sport_id");
            sportFid = getArguments().getString("sport_fid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unsubscribes only if a load has produced topics.
        if (scoreTopics != null && scoreTopics.length > 0) {
            mqttClient.unsubscribe(scoreTopics);
        }
        super.onDestroy();
    }

    @Override
    protected MatchListParams createParams() {
        return new MatchListParams(sportFid, "1", "15");
    }

    @Override
    protected void initAdapter() {
        events = new ArrayList<>();
        adapter = new EventListAdapter(getActivity(),
                events,
                "1",
                R.layout.match_list_item,
                R.string.noDataCompetition,
                true,
                sportFid,
                true);
        // This fragment receives the adapter's follow clicks through onFollowClick.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDataLoaded() {
        // 为新加载的数据项订阅MQTT主题
        if (events != null && events.size() > 0) {
            // The topic array is replaced on every load, so earlier topics are no longer used for
            // matching; every topic is given QoS 0.
            scoreTopics = new String[events.size()];

            int[] qos = new int[events.size()];
            for (int i = 0; i < events.size(); i++) {
                EventListBean item = events.get(i);
                // Topic format is soccer/<event_id>/score, one per listed event.
                scoreTopics[i] = String.format("soccer/%s/score", item.getEvent_id());

                qos[i] = 0;
            }
            mqttClient.subscribe(scoreTopics, qos);
        }
    }

    /**
     * Called by EventBus for each posted MqttMessage, on the posting thread by default.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessage msg) {

        // 每次收到消息，先找到Topic对应的位置
        if (scoreTopics != null && scoreTopics.length > 0) {
            // Linear search over the topics; the first match decides which event is updated.
            int position = 0;
            for (int i = 0; i < scoreTopics.length; i++) {
                LogUtil.log("mqtt", "即时比分和时间主题  " + msg.getTopic() + "   消息" + msg.getPayload());
                if (msg.getTopic().equals(scoreTopics[i])) {
                    position = i;

                    MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(
                            msg.getPayload(),
                            MQTTScoreEvent.class);
                    events.get(position).setHome_score(mqttScoreEvent.getHome_score());

                    events.get(position).setAway_score(mqttScoreEvent.getAway_score());

                    // 状态为2或4时清空时间，显示进程描述
                    if ("2".equals(mqttScoreEvent.getEvent_process_status()) || "4".equals(mqttScoreEvent.getEvent_process_status())) {
                        events.get(position).setEvent_elapsed_time("");

                        events.get(position).setEvent_process_description(mqttScoreEvent.getEvent_process_description());
                    } else {
                        // 如果暂时没有时间的话，显示进行中
                        if (TextUtils.isEmpty(mqttScoreEvent.getEvent_elapsed_time()) || " ".equals(mqttScoreEvent.getEvent_elapsed_time())) {
                            // Only the status text is set here; the item keeps its previous
                            // elapsed time.
                            events.get(position).setEvent_status_str("进行中");

                        } else {
                            events.get(position).setEvent_elapsed_time(mqttScoreEvent.getEvent_elapsed_time());
                        }
                    }

                    // Only the matched row is redrawn, and return stops the search after the first
                    // match.
                    adapter.updateItem(listView, position);
                    return;
                }
            }
        }
    }

    @Override
    public void onFollowClick(final String followStatus, final String eventId, int position) {
        // The follow request is shown with a dialog, and this fragment and the row position are
        // passed along with it.
        ApiClient.getInstance().postWithDialog(
                getContext(),
                position,
                true,
                true,
                this,
                ApiUrls.FOLLOW,
                new FollowParams(eventId),
                BaseResp.class,
                new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {

                        // The match is found by event id, not by position, and the status is
                        // toggled: "0" becomes "1", and any other value becomes "0".
                        for (int i = 0; i < events.size(); i++) {
                            if (eventId.equals(events.get(i).getEvent_id())) {
                                events.get(i).setFollow_status("0".equals(followStatus) ? "1" : "0");
                                break;
                            }
                        }
                        // After the list is refreshed, a CompetitionScoreFragmentEvent with value
                        // 3 is posted so other subscribers learn that a follow status changed.
                        adapter.notifyDataSetChanged();

                        // 请求成功后，通知外层关注状态已改变
                        EventBus.getDefault().post(new CompetitionScoreFragmentEvent(3));
                    }

                    @Override
                    public void onFail(int index, String message) {
                    }
                });
    }


}
