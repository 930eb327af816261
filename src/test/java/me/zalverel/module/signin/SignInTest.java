/*
 * Walks the daily sign-in popup for a freshly registered user hosted in TaskMainActivity. The
 * sign-in list is fetched twice while today is still unsigned. The first copy opens a popup whose
 * first-day button signs in, shows a success dialog and adds 50 gold beans. The second, now stale,
 * copy drives a repeat attempt that the backend refuses with a toast. A third fetch made after
 * signing shows the sign-in mission finished: claiming it adds another 50 beans through the gold
 * dialog, and tapping the next mission posts a tab event that TabEvents catches.
 */
package me.zalverel.module.signin;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.SignReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.SignInListResp;
import me.zalverel.module.user.task.FreshUser;
import me.zalverel.module.user.task.TaskGoldDialog;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J25: the daily sign-in popup, signing today, its missions. */
public class SignInTest extends AppTestCase {

    /**
     * Records the index of every CurrentFragmentEvent in posting order, so the test can check
     * exactly which tabs were asked for.
     */
    public static class TabEvents {
        public final List<Integer> tabs = new ArrayList<>();

        @Subscribe
        public void on(CurrentFragmentEvent e) {
            tabs.add(e.getIndex());
        }
    }

    /** HciActivity.signTask: SIGN_IN_LIST, then the popup when today is unsigned. */
    private static SignInListResp.DataBean signList() {
        // A one-element array lets the anonymous callback hand the response back; onFail leaves it
        // null, so on failure the wait condition below never becomes true.
        final SignInListResp[] out = {null};
        ApiClient.getInstance().post(new Object(), ApiUrls.SIGN_IN_LIST, new SignReq(), SignInListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                out[0] = (SignInListResp) response;
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
        waitUntil(() -> out[0] != null);
        return out[0].getData();
    }

    /**
     * Passes the list as the serialized "signInList" argument, shows the popup under the
     * "loginSign" tag, and returns only once the fragment has a view.
     */
    private static SignInFragment popup(TaskMainActivity host, SignInListResp.DataBean model) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("signInList", model);
        signInFragment.setArguments(bundle);
        signInFragment.show(host.getSupportFragmentManager(), "loginSign");
        waitUntil(() -> signInFragment.getView() != null);
        return signInFragment;
    }

    /**
     * Creates and binds a holder for the position straight through the adapter, so the row can be
     * clicked without waiting for RecyclerView layout or scrolling; the returned view is the row's
     * child with clickId.
     */
    private static View item(View root, int recyclerId, int position, int clickId) {
        RecyclerView recycler = root.findViewById(recyclerId);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView.findViewById(clickId);
    }

    @Test
    public void signingTodayCreditsGoldBeansAndMissionsClaimOrJump() {
        FreshUser.register("13900002501");
        TaskMainActivity host = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        // The balance is taken before any sign-in. Later checks expect before + 50 after signing
        // and before + 100 after the claim, so a balance of 200 must become 250 and then 300.
        long before = FreshUser.goldBeans();
        SignInListResp.DataBean model = signList();
        // This copy is fetched before signing, so it still reports today as unsigned and lets a
        // second popup offer sign-in again.
        SignInListResp.DataBean stale = signList();
        assertEquals("0", model.getIs_signin());

        SignInFragment signIn = popup(host, model);
        View root = signIn.getView();
        // The popup must show 4 and 3 day cells in its two rows and 3 missions.
        assertEquals(4, ((RecyclerView) root.findViewById(R.id.firstRecycler)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.secondRecycler)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.missionRecycler)).getAdapter().getItemCount());
        TextView firstDay = (TextView) item(root, R.id.firstRecycler, 0, R.id.tvStatus);
        assertEquals("领取", firstDay.getText().toString());
        firstDay.performClick();
        // The success dialog is a child fragment of the popup, so it is looked up in the popup's
        // child manager under "signSuccess".
        waitUntil(() -> signIn.getChildFragmentManager().findFragmentByTag("signSuccess") != null);
        DialogFragment success = (DialogFragment) signIn.getChildFragmentManager().findFragmentByTag("signSuccess");
        waitUntil(() -> success.getView() != null);
        assertEquals(before + 50, FreshUser.goldBeans());

        // the same (stale) popup again: the backend refuses a second sign-in today and its msg is shown
        SignInFragment again = popup(host, stale);
        item(again.getView(), R.id.firstRecycler, 0, R.id.tvStatus).performClick();
        waitUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        again.dismiss();

        // missions: the finished sign-in mission is claimed (gold popup), the bet mission jumps to the guess tab
        SignInListResp.DataBean signed = signList();
        assertEquals("1", signed.getIs_signin());
        assertEquals("1", signed.getSign_mission_list().get(0).getStatus());
        SignInFragment missions = popup(host, signed);
        item(missions.getView(), R.id.missionRecycler, 0, R.id.tvStatus_str).performClick();
        waitUntil(() -> missions.getChildFragmentManager().findFragmentByTag("receive") != null);
        // The claim dialog is also a child of the popup, tagged "receive", and it shows the 50
        // beans that were credited.
        TaskGoldDialog gold = (TaskGoldDialog) missions.getChildFragmentManager().findFragmentByTag("receive");
        waitUntil(() -> gold.getView() != null);
        assertEquals("50", ((TextView) gold.getView().findViewById(R.id.textGoldValue)).getText().toString());
        assertEquals(before + 100, FreshUser.goldBeans());

        TabEvents events = new TabEvents();
        // The subscriber is registered only around the click and removed in finally, so a failing
        // click leaves no subscriber on the default bus.
        EventBus.getDefault().register(events);
        try {
            item(missions.getView(), R.id.missionRecycler, 1, R.id.tvStatus_str).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Exactly one event must be posted, asking for tab index 2.
        assertEquals(List.of(2), events.tabs);
    }
}
