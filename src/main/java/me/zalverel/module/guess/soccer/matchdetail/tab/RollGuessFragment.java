/*
 * Shows the in-play odds list for one match and keeps it current. A pull-to-refresh posts an
 * event-info request. Its response, or an EventInfoResp posted on EventBus, goes through
 * applyEventInfo. That method replaces the list, or shows a single no-data row, and subscribes to
 * the event's MQTT odds topic. MqttMessage objects arriving on EventBus for that topic then
 * replace the entry with the same sp value, or append a new one. Arguments holding statusCode,
 * competitionId and categoryId must be set before onCreate. newInstance does not set them.
 */
package me.zalverel.module.guess.soccer.matchdetail.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.module.bet2.RollBallBettingFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.adapter.SpListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 滚球模块fragment
 */
public class RollGuessFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SpListAdapter adapter;
    private RollBallBettingFragment oddsModel;

    private String competitionId;
    private String categoryId;
    private int statusCode;

    private String eventId;
    private EventInfoResp.DataBean eventData;
    private MaterialRefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; every change to it is followed by an adapter notify
     * call.
     */
    private List<SpListBean> spList;

    /**
     * Topic string built from eventId, for example "soccer/inplay/123/odds" for event id "123".
     */
    private String oddsTopic;

    private MqttClient mqttClient;

    public static RollGuessFragment newInstance() {
        RollGuessFragment f = new RollGuessFragment();
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here, so the caller sets arguments on the instance
        // from newInstance before attaching it.
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        //注入数据model
        if (oddsModel == null) {
            oddsModel = new RollBallBettingFragment();
        }
        mqttClient = MqttClient.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated, but initViews still runs each
        // time and rebuilds the list and the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_guess,
                    container, false);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        spList = new ArrayList<>();
        //初始化玩法数据
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvHot);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpListAdapter(getContext(), spList, true, new ItemLayoutProvider<SpListBean>() {
            @Override
            public int getLayoutId(SpListBean bean, int position) {
                // A bean flagged as null data renders as the no-data row instead of an odds item.
                if (bean.isNullData()) {
                    return R.layout.list_no_data_item;
                }
                return R.layout.guess_hot_item;
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = (MaterialRefreshLayout) rootView
                .findViewById(R.id.matchRefresh);
        refreshLayout
                .setMaterialRefreshListener(new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(final MaterialRefreshLayout refreshLayout) {
                        loadData();
                    }
                });
        refreshLayout.updateListener();
        // initViews runs on every onCreateView. Without this guard a second register call would
        // make EventBus throw for an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadData() {
        //用于请求的数据封装
        EventInfoParams params = new EventInfoParams();
        UserReq ctx = new UserReq();
        params.setCtx(ctx);
        // The request's event_id is filled from competitionId, not from eventId, which is only
        // known after a response.
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        ApiClient.getInstance().post(this, ApiUrls.EVENT_INFO, params,
                EventInfoResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(final BaseResp result) {
                        // The refresh indicator is stopped on both success and failure, so a
                        // failed request does not leave it spinning.
                        refreshLayout.finishRefresh();
                        EventInfoResp resp = (EventInfoResp) result;
                        applyEventInfo(resp);
                    }

                    @Override
                    public void onFail(final int errCode, final String errMsg) {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * @param resp 赛事数据，http请求和事件推送后统一处理
     */
    private void applyEventInfo(EventInfoResp resp) {
        // Any missing level (response, data or sp_list) replaces the whole list with one
        // placeholder bean that the layout provider maps to list_no_data_item.
        if (resp == null || resp.getData() == null ||
                resp.getData().getSp_list() == null) {
            spList.clear();
            SpListBean bean = new SpListBean();
            bean.setNullData(true);
            spList.add(bean);
            adapter.notifyDataSetChanged();
            return;
        }
        spList.clear();
        eventData = resp.getData();
        // eventId must be set before the topic is built, and mqttMsgEvent filters incoming
        // messages against the same value.
        eventId = eventData.getEvent_id();
        spList.addAll(resp.getData().getSp_list());
        oddsTopic = String.format("soccer/inplay/%s/odds", eventId);
        //赔率主题
        mqttClient.subscribe(oddsTopic, 0, null, new OddsSubscribeCallback(this));
        //自定义的處理http數據的方法
        adapter.setEventData(resp.getData());
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void eventInfoData(EventInfoResp resp) {
        // Posts can arrive before onCreateView has built the views, and such posts are dropped
        // here.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishRefreshing();
        applyEventInfo(resp);
    }

    @Subscribe
    public void mqttMsgEvent(MqttMessage message) {
        String topic = message.getTopic();
        // Before any event info has been applied, eventId is null and the expected topic becomes
        // "soccer/inplay/null/odds".
        if (!topic.equals(String.format("soccer/inplay/%s/odds", eventId))) {
            return;
        }
        String msg = message.getPayload();
        Gson gson = new Gson();
        // The payload is one JSON SpListBean. It is matched to an existing row by its sp field.
        SpListBean spBean = gson.fromJson(msg, SpListBean.class);
        boolean isNotUpdate = true;
        if (spBean != null) {
            for (int i = 0; i < spList.size(); i++) {
                String sp = spList.get(i).getSp();
                if (sp != null && sp.equals(spBean.getSp())) {
                    LogUtil.log("mqtt", "滚球详情赔率 " + message.getPayload());
                    // Updates the matching row in place and refreshes only that item. The
                    // odds-updated flag is raised on the adapter first.
                    spList.set(i, spBean);
                    adapter.setOddsUpdated(true);
                    adapter.notifyItemChanged(i);
                    isNotUpdate = false;
                    break;
                }
            }
            // An sp value not yet in the list is appended, and the whole list is refreshed.
            if (isNotUpdate) {
                spList.add(spBean);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters on destroy, pairing with the register call guarded in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 订阅失败时以qos 0重新订阅同一批主题
     */
    public static class OddsSubscribeCallback implements IMqttActionListener {

        /**
         * Weak reference, so a pending MQTT callback does not keep a destroyed fragment alive;
         * once it is collected, failures are ignored.
         */
        private WeakReference<RollGuessFragment> fragmentRef;

        private boolean retried;

        public OddsSubscribeCallback(RollGuessFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFailure(final IMqttToken iMqttToken, final Throwable t) {
            RollGuessFragment fragment = fragmentRef.get();
            // The retried flag limits this to one retry. Passing this same callback again means a
            // second failure stops here.
            if (fragment == null || retried) {
                return;
            }
            retried = true;
            // Resubscribes to exactly the topics carried by the failed token, each at QoS 0.
            String[] topics = iMqttToken.getTopics();
            int[] qoses = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qoses[i] = 0;
            }
            fragment.mqttClient.subscribeTopics(topics, qoses, null,
                    OddsSubscribeCallback.this);
        }

        @Override
        public void onSuccess(final IMqttToken iMqttToken) {

        }
    }

    public interface RollGuessListener {

    }

    private RollGuessListener listener;

    public void setListener(final RollGuessListener listener) {
        this.listener = listener;
    }
}
