/*
 * Shows a pageable, pull-to-refresh list of matches and keeps a shared MQTT client connected for
 * subclasses to subscribe through. On the first view creation it binds the views, runs the
 * subclass hook, and loads page 1. Each request posts `filterParams` (with the current page) to
 * the event-list API and fills `matches`. It then reports the page size to the subclass through
 * `onDataLoaded`. Filter choices returned from another screen are written back into
 * `filterParams`. Toasts are throttled to one per 1.5 seconds.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

import com.mqtt.MqttClient;

public abstract class RollBallBaseFragment extends BaseFragment implements View.OnClickListener {
    public RollBallBaseFragment() {
    }

    /**
     * Holds every page fetched since the last refresh: a refresh response clears it and a
     * load-more response appends to it.
     */
    protected List<EventListBean> matches = new ArrayList<>();//比赛列表
    private View rootView;
    protected ListView listView;
    /**
     * Private, so only the refresh and load-more callbacks change it; `loadData` reads it when
     * building the request.
     */
    private int page = 1;
    protected String pageSize = "15";
    protected List<String> statusList = new ArrayList<>();
    protected List<String> guessStatusList = new ArrayList<>();
    protected List<String> areaIds = new ArrayList<>();
    protected List<String> countryIds = new ArrayList<>();
    protected List<String> leagueIds = new ArrayList<>();
    /**
     * Subclasses must set this before the first `loadData`. While it is null no request is sent
     * and the refresh indicator is never stopped.
     */
    protected EventListParams filterParams;//筛选条件
    protected MaterialRefreshLayout refreshLayout;
    protected boolean firstLoad = true;
    protected int loadCount = 0;
    protected TextView betView;//投注按钮

    protected SpUtils appState;//配置文件
    protected MqttClient mqttClient;
    /**
     * Starts at -1 so the first toast is always shown; afterwards it holds the time of the last
     * shown toast.
     */
    private long lastToastTime = -1;//避免频繁弹出提示
    /**
     * When it equals "Comb", each request limits results to matches starting from now.
     */
    protected String filterType;//请求类型
    protected TextView selectedText;
    protected View selectedLayout;
    protected String sportFilter;
    protected String matchType;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, which is the tag passed to `postWithDialog`
        // in `loadData`.
        myOkHttp.cancel(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = SpUtils.getInstance();
        mqttClient = MqttClient.getInstance(getContext());
        // Connecting here, before any view exists, gives the shared client time to connect before
        // subclasses subscribe topics.
        mqttClient.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is recreated the same root is returned and
        // no second initial load runs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_series, container, false);//滚球列表
            bindViews();
            unregisterEvent();
            // Initial load runs in refresh mode with a loading dialog; later pull-to-refresh loads
            // pass false for the dialog.
            loadData(true, true);//第一次刷新为true  加载数据
            firstLoad = false;//完成第一次加载数据
        }
        return rootView;
    }

    protected abstract void unregisterEvent();

    protected void bindViews() {
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.tvLook).setOnClickListener(this);
        rootView.findViewById(R.id.imgFiltrate).setOnClickListener(this);
        betView = (TextView) rootView.findViewById(R.id.tvBet);
        betView.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.lvRollBall);
        selectedText = (TextView) rootView.findViewById(R.id.tvSelected);//筛选条件
        selectedLayout = rootView.findViewById(R.id.llSelected);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.matchRefresh);
        refreshLayout.setLoadMore(true);//设置加载更多
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {//设置刷新的回调
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                loadData(true, false);
                // About 800 ms after the reload starts, a `MatchMainRefreshEvent` goes to EventBus
                // subscribers.
                refreshLayout.postDelayed(new Runnable() {//比赛刷新发送事件
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MatchMainRefreshEvent(true));
                    }
                }, 800);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page advances before the request, so the request asks for the next page,
                // e.g. 1 becomes 2.
                page++;
                loadData(false, false);
            }
        });
    }

    /**
     * Sends the current page with the filter. `refresh` picks whether the list is replaced or
     * appended to and which indicator is stopped. `showDialog` only controls the loading dialog.
     */
    protected void loadData(final boolean refresh, boolean showDialog) {
        if (filterParams != null) {
            filterParams.getFilter().setPage("" + page);

            if ("Comb".equals(filterType)) {//即将开赛，当前时间为开始时间范围
                // Start of the time range in epoch seconds, e.g. 1700000000123 ms becomes
                // "1700000000".
                filterParams.getFilter().setTime_from(System.currentTimeMillis() / 1000 + "");
            }
            ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, showDialog,false, this, ApiUrls.EVENT_LIST/*赛事列表*/, filterParams, EventListResp.class, new ApiCallback() {
                @Override
                public void onSuccess(BaseResp respo) {
                    // The indicator is stopped before parsing, so it ends even if the data is
                    // empty or parsing throws.
                    stopRefresh(refresh);
                    try {
                        EventListResp eventListResp = (EventListResp) respo;
                        if (refresh)
                            matches.clear();

                        // When there is no data, a refresh still empties the list and the subclass
                        // is told zero items arrived.
                        if (eventListResp == null || eventListResp.getData() == null || eventListResp.getData().getEvent_list() == null) {//请求数据空
                            onDataLoaded(refresh, 0);
                            return;
                        } else {
                            matches.addAll(eventListResp.getData().getEvent_list());
                            if (refresh && !matches.isEmpty()) {
                                // After a refresh the first match is marked open, presumably
                                // expanded in the list.
                                matches.get(0).setOpen(true);
                            }
                            // Passes the size of this page only, not the total. With 15 matches
                            // already shown, a page-2 response of 7 gives `onDataLoaded(false,
                            // 7)`.
                            onDataLoaded(refresh, eventListResp.getData().getEvent_list().size());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    stopRefresh(refresh);
                }
            });
        }
    }

    /**
     * `true` ends the pull-down refresh animation; `false` ends the load-more footer.
     */
    private void stopRefresh(boolean refresh) {
        if (refresh)
            refreshLayout.finishRefreshing();
        else
            refreshLayout.finishRefreshLoadMore();
    }

    protected abstract void onDataLoaded(boolean refresh, int dataSize);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three lists are applied only when this result arrives with `RESULT_OK` and request
        // code 272.
        if (resultCode == Activity.RESULT_OK && requestCode == 272) {
            ArrayList<String> areas = data.getStringArrayListExtra("areas");
            ArrayList<String> countrys = data.getStringArrayListExtra("countrys");
            ArrayList<String> competitions = data.getStringArrayListExtra("competitions");
            // A missing extra keeps the filter list that was set before.
            if (areas != null)
                filterParams.getFilter().setArea_id_list(areas);
            if (countrys != null)
                filterParams.getFilter().setCountry_id_list(countrys);
            if (competitions != null) {
                filterParams.getFilter().setLeague_id_list(competitions);
            }
            refreshLayout.updateListener();
        }
    }

    @Override
    protected void toast(int msgId) {
        // Suppressed if shown within 1.5 s: a toast at 10000 ms blocks one at 11000 (11500 >
        // 11000) but allows one at 11600.
        if (lastToastTime > 0 && (lastToastTime + 1500 > System.currentTimeMillis()))
            return;
        lastToastTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), msgId, 0);
    }

    @Override
    protected void toast(String msgId) {
        // Shares `lastToastTime` with `toast(int)`, so both overloads fall in the same 1.5 s
        // window.
        if (lastToastTime > 0 && (lastToastTime + 1500 > System.currentTimeMillis()))
            return;
        lastToastTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), msgId, 0);
    }

    /**
     * Handles the result of an MQTT subscription. It holds the fragment weakly, so a pending
     * callback does not keep a destroyed fragment reachable.
     */
    public static class SubscribeCallback implements IMqttActionListener {
        private WeakReference<RollBallBaseFragment> fragmentRef;

        /**
         * Limits this callback instance to a single resubscribe attempt.
         */
        private boolean retried;

        public SubscribeCallback(RollBallBaseFragment fragment) {//构造函数的作用是初始化 fragment 的引用
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken iMqttToken) {//成功
            String[] topics = iMqttToken.getTopics();
            for (int i = 0; i < topics.length; i++) {
                LogUtil.log("mqtt", "订阅主题成功=" + topics[i]);
            }
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {//失败时重新订阅
            RollBallBaseFragment fragment1 = fragmentRef.get();
            // Stops if the fragment has been garbage collected or one retry has already been made.
            if (fragment1 == null || retried) {
                return;
            }
            retried = true;
            String[] topics = iMqttToken.getTopics();
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                // Every topic is resubscribed at QoS 0, whatever level was first requested.
                qos[i] = 0;
            }
            fragment1.mqttClient.subscribe(topics, qos, null, this);
        }
    }
}
