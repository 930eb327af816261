/*
 * Shows a paged, pull-to-refresh list of live rooms in a RecyclerView. A tap on a room becomes an
 * EventBus message asking another screen to open it. A MaterialRefreshLayout drives loading:
 * pull-to-refresh sets pageNum to 1, load-more raises it by one, and both then call loadRoomList.
 * The reply either replaces or extends roomList, the one list the adapter reads. pageNum is shared
 * between the listener and the reply callback; the callback uses it to tell a first page from an
 * appended one and lowers it again when an append fails.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.LiveRoomListBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.LiveRoomListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.adapter.LiveListAdapter;

import com.jpush.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveRoomListFragment extends BaseFragment {

    /** 视图缓存 */
    private View rootView;

    private int categoryId = 0;
    private int statusFilter = 0;
    /**
     * Page index shared by RefreshListener and the loadRoomList callback; 1 means a fresh load
     * that replaces the list.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this is treated as the last page.
     */
    private int pageSize = 20;
    /**
     * The same list instance is handed to every adapter, so it is cleared and appended in place
     * rather than replaced.
     */
    private List<LiveRoomListBean.DataBean.ListBean> roomList = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveListAdapter adapter;
    /**
     * Time in milliseconds of the last accepted item tap; it starts at 0, so the first tap always
     * passes the 1500 ms guard.
     */
    private long lastClickTime;

    private MaterialRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation, layout manager setup and initView,
        // including the auto refresh, happen once; a new adapter over the same roomList is
        // attached on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.live_list_fragment, container, false);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.findFirstVisibleItemPosition();
            initView();
        }

        setupAdapter();

        return rootView;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshView);
        //设置刷新监听
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
        // autoRefresh goes through the refresh listener, which sets pageNum to 1 and loads the
        // first page, so the listener has to be set before this call.
        refreshLayout.autoRefresh();
    }

    /**
     * init adapter
     */
    private void setupAdapter() {
        // Each call builds a new adapter, and its click positions index straight into roomList.
        adapter = new LiveListAdapter(getContext(), getLayoutInflater(), roomList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new LiveListAdapter.LiveClickListener() {
            @Override
            public void onItemClick(int position) {
                Map<String, String> param = new HashMap<>();
                param.put("room_id", roomList.get(position).getId());
                // The analytics event is sent before the network check, so taps made while offline
                // are counted too.
                Analytics.onEvent(getContext(), "home_live_room_id", param);
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                } else {
                    // Taps within 1500 ms of the last accepted one are dropped: if the last was
                    // accepted at 10000, a tap at 11400 is ignored (11500 >= 11400) and one at
                    // 11600 goes through.
                    if(lastClickTime > 0 && lastClickTime + 1500 >= System.currentTimeMillis()){
                        return ;
                    }
                    lastClickTime = System.currentTimeMillis();
                    Map<String, Object> map = new HashMap<>();
                    map.put("roomId", roomList.get(position).getId());
                    map.put("tpl", roomList.get(position).getTpl());
                    // Room id and template are sent as a JSONObject in a LIVE_ROOM
                    // MessageFragmentEvent; this fragment opens nothing itself.
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.LIVE_ROOM, new JSONObject(map)));
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void loadRoomList() {
        // The callback reads pageNum again, so pageNum must stay unchanged until the reply
        // arrives.
        LiveRoomListReq req = new LiveRoomListReq(categoryId, statusFilter, pageNum, pageSize);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_LIST, req, LiveRoomListBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                LiveRoomListBean rst = (LiveRoomListBean)baseResp;
                // For a first page, old rows are dropped and the no-more footer reset before any
                // new rows are added.
                if(pageNum == 1) {
                    roomList.clear();
                    refreshLayout.setRefreshable(true);
                    adapter.setShowNoMore(false);
                }
                // A null or empty reply ends paging: the footer shows and load-more is switched
                // off; on page 1 this leaves the list empty.
                if(rst == null || rst.getData() == null || rst.getData().getList() == null || rst.getData().getList().size() <= 0){
                    adapter.setShowNoMore(true);
                    refreshLayout.setLoadMore(false);
                } else {
                    roomList.addAll(rst.getData().getList());
                    // With pageSize 20, a page of 7 rows switches load-more off. A page of exactly
                    // 20 keeps it on, so the footer appears only after one more request comes back
                    // empty.
                    if(rst.getData().getList().size() < pageSize){
                        refreshLayout.setLoadMore(false);
                        adapter.setShowNoMore(true);
                    } else {
                        refreshLayout.setLoadMore(true);
                    }
                }
                adapter.notifyDataSetChanged();
                // Stops whichever spinner started this request, chosen by the same pageNum test.
                if(pageNum == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFail(int errno,String msg) {
                if(pageNum == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    // Undoes the increment from onRefreshLoadMore: if page 3 fails, pageNum
                    // returns to 2 and the next load-more asks for page 3 again.
                    pageNum --;
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });

    }

    /**
     * 刷新监听
     */
    class RefreshListener extends MaterialRefreshListener {

        @Override
        public void onfinish() {
            super.onfinish();
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            pageNum = 1;
            loadRoomList();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout);

            pageNum ++;
            loadRoomList();
        }
    }
}
