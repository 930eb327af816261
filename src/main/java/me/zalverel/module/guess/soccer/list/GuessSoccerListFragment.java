/*
 * Shows a two-pane list: time slots from PRE_COMPETITION_TIME_TITLE on the left, and the events of
 * the selected slot from EVENT_LIST on the right. onCreate reads the category and sport arguments.
 * onCreateView binds the views once, builds both adapters and requests the time slots. The first
 * slot is then checked and its events loaded. selectedStartTime and pageSize record the last
 * requested slot, so refresh (on resume or on tapping the empty view) reloads it. Follow taps from
 * MatchListAdapter call FOLLOW, flip the matching event's follow_status in place and post a
 * GuessAllFragmentEvent on the default EventBus.
 */
package me.zalverel.module.guess.soccer.list;

import android.os.Bundle;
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
import me.zalverel.bean.resp.PreTimeTitleResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.list.adapter.MatchListAdapter;
import me.zalverel.module.guess.soccer.list.adapter.TimeLineAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;

public class GuessSoccerListFragment extends BaseFragment implements View.OnClickListener, MatchListAdapter.FollowListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated and its views bound only once per
     * fragment instance.
     */
    private View rootView;

    private ListView leftListView;
    private ListView rightListView;
    private View emptyView;
    private TimeLineAdapter timeAdapter;
    private MatchListAdapter matchAdapter;

    private String selectedStartTime;
    private String categoryId;
    private String sportFid;
    /**
     * Shared with TimeLineAdapter; the checked flag on each item is the only record of which slot
     * is selected.
     */
    private List<PreTimeTitleResp.DataBean.TimeLineListBean> timeLines = new ArrayList<>();
    /**
     * Replaced by the response list on each accepted event load; onFollowClick searches this field
     * to flip a follow status.
     */
    private List<EventListBean> events = new ArrayList<>();
    /**
     * Holds the selected slot's event_total, which is sent as page_size with page "1". It stays
     * "0" until a slot is loaded.
     */
    private String pageSize = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. categoryId goes into the event filter and to the
        // adapter, while sportFid only goes to the adapter.
        categoryId = getArguments().getString("category_id");
        sportFid = getArguments().getString("sportFid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sort, container, false);
            bindViews();
        }
        // Runs on every onCreateView, even when the view is reused, so new adapters are built over
        // the same timeLines and events lists.
        initLists();
        loadTimeLines();
        return rootView;
    }

    private void initLists() {
        timeAdapter = new TimeLineAdapter(getContext(), timeLines, R.layout.time_sort_left_tem);
        leftListView.setAdapter(timeAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the slot that is already checked sends no request.
                if (timeLines.get(position).isChecked()) {
                    return;
                }
                // Keeps single selection: only the tapped slot stays checked, all others are
                // cleared.
                for (int i = 0; i < timeLines.size(); i++) {
                    if (position == i) {
                        timeLines.get(position).setChecked(true);
                    } else {
                        timeLines.get(i).setChecked(false);
                    }
                }
                timeAdapter.notifyDataSetChanged();
                // The slot's event_total doubles as the page size. For example, a slot with 12
                // events requests page 1 with page_size "12".
                loadEvents(timeLines.get(position).getStart_time(), timeLines.get(position).getEvent_total());
            }
        });
        matchAdapter = new MatchListAdapter(getContext(), this, events, sportFid, categoryId, R.layout.match_sort_right_item);
        matchAdapter.setFollowListener(this);
        rightListView.setAdapter(matchAdapter);
        // The empty view is attached only once, even though initLists runs again on each view
        // creation.
        if (rightListView.getEmptyView() == null) {
            rightListView.setEmptyView(emptyView);
        }
    }

    private void loadTimeLines() {
        PreCompetitionTitleParams params = new PreCompetitionTitleParams("1");
        ApiClient.getInstance().post(this, ApiUrls.PRE_COMPETITION_TIME_TITLE, params, PreTimeTitleResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                PreTimeTitleResp timeTitleResp = (PreTimeTitleResp) resp;
                // A missing payload returns silently, leaving both lists as they were.
                if (timeTitleResp == null || timeTitleResp.getData() == null || timeTitleResp.getData().getTime_line_list() == null) {
                    return;
                }
                List<PreTimeTitleResp.DataBean.TimeLineListBean> timeLineList = timeTitleResp.getData().getTime_line_list();
                if (timeLineList == null || timeLineList.size() == 0) {
                    return;
                }
                // Only list sizes are compared. When the reply has as many slots as already shown,
                // the current selection is kept and nothing reloads; an empty or differently sized
                // list is replaced and resets to the first slot.
                if (timeLines.size() <= 0 || timeLines.size() != timeLineList.size()) {
                    timeLines.clear();
                    // The first slot is checked before it is added, so it shows as selected and is
                    // the one whose events load next.
                    timeLineList.get(0).setChecked(true);
                    timeLines.addAll(timeLineList);
                    timeAdapter.setData(timeLines);
                    loadEvents(timeLineList.get(0).getStart_time(), timeLineList.get(0).getEvent_total());
                }
            }

            @Override
            public void onFail(int code, String message) {
                matchAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadEvents(final String startTime, final String pageSize) {
        // Both fields are stored before the null check, so a null start time also makes later
        // refresh calls do nothing.
        this.selectedStartTime = startTime;
        this.pageSize = pageSize;
        if (startTime == null) {
            return;
        }
        List<String> statusList = new ArrayList<>();
        List<String> guessStatusList = new ArrayList<>();
        EventListParams.FilterBean filter = new EventListParams.FilterBean();
        filter.setTime_from(startTime);
        filter.setPage("1");
        filter.setPage_size(pageSize);
        filter.setTime_type("2");
        filter.setCategory_id(categoryId);
        statusList.add("0");
        filter.setStatus(statusList);
        guessStatusList.add("1");
        filter.setGuess_status(guessStatusList);
        // Area, country and league filters are sent as empty lists, not null.
        filter.setArea_id_list(new ArrayList<String>());
        filter.setCountry_id_list(new ArrayList<String>());
        filter.setLeague_id_list(new ArrayList<String>());
        UserReq userReq = new UserReq();
        EventListParams params = new EventListParams(userReq, filter);
        ApiClient.getInstance().post(this, ApiUrls.EVENT_LIST, params, EventListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                try {
                    EventListResp eventResp = (EventListResp) resp;
                    // Even with no usable data the adapter is notified, so the list redraws with
                    // whatever it already holds.
                    if (eventResp == null || eventResp.getData() == null || eventResp.getData().getEvent_list() == null) {
                        matchAdapter.notifyDataSetChanged();
                        return;
                    }
                    // the response belongs to a time slot that is no longer selected
                    if (!startTime.equals(selectedStartTime)) {
                        matchAdapter.notifyDataSetChanged();
                        return;
                    }
                    // For example, if the user taps slot A and then slot B, A's late reply fails
                    // the check above and is dropped; only B's list reaches here.
                    events = eventResp.getData().getEvent_list();
                    matchAdapter.setData(events);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed load is ignored and the right list keeps its previous contents.
            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    private void bindViews() {
        leftListView = (ListView) rootView.findViewById(R.id.lv_left);
        rightListView = (ListView) rootView.findViewById(R.id.lv_right);
        emptyView = rootView.findViewById(R.id.emptyView);
        // Tapping the empty view triggers a reload through onClick.
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the empty view registers this listener, so any click here means "retry the current
        // slot".
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display selectedStartTime is still null until the time-slot reply arrives, so
        // this call does nothing then; later resumes reload the selected slot.
        refresh();
    }

    public void refresh() {
        if (selectedStartTime != null) {
            loadEvents(selectedStartTime, pageSize);
        }
    }

    @Override
    public void onFollowClick(final String followStatus, final String eventId, int textRes) {
        ApiClient.getInstance().postWithDialog(getContext(), textRes, true, true,  this, ApiUrls.FOLLOW, new FollowParams(eventId), BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // Only the first event with a matching id is changed. The flip uses the status
                // captured at tap time: "0" becomes "1", and any other value becomes "0".
                for (int i = 0; i < events.size(); i++) {
                    if (eventId.equals(events.get(i).getEvent_id())) {
                        events.get(i).setFollow_status("0".equals(followStatus) ? "1" : "0");
                        break;
                    }
                }
                matchAdapter.notifyDataSetChanged();
                // Other subscribers to GuessAllFragmentEvent receive UPDATE_TIME after each
                // successful follow change.
                EventBus.getDefault().post(new GuessAllFragmentEvent(GuessAllFragmentEvent.UPDATE_TIME));
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }
}
