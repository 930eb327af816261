/*
 * Lists the matches a user follows for one sport, built on CompetitionListFragment by filling in
 * its createParams and initAdapter hooks. The sport ids are read from the arguments before the
 * parent's onCreate runs. When a follow request succeeds, the matching entry is removed from the
 * shared events list. A status-4 event is then posted so the pager refreshes its live and schedule
 * tabs.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;

import com.duokong.events.R;

import java.util.ArrayList;

import me.zalverel.bean.event.CompetitionScoreFragmentEvent;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.MatchListParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.competition.coco.EventListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注的赛事列表
 */
public class SportMatchListFragment extends CompetitionListFragment implements EventListAdapter.OnEventActionListener {

    private String sportId;
    private String sportFid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ids are assigned before super.onCreate, so any hook the parent calls during it
        // already sees sportFid.
        sportId = getArguments().getString("sport_id");
        sportFid = getArguments().getString("sport_fid");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected MatchListParams createParams() {
        return new MatchListParams(sportFid, "4", "15");
    }

    @Override
    protected void initAdapter() {
        events = new ArrayList<>();
        // The adapter is given this same events list. Removing from events and then calling
        // notifyDataSetChanged is what updates the visible rows.
        adapter = new EventListAdapter(getActivity(), events, "4", R.layout.match_list_item, R.string.noDataAttention, true, sportFid, true);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    public void onFollowClick(String evId, final String uid, final int eventId) {
        // The uid is what the server receives in FollowParams. The same uid is used below to find
        // the local row to remove.
        ApiClient.getInstance().postWithDialog(getContext(), eventId, true, true, this, ApiUrls.FOLLOW, new FollowParams(uid), BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                for (int i = 0; i < events.size(); i++) {
                    // Only the first event whose event_id equals uid is removed. If none matches,
                    // the list is unchanged, but the adapter is still notified and the event is
                    // still posted.
                    if (uid.equals(events.get(i).getEvent_id())) {
                        events.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // CompetitionPagerFragment maps status 4 to refreshing the live and schedule tabs,
                // not this list, which has already been updated locally.
                EventBus.getDefault().post(new CompetitionScoreFragmentEvent(4));
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
}
