/*
 * Shows the matches of one category with status "1" and keeps their scores live over MQTT.
 * `onCreate` reads the "id", "sportId" and "sportFId" arguments and builds the request filter from
 * them. `onResume` reloads page 1, and load-more appends further pages. After each load, one score
 * topic per listed match is subscribed. Score messages arriving through EventBus are matched to a
 * row by topic index, and that row is updated in place. Pull-to-refresh does not request here
 * directly; it posts `MatchMainRefreshEvent`. `onDetailOpened` stops live updates until the next
 * resume.
 */
package me.zalverel.module.guess.soccer.rollball_series;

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
import me.zalverel.module.guess.soccer.rollball_series.adapter.RollBallAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

public class RollBallListFragment extends BaseFragment implements RollBallAdapter.ItemActionListener {
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private MqttClient mqttClient;
    private SpUtils appState;

    public RollBallListFragment() {

    }

    @Override
    public void onDestroy() {
        // Cancels the pending list requests tagged with this fragment.
        myOkHttp.cancel(this);
        if (subscribedTopics != null && mqttClient != null) {
            // Only the topic set from the latest subscription is unsubscribed.
            mqttClient.unsubscribe(subscribedTopics);
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is redone on every resume because `onDetailOpened` unregisters while a
        // detail is shown.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Resumes within 1 s of the last reload are skipped, e.g. a reload at 5000 ms blocks one
        // at 5800 ms. The first resume always reloads because the field starts at -1.
        if (lastResumeTime > 0 && (lastResumeTime + 1000 >= System.currentTimeMillis()))//1秒内不重复加载
            return;
        lastResumeTime = System.currentTimeMillis();
        reload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void reload() {
        page = 1;
        requestMatches(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = SpUtils.getInstance();
        mqttClient = MqttClient.getInstance(getContext());
        mqttClient.connect();
        // Arguments must be present with these keys; `initFilter` below needs `categoryId` and
        // `sportFId` already read.
        categoryId = getArguments().getString("id");
        sportId = getArguments().getString("sportId");
        sportFId = getArguments().getString("sportFId");
        initFilter();
    }

    private String sportId;

    private String categoryId;
    private String sportFId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are built once; later calls return the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_layout, container, false);
            initView();
            initAdapter();
        }
        return rootView;
    }

    private List<EventListBean> matches = new ArrayList<>();//比赛列表
    private int page = 1;
    private String pageSize = "15";
    private List<String> statusList = new ArrayList<>();
    private List<String> guessStatusList = new ArrayList<>();
    private List<String> areaIds = new ArrayList<>();
    private List<String> countryIds = new ArrayList<>();
    private List<String> leagueIds = new ArrayList<>();

    private EventListParams filterParams;

