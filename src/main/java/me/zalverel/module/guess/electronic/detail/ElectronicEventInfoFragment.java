/*
 * Shows a pull-to-refresh list of event items whose event, category and match-type ids come from
 * the fragment arguments. The refresh listener posts those ids to the event-info endpoint, and the
 * response goes through showEventInfo, which rebuilds the shared spList that GuessAdapter renders.
 * The same method also handles EventInfoResp objects posted on the default EventBus. The fragment
 * registers with the bus when the view is built and unregisters in onDestroyView.
 */
package me.zalverel.module.guess.electronic.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.bet2.RollBallBetDialog;
import me.zalverel.module.bet2.RollBallBettingFragment;
import me.zalverel.module.guess.adapter.GuessAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ElectronicEventInfoFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;

    private MaterialRefreshLayout refreshLayout;
    private GuessAdapter adapter;
    private List<SpListBean> spList;
    private EventInfoResp.DataBean eventInfo;
    private String competitionId;
    private String categoryId;
    private String matchType;
    private String eventType;

    private RollBallBetDialog dataPresenter;
    private RollBallBettingFragment eventPresenter;

    public static ElectronicEventInfoFragment newInstance() {
        return new ElectronicEventInfoFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in initView, so unregistering here keeps the bus from calling back
        // into a fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here or this line throws. The "event" key falls back to
        // "pre" when it is absent.
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        matchType = getArguments().getString("matchType");
        eventType = getArguments().getString("event", "pre");

        if (dataPresenter == null) {
            dataPresenter = new RollBallBetDialog();
        }


        if (eventPresenter == null) {
            eventPresenter = new RollBallBettingFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_e_sport_guess, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        spList = new ArrayList<>();
        // The adapter keeps this same list instance, so later edits to spList followed by
        // adapter.refresh() are how new rows reach the screen.
        adapter = new GuessAdapter(getContext(), spList, true, new ItemLayoutProvider<SpListBean>() {
            @Override
            public int getLayoutId(SpListBean item, int viewType) {
                // The placeholder row added by showEventInfo is marked with isNullData, so it gets
                // the no-data layout while real items get the normal row layout.
                if (item.isNullData()) {
                    return R.layout.list_no_data_item;
                } else {
                    return R.layout.guess_hot_item;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadEventInfo();
            }

        });

        // Starting the refresh fires the listener above, which makes the first load; there is no
        // separate initial request.
        refreshLayout.autoRefresh();

        // initView runs on every view creation, so the check stops a second registration when the
        // view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    private void loadEventInfo() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        ApiClient.getInstance().post(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                showEventInfo(eventInfoResp);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the list keeps its previous rows; only the spinner is stopped.
                refreshLayout.finishRefresh();
            }
        });
    }


    private void showEventInfo(EventInfoResp eventInfoResp) {
        // Clearing first means each response replaces the rows rather than adding to them. On a
        // null or empty response, eventInfo and the adapter's event info keep their earlier
        // values.
        spList.clear();
        if (eventInfoResp != null && eventInfoResp.getData() != null && eventInfoResp.getData().getSp_list() != null && eventInfoResp.getData().getSp_list().size() > 0) {
            eventInfo = eventInfoResp.getData();
            // This local hides the field only inside the if block, so the spList checks after the
            // block refer to the field again.
            List<SpListBean> spList = eventInfo.getSp_list();
            this.spList.addAll(spList);
            adapter.setEventInfo(eventInfo);
        }
        // An empty list shows a single placeholder row
        if (spList.size() == 0) {
            SpListBean spListBean = new SpListBean();
            spListBean.setNullData(true);
            spList.add(spListBean);
        }
        adapter.refresh();
        // Both the data path and the placeholder path end here, so the spinner stops for every
        // response that reaches this method.
        refreshLayout.finishRefresh();
    }


    @Subscribe
    public void eventInfoData(EventInfoResp data) {
        // Events can arrive before a view exists; showEventInfo needs the adapter and
        // refreshLayout, so nothing is done until they exist.
        if (refreshLayout == null) return;
        showEventInfo(data);
    }


}
