/*
 * Shows the same two-pane layout as the league-sorted screen, but the left list holds time lines
 * and the right list holds events starting from the selected time line. Loading runs
 * loadTimeLines, then selectTime, then loadEventsByTime, then requestEventList. The first time
 * line is checked on load and its events are requested. time_from and pageSize keep the last
 * selection for refresh, which runs on onResume and on a tap on the empty view. Following an event
 * toggles its local flag and posts an UPDATE_TIME event on EventBus.
 */
package me.zalverel.module.guess.electronic.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.electronic.adapter.SimpleFragmentEventAdapter;
import me.zalverel.module.guess.electronic.adapter.TimeLineAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.MatchCategoryParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.bean.resp.PreTimeListResp;
import me.zalverel.util.ApiUrls;

/**
 * 预约赛事 按时间排序
 */
public class TimeSortFragment extends BaseFragment implements View.OnClickListener, SimpleFragmentEventAdapter.FollowListener {

    private View rootView;
    private ListView lv_left;
    private ListView lv_right;
    private View emptyView;
    private TimeLineAdapter timeListAdapter;
    private SimpleFragmentEventAdapter leagueEventAdapter;
    private List<PreTimeListResp.DataBean.TimeLineListBean> timeList = new ArrayList<>();
    private List<EventListBean> eventList = new ArrayList<>();

    private EventListParams eventListParams;
    private List<String> status = new ArrayList<>();
    private List<String> guess_status = new ArrayList<>();
    private List<String> area_list = new ArrayList<>();
    private List<String> country_list = new ArrayList<>();
    private List<String> league_list = new ArrayList<>();

    /**
     * Empty until a time line is chosen, so an early refresh sends an empty start time.
     */
    private String time_from = "";
    /**
     * Set from the chosen time line's event_total; a time line with "8" events is requested as
     * page "1", size "8".
     */
    private String pageSize = "0";//赛事数
    private String sport_fid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sport_fid = getArguments().getString("sportFId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child views are looked up only on first inflation; the adapters are rebuilt and the time
        // lines are reloaded on every call.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_sort, container, false);
            initViews();
        }
        initAdapters();
        loadTimeLines();
        return rootView;
    }

    /**
     * 获取赛事列表方法
     */
    private void loadEventsByTime() {
        status.clear();
        guess_status.clear();
        area_list.clear();
        country_list.clear();
        // league_list is cleared and left empty, so events are filtered by start time and not by
        // league.
        league_list.clear();

        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        filterBean.setPage("1");
        filterBean.setTime_type("2"); //1-按联赛，2-按时间
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id("0"); //级别赛事种类
        filterBean.setSport_fid(sport_fid); //赛事所属大类
        status.add("0"); //赛事状态
        filterBean.setStatus(status);
        guess_status.add("1"); //竞猜状态
        filterBean.setGuess_status(guess_status);
        filterBean.setArea_id_list(area_list); //地区id列表
        filterBean.setCountry_id_list(country_list); //国家id列表
        filterBean.setLeague_id_list(league_list);
        // time_from is the selected time line's start_time, sent together with time_type "2".
        filterBean.setTime_from(time_from);//开始时间
        eventListParams = new EventListParams(new UserReq(), filterBean);
        requestEventList();
    }

    private void initAdapters() {
        timeListAdapter = new TimeLineAdapter(getContext(), timeList, R.layout.time_sort_left_tem);
        lv_left.setAdapter(timeListAdapter);
        //选择时间
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap on the checked time line is ignored, which avoids a duplicate
                // request.
                if(timeList.get(position).isChecked()) return;
                for(int i = 0; i< timeList.size(); i++){
                    if(position == i){
                        timeList.get(position).setChecked(true);
                    }else{
                        timeList.get(i).setChecked(false);
                    }
                }
                timeListAdapter.notifyDataSetChanged();
                selectTime(timeList.get(position).getStart_time(), timeList.get(position).getEvent_total());
            }
        });

        // The fragment receives follow taps through setFollowListener and onFollowChanged.
        leagueEventAdapter = new SimpleFragmentEventAdapter(getContext(), this, eventList, R.layout.e_sport_match_sort_right_item, sport_fid);
        leagueEventAdapter.setFollowListener(this);
        lv_right.setAdapter(leagueEventAdapter);
        // initAdapters runs on each onCreateView, but the empty view is attached only once.
        if(null == lv_right.getEmptyView()){
            lv_right.setEmptyView(emptyView);
        }
    }

    private void initViews() {
        lv_left = rootView.findViewById(R.id.lv_left);
        lv_right = rootView.findViewById(R.id.lv_right);
        emptyView = rootView.findViewById(R.id.emptyView);
        // Tapping the empty view calls refresh through onClick.
        emptyView.setOnClickListener(this);
    }

    /**
     * 获取赛事列表
     */
    private void requestEventList() {
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, false, false, this,
                ApiUrls.EVENT_LIST_URL, eventListParams, EventListResp.class, new ApiCallback() {
                    // Failures are ignored, so the previous events stay on screen.
                    @Override
                    public void onFail(int requestFailed, String s) {

                    }

                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        EventListResp eventListResp = (EventListResp) baseResp;
                        leagueEventAdapter.setEvents(eventListResp.getData().getEvent_list());
                    }
                });
    }

    private void loadTimeLines() {
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, false, false, this,
                ApiUrls.PRE_TIME_LIST_URL, new MatchCategoryParams(sport_fid), PreTimeListResp.class, new ApiCallback() {
                    @Override
                    public void onFail(int requestFailed, String s) {

                    }

                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        PreTimeListResp preTimeListResp = (PreTimeListResp)baseResp;
                        List<PreTimeListResp.DataBean.TimeLineListBean> items = preTimeListResp.getData().getTime_line_list();
                        // A null or empty time line list leaves the state unchanged.
                        if(items == null || items.size() == 0) return;
                        // A response of the same size as the held list is dropped, so the current
                        // selection and events stay as they are.
                        if(timeList.size() > 0 && timeList.size() == items.size()) return;
                        timeList.clear();
                        // The first time line is checked before it is copied in, and its events
                        // are then requested.
                        items.get(0).setChecked(true);
                        timeList.addAll(items);
                        timeListAdapter.setTimeLines(timeList);
                        selectTime(timeList.get(0).getStart_time(), timeList.get(0).getEvent_total());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }//onResume

    /**
     * 刷新赛事接口
     */
    public void refresh() {
        // Repeats the last selection with the stored start time and count.
        selectTime(time_from, pageSize);
    }

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    private void selectTime(String time_from, String total) {
        this.time_from = time_from;
        pageSize = total;

        loadEventsByTime();
    }

    @Override
    public void onFollowChanged(final String status, final String eventID, int msgID) {
        ApiClient.getInstance().postWithDialog(getContext(), msgID, true, true, this,
                ApiUrls.FOLLOW_URL, new FollowParams(eventID), BaseResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Toggles only the first event with a matching id: "0" becomes "1", and
                        // anything else becomes "0".
                        for (int i=0;i<eventList.size();i++) {
                            if(eventID.equals(eventList.get(i).getEvent_id())){
                                eventList.get(i).setFollow_status("0".equals(status)?"1":"0");
                                break;
                            }
                        }
                        leagueEventAdapter.notifyDataSetChanged();
                        // Tells other subscribers that follow state changed on the time-sorted
                        // screen.
                        EventBus.getDefault().post(new GuessAllFragmentEvent(GuessAllFragmentEvent.UPDATE_TIME));
                    }

                    @Override
                    public void onFail(int i, String s) {
                    }
                });
    }

}
