/*
 * Shows a paged list of in-play events for one category and sport value, fetched over the API with
 * status and guess status filters set to "1", and keeps scores current through one MQTT topic per
 * event. onCreate connects the MQTT client and builds the request. onCreateView inflates the
 * layout once and creates the adapter. onResume registers for EventBus messages and reloads. A
 * refreshed load clears the list and drops old topics, then subscribes topics for the whole list.
 * Incoming messages are matched to a topic index and update the event at the same index. Opening a
 * detail page unregisters from EventBus until the next resume.
 */
package me.zalverel.module.guess.electronic.detail.roll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;

import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电子竞技 滚球
 * mqtt 滚球
 */
public class ElectronicRollBallFragment extends BaseFragment implements ElectronicRollBallAdapter.ItemOpenedListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated and the adapter set up only once.
     */
    private View rootView;

    private MaterialRefreshLayout refreshLayout;

    private ListView listView;

    private ElectronicRollBallAdapter adapter;

    /**
     * Read from the "id" argument and sent both as the request filter and to the adapter.
     */
    private String categoryId;

    private String sportFId;

    @Override
    public void onDestroy() {
        // Cancels requests made for this fragment, then drops the score topics and the EventBus
        // registration before the parent teardown.
        myOkHttp.cancel(this);

        if (scoreTopics != null && mqttManager != null) {
            mqttManager.unsubscribe(scoreTopics);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens before the throttle check. Returning from a detail page therefore
        // resumes MQTT updates even when the reload is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A reload within 1000 ms of the last one is skipped. For example, a last reload at 10,000
        // ms skips a resume at 10,800 ms, while a resume at 11,200 ms reloads.
        if (lastResumeTime > 0 && lastResumeTime + 1000 >= System.currentTimeMillis()) {
            return;
        }
        lastResumeTime = System.currentTimeMillis();
        reload();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appSettings = SpUtils.getInstance();

        // The client is connected here, before any load can call subscribe on it.
        mqttManager = MqttClient.create(getContext());
        mqttManager.connect();

        // getArguments() must be non-null, or this throws NullPointerException.
        categoryId = getArguments().getString("id");
        sportFId = getArguments().getString("sportFId");

        // Must follow the two reads above, because the filter copies categoryId and sportFId.
        buildRequestParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_layout, container, false);

            initView();

            // 设置适配器
            setupAdapter();
        }

        return rootView;
    }

    /**
     * 重新加载比赛列表
     */
    private void reload() {
        // With page 1 and refresh=true, the success path replaces the list instead of appending.
        page = 1;
        loadEvents(true);
    }

    /**
     * The same list object is given to the adapter, so changes here plus notifyDataSetChanged
     * update the rows. MQTT updates index into this list.
     */
    private List<EventListBean> events = new ArrayList<>();

    private int page = 1;
    /**
     * Kept as a string for the filter and parsed in updateLoadMore.
     */
    private String pageSize = "15";

    /**
     * Only the status and guess-status lists get a value ("1"); the area, country and league lists
     * are sent empty.
     */
    private List<String> statusFilter = new ArrayList<>();
    private List<String> guessStatusFilter = new ArrayList<>();
    private List<String> areaIdFilter = new ArrayList<>();
    private List<String> countryIdFilter = new ArrayList<>();
    private List<String> leagueIdFilter = new ArrayList<>();

    private EventListParams requestParams;

    private void loadEvents(final boolean refresh) {
        // Nothing is requested until buildRequestParams has run; the current page overwrites the
        // filter's page each call.
        if (requestParams != null) {
            requestParams.getFilter().setPage("" + page);
            ApiClient.getInstance().post(ElectronicRollBallFragment.this, ApiUrls.eventListUrl,
                    requestParams, EventListResp.class, new ApiCallback() {
                        @Override
                        public void onSuccess(BaseResp baseResp) {
                            finishRefreshing(refresh);
                            try {
                                EventListResp resp = (EventListResp) baseResp;
                                if (refresh) {
                                    events.clear();
                                    // Topics are set to null so incoming messages are ignored
                                    // until subscribeScores builds a new array for the new list.
                                    if (scoreTopics != null) {
                                        mqttManager.unsubscribe(scoreTopics);
                                        scoreTopics = null;
                                    }
                                }

                                // The total list size is passed on, not the size of this page.
                                if (resp != null && resp.getData() != null && resp.getData().getEvent_list() != null) {
                                    events.addAll(resp.getData().getEvent_list());
                                    updateLoadMore(events.size());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    //请求为空
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            finishRefreshing(refresh);
                            // A failed load-more takes the page back. For example, page 3 failing
                            // returns to 2, so the next load-more asks for 3 again.
                            if (!refresh) {
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 更新加载更多状态
     */
    private void updateLoadMore(int size) {
        adapter.setLoading(false);
        // Compares the page size with the total list size. With pageSize 15, a list of 9 turns
        // load-more off and shows "no more"; a list of 15 or 30 keeps load-more on.
        if (Integer.valueOf(pageSize) > size) {
            adapter.setShowNoMore(true);
            refreshLayout.setLoadMore(false);
        } else {
            adapter.setShowNoMore(false);
            refreshLayout.setLoadMore(true);
        }

        // 订阅比分/时间
        subscribeScores(size);
    }

    private SpUtils appSettings;
    private MqttClient mqttManager;
    /**
     * Index i of this array matches index i of events; MQTTMsgEvent relies on that to find the
     * event to update.
     */
    private String[] scoreTopics;

    private int[] topicQos;

    //订阅主题
    protected void subscribeScores(int count) {
        if (count == 0) return;

        scoreTopics = new String[count];
        topicQos = new int[count];
        for (int i = 0; i < events.size(); i++) {
            EventListBean item = events.get(i);
            scoreTopics[i] = String.format("soccer/%s/score", item.getEvent_id());
            topicQos[i] = 0;
        }

        if (scoreTopics.length > 0) {
            mqttManager.subscribe(scoreTopics, topicQos, null, new MqttScoreCallback(this));
        }

        for (String topic : scoreTopics) {
            LogUtil.debug("mqtt", "比分和时间主题 " + topic);
        }
    }

    /**
     * Throttles pull-to-refresh, while lastResumeTime throttles reloads on resume.
     */
    private long lastRefreshTime = -1;
    private long lastResumeTime = -1;

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setLoadMore(true);

        listView = (ListView) rootView.findViewById(R.id.lvRollBall);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The page is reset even when the pull is throttled.
                page = 1;

                //1.5秒内重复下拉不再刷新
                if (lastRefreshTime > 0 && lastRefreshTime + 1500 >= System.currentTimeMillis()) {
                    finishRefreshing(true);
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();

                // Pull-to-refresh does not call loadEvents; it posts a MatchMainRefreshEvent on
                // EventBus.
                EventBus.getDefault().post(new MatchMainRefreshEvent(true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page is raised before the request, and onFail takes it back.
                page++;

                loadEvents(false);
            }
        });
    }


    private void setupAdapter() {
        // The adapter is created only while attached to an activity, whose fragment manager is
        // used for the row dialog.
        if (getActivity() != null) {
            adapter = new ElectronicRollBallAdapter(getContext(), events, R.layout.esport_rollball_item, categoryId, sportFId, getActivity().getSupportFragmentManager());
            adapter.setItemListener(this);
            listView.setAdapter(adapter);
        }
    }

    private void buildRequestParams() {
        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        // 滚球
        filterBean.setSport_fid(sportFId);
        // Only the initial page; loadEvents overwrites it before each request.
        filterBean.setPage("1");
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id(categoryId);
        statusFilter.add("1");
        filterBean.setStatus(statusFilter);
        guessStatusFilter.add("1");
        filterBean.setGuess_status(guessStatusFilter);
        filterBean.setArea_id_list(areaIdFilter);
        filterBean.setCountry_id_list(countryIdFilter);
        filterBean.setLeague_id_list(leagueIdFilter);

        requestParams = new EventListParams(new UserReq(), filterBean);
    }

    /**
     * A refresh closes the pull indicator, a load-more closes the footer indicator.
     */
    private void finishRefreshing(final boolean refresh) {
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    @Subscribe
    public void MQTTMsgEvent(MqttMessage msg) {
        if (scoreTopics != null && scoreTopics.length > 0) {
            for (int sport = 0; sport < scoreTopics.length; sport++) {
                LogUtil.debug("mqtt", "滚球比分和时间主题  " + msg.getTopic() + "   消息" + msg.getPayload());
                if (msg.getTopic().equals(scoreTopics[sport])) {
                    MQTTScoreEvent scoreEvent = new Gson().fromJson(msg.getPayload(), MQTTScoreEvent.class);
                    events.get(sport).setHome_score(scoreEvent.getHome_score());
                    events.get(sport).setAway_score(scoreEvent.getAway_score());
                    events.get(sport).setEvent_elapsed_time(scoreEvent.getEvent_elapsed_time());
                    events.get(sport).setEvent_process_status(scoreEvent.getEvent_process_status());
                    events.get(sport).setEvent_process_description(scoreEvent.getEvent_process_description());
                    events.get(sport).setHalf_score(scoreEvent.getHalf_score());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    @Override
    public void onItemOpened() {
        // 打开详情页时停止接收推送
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static with a weak reference, so a pending subscription result does not keep a destroyed
     * fragment alive.
     */
    public static class MqttScoreCallback implements IMqttActionListener {

        private WeakReference<ElectronicRollBallFragment> fragmentRef;

        /**
         * Limits this callback instance to one resubscribe.
         */
        private boolean retried;

        public MqttScoreCallback(ElectronicRollBallFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            // 成功 取 getTopics 打印日志
            String[] topics = iMqttToken.getTopics();
            // Success only logs each confirmed topic.
            for (int i = 0; i < topics.length; i++) {
                LogUtil.debug("mqtt", "订阅主题成功=" + topics[i]);
            }
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            // 失败 取 getTopics 重新订阅

            final ElectronicRollBallFragment fragment = fragmentRef.get();
            // Stops when the fragment is gone or a retry was already made, so a failure triggers
            // at most one retry.
            if (fragment == null || retried) {
                return;
            }
            retried = true;

            // Resubscribes the topics from the failed token with QoS 0. Passing this lets a second
            // failure hit the retried guard.
            String[] topics = iMqttToken.getTopics();
            int[] qos = new int[topics.length];
            for (int i = 0; i < qos.length; i++) {
                qos[i] = 0;

            }
            fragment.mqttManager.subscribe(topics, qos, null, this);
        }

    }

}
