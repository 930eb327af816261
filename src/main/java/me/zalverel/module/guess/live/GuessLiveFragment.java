/*
 * Lists the live streams for one event and lets the user open them. onCreate reads competitionId
 * and sportFid from the fragment arguments. The view is inflated only once, and initAdapter calls
 * autoRefresh, which fires the refresh listener that loadData hangs off. Each reply replaces the
 * contents of liveList in place, and the adapter shows that same list. A tap posts the chosen item
 * on EventBus, and "web" entries also open a browser activity first.
 */
package me.zalverel.module.guess.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.x5.X5GuessLiveActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

public class GuessLiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Kept between onCreateView calls, so a view that is recreated reuses the old one and does not
     * fetch again.
     */
    private View rootView;
    private ListView listView;
    private String competitionId;
    private String sportFid;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveList;
    private GuessLiveAdapter adapter;
    private MaterialRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; the caller has to supply both keys.
        competitionId = getArguments().getString("competitionId");
        sportFid = getArguments().getString("sportFid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            initView();
            initAdapter();
        }
        return rootView;
    }

    private void initAdapter() {
        liveList = new ArrayList<>();
        adapter = new GuessLiveAdapter(getContext(), liveList, R.layout.guess_video_item);
        listView.setAdapter(adapter);
        // Works only because initView has already set the refresh listener; it starts the first
        // loadData.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {	//初始化
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshVideo);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.lvVideo);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        EventInfoParams eventSimpleDetailParams = new EventInfoParams();
        eventSimpleDetailParams.setCtx(new UserReq());
        eventSimpleDetailParams.setEvent_id(competitionId);
        // The request sends sportFid as the sport id.
        eventSimpleDetailParams.setSport_id(sportFid);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_INFO_LIST, eventSimpleDetailParams, GuessLiveResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // finishRefresh runs on both success and failure, so the refresh spinner always
                // stops.
                refreshLayout.finishRefresh();
                // The list is cleared before the reply is checked, so a reply with no data or an
                // empty list leaves the screen empty.
                liveList.clear();
                GuessLiveResp guessLiveResp = (GuessLiveResp) resp;
                if (guessLiveResp != null && guessLiveResp.getData() != null
                        && guessLiveResp.getData().getLive_info_list() != null && guessLiveResp.getData().getLive_info_list().size() > 0) {
                    liveList.addAll(guessLiveResp.getData().getLive_info_list());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int statusCode, String error_msg) {
                // On failure the previous results stay on screen.
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openLive(int position) {	//这是打开网页视频的方法
        Intent intent = new Intent(getActivity(), X5GuessLiveActivity.class);
        // position is assumed to be a valid index into liveList.
        intent.putExtra("url", liveList.get(position).getLive_url());
        startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the list is empty.
        if (liveList.size() == 0) {
            return;
        }
        // Live room, live and video items are only posted; "web" items first open the page, then
        // are posted; any other type does nothing.
        switch (liveList.get(position).getLive_type()) {
            case "live_room":
            case "live":
            case "video":
                EventBus.getDefault().post(liveList.get(position));
                break;
            case "web":
                openLive(position);
                EventBus.getDefault().post(liveList.get(position));
                break;

        }
    }



}
