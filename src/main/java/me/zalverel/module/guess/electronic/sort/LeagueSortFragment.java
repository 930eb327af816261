/*
 * Shows a two-pane screen of upcoming events for the sport id passed in the arguments: the left
 * list holds leagues and the right list holds the events of the checked league. Loading runs
 * loadLeagueList, then selectLeague, then loadEventsByLeague, then requestEventList. The league
 * response checks its first item and requests that league's events. currentLeagueId and pageSize
 * keep the last selection so refresh, called from onResume and from a tap on the empty view, can
 * repeat the same request. Following an event posts to the server, flips that event's follow flag
 * locally and broadcasts an update on EventBus.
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
import me.zalverel.module.guess.electronic.adapter.LeagueListAdapter;
import me.zalverel.module.guess.electronic.adapter.ThrottledFragmentEventAdapter;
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
import me.zalverel.bean.resp.PreLeagueListResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.LogUtil;

/**
 * Acts as the click listener for the empty view and as the follow listener handed to the event
 * adapter.
 */
public class LeagueSortFragment extends BaseFragment implements View.OnClickListener, ThrottledFragmentEventAdapter.FollowListener {

    private View rootView;
    private ListView lv_left;
    private ListView lv_right;
    private View emptyView;
    private LeagueListAdapter leagueListAdapter;
    private ThrottledFragmentEventAdapter eventListAdapter;
    /**
     * Shared with LeagueListAdapter; after a click, exactly one item has its checked flag set.
     */
    private List<PreLeagueListResp.DataBean.LeagueListBean> leagueList = new ArrayList<>();
    private List<EventListBean> eventList = new ArrayList<>();
    private EventListParams eventListParams;

    /**
     * Starts empty, so the refresh from the first onResume can send an empty league id with page
     * size "0" before the league list response has arrived.
     */
    private String currentLeagueId = "";
    /**
     * Holds the selected league's event_total as a string and is sent as page_size for page "1",
     * so one page covers the whole league; a league with event_total "12" is requested as page 1,
     * size 12.
     */
    private String pageSize = "0";

    /**
     * These filter lists are reused for every request and are cleared before they are refilled.
     */
    private List<String> status = new ArrayList<>();
    private List<String> guess_status = new ArrayList<>();
    private List<String> area_list = new ArrayList<>();
    private List<String> country_list = new ArrayList<>();
    private List<String> league_list = new ArrayList<>();

