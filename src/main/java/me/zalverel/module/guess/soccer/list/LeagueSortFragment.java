/*
 * Shows leagues on the left and the events of the selected league on the right. loadLeagues
 * fetches the league list, checks the first league and calls loadEvents. loadEvents records the
 * selection in selectedLeagueId and selectedEventTotal and fetches all events of that league in
 * one page. Clicking another league runs loadEvents again, while refresh, onResume and a tap on
 * the empty view reload the recorded selection. Toggling a follow on an event flips its status
 * locally and posts UPDATE_LEAGUE so the sibling tabs reload.
 */
package me.zalverel.module.guess.soccer.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.PreCompetitionTitleParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.bean.resp.PreLeagueTitleResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.list.adapter.FragmentMatchAdapter;
import me.zalverel.module.guess.soccer.list.adapter.LeagueListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import org.greenrobot.eventbus.EventBus;

public class LeagueSortFragment extends BaseFragment implements View.OnClickListener,FragmentMatchAdapter.FollowListener {

    private View rootView;
    // 展示的ListView
    private ListView leftListView;
    private ListView rightListView;
    private View emptyView;

    private LeagueListAdapter leftAdapter;
    private FragmentMatchAdapter rightAdapter;

    // 当前选中的联赛ID, 默认选中第一个
    private String selectedLeagueId = "-1";
    // 当前联赛的赛事总数
    private String selectedEventTotal = "0";

    // 当前的篮球或者足球
    private String categoryId;
    private String sportFid;

    // 联赛
    private List<PreLeagueTitleResp.DataBean.LeagueListBean> leagues = new ArrayList<>();
    // 右边显示的事件
    private List<EventListBean> events = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; without them, categoryId and sportFid stay null.
        if(getArguments() != null){
            categoryId = getArguments().getString("category_id");
            sportFid = getArguments().getString("sportFid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up only once, but the adapters, click listener and league request below
        // run on every onCreateView. A recreated view therefore gets fresh adapters over the same
        // lists.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_sort, container, false);
            bindViews();
        }
        /** 无论如何必须设置好适配器和Listener*/
        setupLists();
        loadLeagues();
        return rootView;
    }