    /**
     * Posts the filter with the current page. `refresh` picks whether the list is replaced or
     * appended and which indicator is stopped.
     */
    private void requestMatches(final boolean refresh) {
        if (filterParams != null) {
            filterParams.getFilter().setPage("" + page);

            ApiClient.getInstance().post(this, ApiUrls.EVENT_LIST, filterParams, EventListResp.class, new ApiCallback() {
                @Override
                public void onSuccess(BaseResp respo) {
                    stopRefresh(refresh);
                    try {
                        EventListResp eventListResp = (EventListResp) respo;
                        if (refresh)
                            matches.clear();
                        if (eventListResp == null || eventListResp.getData() == null || eventListResp.getData().getEvent_list() == null) {//请求数据空
                            // Refreshes the adapter so that a list cleared by a refresh is shown
                            // as empty.
                            adapter.notifyDataSetChanged();
                            return;
                        } else {
                            matches.addAll(eventListResp.getData().getEvent_list());
                            // Passes the total count of listed matches, not the size of this page.
                            updateLoadMore(matches.size());//显示隐藏加载更多布局
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    stopRefresh(refresh);
                    // The adapter is notified on failure too, so the loading footer state is
                    // redrawn.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Compares the page size with the list total. With 10 matches, 15 > 10, so "no more" is shown
     * and load-more is turned off. With 15 or 30 matches, load-more stays on.
     */
    private void updateLoadMore(int loadCount) {//隐藏显示加载更多布局
        adapter.setLoading(false);
        if (Integer.valueOf(pageSize) > loadCount) {
            adapter.setShowNoMore(true);
            refreshLayout.setLoadMore(false);
        } else {
            adapter.setShowNoMore(false);
            refreshLayout.setLoadMore(true);
        }
        // Every listed match is subscribed again after each load, including matches already
        // subscribed.
        subscribeScores(loadCount);//订阅比分主题
    }

    /**
     * Entry i is the score topic of `matches.get(i)`; `MQTTMsgEvent` relies on this order.
     */
    private String[] subscribedTopics;//主题
    private int[] qosLevels;

    protected void subscribeScores(int loadCount) {//滚球列表加载完成后，订阅所有列表里的比赛比分
        if (loadCount == 0)
            return;
        // `loadCount` is `matches.size()` here, so both arrays are as long as the list the loop
        // walks.
        subscribedTopics = new String[loadCount];
        qosLevels = new int[loadCount];
        for (int i = 0; i < matches.size(); i++) {
            EventListBean bean = matches.get(i);
            // E.g. event id 42 gives the topic "soccer/42/score".
            subscribedTopics[i] = String.format("soccer/%s/score", bean.getEvent_id());
            qosLevels[i] = 0;
        }
        if (subscribedTopics.length > 0)
            mqttClient.subscribe(subscribedTopics, qosLevels, null, new ListSubscribeCallback(this));
        for (String topic : subscribedTopics) {
            LogUtil.log("mqtt", "比分和时间主题 " + topic);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setLoadMore(true);
        listView = (ListView) rootView.findViewById(R.id.lvRollBall);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                // A pull within 1.5 s of the last accepted one only stops the spinner. A pull at
                // 6000 ms after one at 5000 ms is dropped (6500 >= 6000).
                if (lastRefreshTime > 0 && (lastRefreshTime + 1500 >= System.currentTimeMillis())) {
                    stopRefresh(true);
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // Reloading is left to `MatchMainRefreshEvent` subscribers instead of calling
                // `requestMatches` here.
                EventBus.getDefault().post(new MatchMainRefreshEvent(true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page++;
                requestMatches(false);
            }
        });
    }

    private long lastRefreshTime = -1;//避免重复频繁请求数据
    private long lastResumeTime = -1;

    private RollBallAdapter adapter;//适配器

    private void initAdapter() {
        // The adapter is only built while an activity is attached, since it needs the activity's
        // fragment manager.
        if (getActivity() != null) {
            adapter = new RollBallAdapter(getContext(), matches, R.layout.rollball_item, categoryId, sportFId, getActivity().getSupportFragmentManager());
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Builds the request filter: page 1, page size 15, this sport and category, status and guess
     * status each "1", and empty area, country and league lists.
     */
    private void initFilter() {
        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        filterBean.setSport_fid(sportFId);//足篮网
        filterBean.setPage("1");
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id(categoryId);
        // `onCreate` runs once per instance, so each list gets exactly one "1" added.
        statusList.add("1");
        filterBean.setStatus(statusList);
        guessStatusList.add("1");
        filterBean.setGuess_status(guessStatusList);
        filterBean.setArea_id_list(areaIds);//空
        filterBean.setCountry_id_list(countryIds);//空
        filterBean.setLeague_id_list(leagueIds);//空
        filterParams = new EventListParams(new UserReq(), filterBean);
    }

    private void stopRefresh(boolean refresh) {
        if (refresh)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishRefreshLoadMore();
    }

    @Subscribe
    public void MQTTMsgEvent(MqttMessage msg) {
        if (subscribedTopics != null && subscribedTopics.length > 0) {
            for (int i = 0; i < subscribedTopics.length; i++) {
                LogUtil.log("mqtt", "滚球比分和时间主题  " + msg.getTopic() + "   消息" + msg.getMessage());
                if (msg.getTopic().equals(subscribedTopics[i])) {
                    MQTTScoreEvent scoreEvent = new Gson().fromJson(msg.getMessage(), MQTTScoreEvent.class);
                    matches.get(i).setHome_score(scoreEvent.getHome_score());
                    matches.get(i).setAway_score(scoreEvent.getAway_score());
                    matches.get(i).setEvent_elapsed_time(scoreEvent.getEvent_elapsed_time());
                    matches.get(i).setEvent_process_status(scoreEvent.getEvent_process_status());
                    matches.get(i).setEvent_process_description(scoreEvent.getEvent_process_description());
                    matches.get(i).setHalf_score(scoreEvent.getHalf_score());
                    adapter.notifyDataSetChanged();
                    // Topics are unique per event, so the search stops at the first match.
                    break;
                }
            }
        }
    }


    /**
     * Same weak-reference subscription callback as in the base fragment, but with no limit on
     * retries.
     */
    public static class ListSubscribeCallback implements IMqttActionListener {
        private WeakReference<RollBallListFragment> fragmentRef;

        public ListSubscribeCallback(RollBallListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            String[] topics = iMqttToken.getTopics();//主题
            for (int i = 0; i < topics.length; i++) {
                LogUtil.log("mqtt", "订阅主题成功=" + topics[i]);
            }
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {//失败时重新订阅
            RollBallListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String[] topics = iMqttToken.getTopics();//主题
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qos[i] = 0;
            }
            // Each failure resubscribes with this same callback, so attempts repeat as long as the
            // fragment is still reachable.
            fragment.mqttClient.subscribe(topics, qos, null, this);
        }
    }


    @Override
    public void onDetailOpened() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
