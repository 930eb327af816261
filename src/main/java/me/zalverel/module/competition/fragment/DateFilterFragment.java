/*
 * Shows the matches of one sport a day at a time. It first fetches a list of dates, then loads
 * matches for the date at dateIndex, using that date's timestamp as startTime. The arrow buttons,
 * a tap in the date list and each reload all move dateIndex the same way: they set the date label
 * and startTime, refresh the match list and update both arrows. Tapping follow on a match posts a
 * request, flips that match's status locally, then broadcasts the change on EventBus.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.util.ArrayList;

import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.MatchListParams;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.DateListResp;
import me.zalverel.module.competition.coco.EventListAdapter;
import me.zalverel.module.competition.filter.DateAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * 日期筛选列表
 */
public class DateFilterFragment extends CompetitionListFragment implements View.OnClickListener, DateAdapter.DateClickListener, EventListAdapter.OnEventActionListener {

    /**
     * sportFid is sent with the date-list request and the match-list request, and is also passed
     * to the match adapter.
     */
    private String sportId, sportFid;
    private DateAdapter dateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so both fields are set before it runs.
        sportId = getArguments().getString("sport_id");
        sportFid = getArguments().getString("sport_fid");

        super.onCreate(savedInstanceState);
    }

    private ImageView prevArrow;
    private ImageView nextArrow;

    private TextView dateText;
    private View filterPanel;
    private RecyclerView dateRecycler;
    /**
     * Holds a valid index while dateList is non-empty. Each reload resets it to 0 if it is out of
     * range or if the list comes back empty.
     */
    private int dateIndex = 0; // 日期的下标

    @Override
    protected void initView() {
        listView = (ListView) rootView.findViewById(R.id.match_list_contains);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.match_refresh);
        refreshLayout.setMaterialRefreshListener(new RefreshCallback(this));

        prevArrow = (ImageView) rootView.findViewById(R.id.img_left);
        prevArrow.setOnClickListener(this);
        nextArrow = (ImageView) rootView.findViewById(R.id.img_right);
        nextArrow.setOnClickListener(this);

        dateText = (TextView) rootView.findViewById(R.id.tv_time);

        rootView.findViewById(R.id.img_filtrate).setOnClickListener(this);

        filterPanel = rootView.findViewById(R.id.ll_filtrate2);
        filterPanel.setOnClickListener(this);

        dateRecycler = (RecyclerView) rootView.findViewById(R.id.dateListRecycler);
        dateRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so views and adapters are built only once.
        // loadDates still runs on every call, so the dates are fetched again each time the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.match_filtrate_listview, container, false);
            initView();
            initAdapter();
        }

        loadDates();

        return rootView;
    }

    /**
     * 加载日期列表
     */
    protected void loadDates() {
        MoneyBallParams params = new MoneyBallParams();
        params.setType("0");
        params.setSport_fid(sportFid);
        // The request uses type "0" with the sport fid. onFail does nothing, so after a failed
        // request the old dates, label and arrows stay as they were.
        ApiClient.getInstance().post(this, ApiUrls.DATE_LIST, params, DateListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                DateListResp resp = (DateListResp) response;

                // The list is cleared first so no old dates survive. On an empty response it stays
                // empty and the date adapter shows nothing.
                dateList.clear();
                if (resp != null
                        && resp.getData() != null
                        && resp.getData().getDate_list() != null
                        && resp.getData().getDate_list().size() > 0) {
                    dateList.addAll(resp.getData().getDate_list());
                    // 全部显示以后再刷新日期，下标越界时回到第一项
                    if (dateIndex >= dateList.size()) {
                        dateIndex = 0;
                    }
                    dateText.setText(dateList.get(dateIndex).getTime_format());
                    startTime = dateList.get(dateIndex).getTime_stamp();

                    // 先加载列表
                    refresh();

                    // 判断状态
                    if (dateIndex > 0) {
                        // Back is enabled only when an earlier date exists, that is, when the
                        // index is above 0.
                        onLoadFinished(true);
                    } else {
                        onLoadFinished(false);
                    }

                    // Next is enabled only when a later date exists. With 4 dates and dateIndex 3,
                    // 3 < 3 is false, so next is disabled.
                    if (dateIndex < dateList.size() - 1) {
                        setNextEnabled(true);
                    } else {
                        setNextEnabled(false);
                    }

                    dateAdapter.notifyDataSetChanged();
                } else {
                    // With no dates, both arrows are disabled. The label and startTime keep their
                    // last values.
                    dateIndex = 0;
                    onLoadFinished(false);
                    setNextEnabled(false);
                    dateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int index, String errorMessage) {

            }
        });
    }

    @Override
    protected MatchListParams createParams() {
        // startTime is whatever the most recent date selection set, so refresh loads matches for
        // the shown date.
        return new MatchListParams(sportFid, "2", startTime, "15");
    }

    @Override
    protected void initAdapter() {
        events = new ArrayList<>();
        // The events list is created here and handed to the adapter. The follow callback changes
        // items in this same list before calling notifyDataSetChanged.
        adapter = new EventListAdapter(getActivity(),
                events,
                "2",
                R.layout.match_list_item,
                R.string.noDataMatch,
                true,
                sportFid,
                false);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // The adapter receives dateList, which loadDates fills in place and then announces through
        // notifyDataSetChanged. Taps come back through onDateClick.
        dateAdapter = new DateAdapter(getLayoutInflater(), getContext(), dateList, this);
        dateRecycler.setAdapter(dateAdapter);
    }

    @Override
    protected void onDataLoaded() {
    }


    // 日期向前，向后按钮按下是否可用
    // pressable  true-启用  false-禁用
    private void onLoadFinished(boolean pressable) {
        // Enabled state and icon are set together, so a disabled back arrow always shows the
        // end-left drawable.
        if (pressable) {
            prevArrow.setEnabled(true);
            prevArrow.setImageResource(R.drawable.back_left);
        } else {
            prevArrow.setEnabled(false);
            prevArrow.setImageResource(R.drawable.back_endleft);
        }
    }

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextArrow.setEnabled(true);
            nextArrow.setImageResource(R.drawable.back_right);
        } else {
            nextArrow.setEnabled(false);
            nextArrow.setImageResource(R.drawable.back_endright);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // Stops at the first date so the index never goes below 0.
                if (dateIndex == 0) { // 索引为0不做改变，保持灰色按钮
                    break;
                }
                dateIndex--;
                // Moving back always leaves a later date, so next is enabled in both branches.
                if (dateIndex == 0) { // 如果减到0，则向前按钮灰色
                    onLoadFinished(false);
                    setNextEnabled(true);
                } else {
                    onLoadFinished(true);
                    setNextEnabled(true);
                }

                dateText.setText(dateList.get(dateIndex).getTime_format());
                startTime = dateList.get(dateIndex).getTime_stamp();

                refresh();

                break;

            case R.id.img_right:
                // Also covers an empty list. With size 0 the limit is -1, and index 0 >= -1 exits
                // before any get call.
                if (dateIndex >= dateList.size() - 1) { // 索引已经到头，不再做改变，保持灰色按钮
                    break;
                }
                dateIndex++;

                // Reaching the last index disables next. Back stays enabled because the index is
                // now at least 1.
                if (dateIndex == dateList.size() - 1) { // 如果达到最大，则向后按钮灰色
                    setNextEnabled(false);
                    onLoadFinished(true);
                } else {
                    onLoadFinished(true);
                    setNextEnabled(true);
                }

                dateText.setText(dateList.get(dateIndex).getTime_format());
                startTime = dateList.get(dateIndex).getTime_stamp();

                refresh();

                break;

            case R.id.img_filtrate:
                // The filter icon shows the panel, and tapping the panel itself hides it again.
                filterPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_filtrate2:
                filterPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFollowClick(final String followStatus, final String eventId, int position) {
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

                        // Only the first event with a matching id is updated. The new status is
                        // the opposite of the one sent: "0" becomes "1", and any other value
                        // becomes "0".
                        for (int i = 0; i < events.size(); i++) {
                            if (eventId.equals(events.get(i).getEvent_id())) {
                                events.get(i).setFollow_status("0".equals(followStatus) ? "1" : "0");
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // 请求成功后，通知外层关注状态已改变
                        EventBus.getDefault().post(new CompetitionScoreFragmentEvent(3));
                    }

                    @Override
                    public void onFail(int index, String message) {
                    }
                });
    }

    @Override
    public void onDateClick(int position) {
        // position is used directly as an index into dateList. The arrows are then set by the same
        // rules loadDates uses, so the first date disables back and the last date disables next.
        dateIndex = position;
        startTime = dateList.get(dateIndex).getTime_stamp();
        refresh();

        // 判断状态
        if (dateIndex > 0) {
            onLoadFinished(true);
        } else {
            onLoadFinished(false);
        }

        if (dateIndex < dateList.size() - 1) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }

        dateText.setText(dateList.get(dateIndex).getTime_format());
        // 隐藏筛选窗
        filterPanel.setVisibility(View.GONE);
    }

}