    /**
     * Stays empty if the fragment has no arguments; Bundle.getString gives null if the "sportFId"
     * key is absent.
     */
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
        // The inflated view and its child lookups are kept across view recreation, but the
        // adapters are rebuilt and the league list is reloaded on every call.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_sort, container, false);
            initViews();
        }
        initAdapters();
        initData();
        return rootView;
    }

    private void initAdapters() {
        leagueListAdapter = new LeagueListAdapter(getContext(), leagueList, R.layout.esport_sort_left_item);
        lv_left.setAdapter(leagueListAdapter);
        //选择联赛
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the league that is already checked does nothing, so no duplicate request
                // is sent.
                if(leagueList.get(position).isChecked()) return;
                // Clears every other item so only the tapped league stays checked.
                for(int i = 0; i < leagueList.size(); i++){
                    if(position == i){
                        leagueList.get(position).setChecked(true);
                    }else{
                        leagueList.get(i).setChecked(false);
                    }
                }
                leagueListAdapter.notifyDataSetChanged();
                // The league's event_total becomes the page size of the events request.
                selectLeague(leagueList.get(position).getLeague_id(), leagueList.get(position).getEvent_total());
            }
        });


        // The fragment is passed both as a constructor argument and as the follow listener, so
        // follow taps come back to onFollowChanged.
        eventListAdapter = new ThrottledFragmentEventAdapter(getContext(), this, eventList, R.layout.e_sport_match_sort_right_item, sport_fid);
        eventListAdapter.setFollowListener(this);
        lv_right.setAdapter(eventListAdapter);
    }

    private void initData() {
        loadLeagueList();
    }

    /**
     * 选择联赛
     * 获取赛事列表
     */
    private void selectLeague(String leagueId, String total) {
        currentLeagueId = leagueId;
        pageSize = total;
        // Replaces, rather than adds to, the previous id, so the filter always holds the one
        // chosen league.
        league_list.clear(); //联赛ID
        league_list.add(leagueId);

        loadEventsByLeague();
    }

    private void loadEventsByLeague() {
        // Clearing first keeps repeated refreshes from piling up duplicate "0" and "1" entries in
        // the shared lists.
        status.clear();
        guess_status.clear();
        area_list.clear();
        country_list.clear();

        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        filterBean.setPage("1");
        filterBean.setTime_type("1"); //1-按联赛，2-按时间
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id("0"); //级别赛事种类
        filterBean.setSport_fid(sport_fid); //赛事所属大类
        status.add("0"); //赛事状态
        filterBean.setStatus(status);
        guess_status.add("1"); //竞猜状态
        filterBean.setGuess_status(guess_status);
        filterBean.setArea_id_list(area_list); //地区id列表
        filterBean.setCountry_id_list(country_list); //国家id列表
        filterBean.setLeague_id_list(league_list); //联赛id列表
        // The params are rebuilt on each call, and requestEventList reads this field.
        eventListParams = new EventListParams(new UserReq(), filterBean);
        requestEventList();
    }

    private void requestEventList() {
        // onFail is empty, so after a failed request the right list keeps whatever it showed
        // before.
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, false, false, this,
                ApiUrls.EVENT_LIST_URL, eventListParams, EventListResp.class, new ApiCallback() {
                    @Override
                    public void onFail(int requestFailed, String s) {

                    }

                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        EventListResp eventListResp = (EventListResp) baseResp;
                        eventListAdapter.setEvents(eventListResp.getData().getEvent_list());
                    }
                });
    }

    private void initViews() {
        lv_left = rootView.findViewById(R.id.lv_left);
        lv_right = rootView.findViewById(R.id.lv_right);
        emptyView = rootView.findViewById(R.id.emptyView);
        //点击空白,刷新列表
        emptyView.setOnClickListener(this);
        // The empty view appears while the event list has no rows, and tapping it reruns the last
        // request.
        lv_right.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    /**
     * 预约赛事,获取联赛列表
     */
    private void loadLeagueList() {
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, false, false, this,
                ApiUrls.PRE_LEAGUE_LIST_URL, new MatchCategoryParams(sport_fid), PreLeagueListResp.class, new ApiCallback() {
                    @Override
                    public void onFail(int requestFailed, String s) {

                    }

                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Logs the whole response encoded as JSON under the PRE_LEAGUE_LIST key.
                        LogUtil.save("PRE_LEAGUE_LIST", GsonConverter.getInstance().encode(baseResp));
                        PreLeagueListResp preLeagueListResp = (PreLeagueListResp) baseResp;
                        List<PreLeagueListResp.DataBean.LeagueListBean> items = preLeagueListResp.getData().getLeague_list();
                        // A null or empty league list leaves the state unchanged and requests no
                        // events.
                        if(items == null || items.size() == 0) return;
                        // If the new list has the same size as the held one, the response is
                        // dropped, keeping the user's checked league; for example, 5 held and 5
                        // returned leaves the list as it is even if the contents differ.
                        if(leagueList.size() > 0 && leagueList.size() == items.size()) return;
                        leagueList.clear();
                        // Checks the first league before copying, so the adapter shows it as
                        // selected and its events are loaded.
                        items.get(0).setChecked(true);
                        leagueList.addAll(items);
                        leagueListAdapter.setLeagues(leagueList);
                        selectLeague(items.get(0).getLeague_id(), leagueList.get(0).getEvent_total());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }//onResume

    public void refresh() {
        // Reuses the stored id and count; selectLeague re-adds the same id after clearing
        // league_list.
        selectLeague(currentLeagueId, pageSize);
    }

    /**
     * 赛事关注方法
     */
    @Override
    public void onFollowChanged(final String status, final String eventID, int msgID) {
        // msgID is the text resource for the request dialog; the request body carries only the
        // event id.
        ApiClient.getInstance().postWithDialog(getContext(), msgID, true, true, this,
                ApiUrls.FOLLOW_URL, new FollowParams(eventID), BaseResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Toggles the first event whose id matches: a status of "0" becomes "1",
                        // and any other value becomes "0".
                        for (int i=0;i<eventList.size();i++) {
                            if(eventID.equals(eventList.get(i).getEvent_id())){
                                eventList.get(i).setFollow_status("0".equals(status)?"1":"0");
                                break;
                            }
                        }
                        eventListAdapter.notifyDataSetChanged();
                        // Tells other subscribers that follow state changed on the league-sorted
                        // screen.
                        EventBus.getDefault().post(new GuessAllFragmentEvent(GuessAllFragmentEvent.UPDATE_LEAGUE));
                    }

                    @Override
                    public void onFail(int i, String s) {
                    }
                });
    }

}