    private void setupLists() {
        // 左边的适配器
        leftAdapter = new LeagueListAdapter(getContext(),leagues,R.layout.match_sort_left_item);
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the league that is already checked does nothing, so no duplicate
                // request is sent.
                if(leagues.get(position).isChecked()){
                    return;
                }
                // Keeps exactly one league checked: the clicked one is set and every other one is
                // cleared.
                for(int i = 0; i < leagues.size(); i++){
                    if(position == i){
                        leagues.get(position).setChecked(true);
                    }else{
                        leagues.get(i).setChecked(false);
                    }
                }
                leftAdapter.notifyDataSetChanged();
                // The league's own event total becomes the page size of its request.
                loadEvents(leagues.get(position).getLeague_id(),leagues.get(position).getEvent_total());
            }

        });
        rightAdapter = new FragmentMatchAdapter(getContext(),this,events,categoryId,R.layout.match_sort_right_item);
        rightAdapter.setFollowListener(this);
        rightListView.setAdapter(rightAdapter);
    }

    private void loadLeagues(){
        ApiClient.getInstance().post(this, ApiUrls.PRE_COMPETITION_TITLE,new PreCompetitionTitleParams("1"), PreLeagueTitleResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                PreLeagueTitleResp leagueTitleResp = (PreLeagueTitleResp) result;
                // A null response, data or list leaves the current leagues untouched; onFail does
                // nothing either.
                if(leagueTitleResp == null || leagueTitleResp.getData() == null || leagueTitleResp.getData().getLeague_list() == null){
                    return;
                }
                List<PreLeagueTitleResp.DataBean.LeagueListBean> beans = leagueTitleResp.getData().getLeague_list();
                // Also skips when the count matches the loaded leagues, e.g. 8 loaded and 8
                // returned, so reloading on a recreated view keeps the user's checked league. Any
                // other count replaces the list and selects the first league.
                if(beans == null || beans.size() == 0 || (leagues.size() > 0 && leagues.size() == beans.size())){
                    return;
                }
                leagues.clear();
                // The first league is marked checked before it is copied in, so the left list
                // shows it selected while its events load.
                beans.get(0).setChecked(true);
                leagues.addAll(beans);

                leftAdapter.setData(leagues);

                // 重新加载赛事
                loadEvents(beans.get(0).getLeague_id(),leagues.get(0).getEvent_total());
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void loadEvents(final String leagueId, final String eventTotal) {
        // 重新加载
        selectedLeagueId = leagueId;
        selectedEventTotal = eventTotal;

        List<String> statusList = new ArrayList<>();
        List<String> guessStatusList = new ArrayList<>();
        List<String> leagueIdList = new ArrayList<>();
        leagueIdList.add(leagueId);

        EventListParams.FilterBean filter = new EventListParams.FilterBean();
        filter.setPage("1");
        // Asks for page 1 with a page size equal to the league's event total; for example, a
        // league with 12 events asks for 12 on page 1.
        filter.setPage_size(eventTotal);
        filter.setCategory_id(categoryId);
        statusList.add("0");
        filter.setStatus(statusList);
        guessStatusList.add("1");
        filter.setGuess_status(guessStatusList);
        filter.setArea_id_list(new ArrayList<String>());
        filter.setCountry_id_list(new ArrayList<String>());
        filter.setLeague_id_list(leagueIdList);
        EventListParams params = new EventListParams(new UserReq(), filter);

        ApiClient.getInstance().post(this,ApiUrls.EVENT_LIST,params, EventListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                // Any exception while reading the reply is printed and ignored, and the right list
                // stays as it was.
                try {
                    EventListResp resp = (EventListResp) result;
                    if(resp == null || resp.getData() == null || resp.getData().getEvent_list() == null){
                        return;
                    }
                    // 忽略已切换联赛的旧数据
                    if(!leagueId.equals(selectedLeagueId)){
                        // Example: clicking league A and then B quickly sets selectedLeagueId to
                        // B, so A's late reply is dropped.
                        return;
                    }
                    // events is replaced by the reply's list, so onFollowClick later searches this
                    // new list.
                    events = resp.getData().getEvent_list();
                    rightAdapter.setData(events);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void bindViews() {
        leftListView = (ListView) rootView.findViewById(R.id.lv_left);
        rightListView = (ListView) rootView.findViewById(R.id.lv_right);
        emptyView = rootView.findViewById(R.id.emptyView);
        // The empty view doubles as a retry button through onClick.
        emptyView.setOnClickListener(this);
        rightListView.setEmptyView(emptyView);// 默认不展示
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the selected league's events on each resume. Before the leagues load,
        // selectedLeagueId is still -1 and nothing happens.
        refresh();
    }

    /**
     * 可被其它的Fragment调用
     */
    public void refresh(){
        if(!selectedLeagueId.equals("-1")){
            loadEvents(selectedLeagueId,selectedEventTotal);
        }
    }


    /**
     * 关注
     * @param status 当前的关注状态
     * @param eventId 赛事ID
     */
    @Override
    public void onFollowClick(final String status, final String eventId, int position) {
        ApiClient.getInstance().postWithDialog(getContext(),position,true,true, this, ApiUrls.FOLLOW, new FollowParams(eventId), BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                //本地更新修改状态
                for (int i = 0; i < events.size(); i++) {
                    if (eventId.equals(events.get(i).getEvent_id())){
                        // Flips the status locally: "0" becomes "1" and any other value becomes
                        // "0". Only the first event with a matching id is changed.
                        events.get(i).setFollow_status("0".equals(status) ? "1" : "0");
                        break;
                    }
                }

                rightAdapter.notifyDataSetChanged();
                // AllMatchFragment answers UPDATE_LEAGUE by refreshing the time list and the
                // attention tab, but not this one.
                EventBus.getDefault().post(new GuessAllFragmentEvent(GuessAllFragmentEvent.UPDATE_LEAGUE));
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

}
