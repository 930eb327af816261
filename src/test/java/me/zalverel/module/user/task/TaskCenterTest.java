/*
 * Tests for the task centre. The main test uses a fresh account that signs in through the REST
 * call, so the daily sign-in task is finished and can be claimed. It opens TaskMainActivity and
 * checks that claiming shows a TaskGoldDialog and raises the backend's gold-bean balance by 50. It
 * then checks that the dialog's mall link posts router event 59, and that the fifth task opens the
 * invitation page. The second test clears the session and expects a task tap to start the login
 * screen.
 */
package me.zalverel.module.user.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.SignReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.SignInResp;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J26: the task centre (MainActivity event 104). */
public class TaskCenterTest extends AppTestCase {

    public static class RouterEvents {
        /**
         * Records every event number in order, with no filtering, so the exact-list check catches
         * any extra post.
         */
        public final List<Integer> events = new ArrayList<>();

        @Subscribe
        public void on(MessageFragmentEvent e) {
            events.add(e.event);
        }
    }

    private static void signInToday() {
        // Same one-element pattern as FreshUser. onFail writes nothing, so a failed sign-in never
        // ends the wait.
        final BaseResp[] out = {null};
        ApiClient.getInstance().post(new Object(), ApiUrls.SIGN_IN, new SignReq(), SignInResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                out[0] = resp;
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        waitUntil(() -> out[0] != null);
    }

    private static TaskGoldDialog goldDialog(TaskMainActivity activity) {
        // The dialog has no tag here, so it is found by type among the attached fragments. The
        // method returns null while none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskGoldDialog) {
                return (TaskGoldDialog) f;
            }
        }
        return null;
    }

    @Test
    public void claimingAFinishedTaskCreditsItsBeansAndTasksJumpToTheirTargets() throws Exception {
        FreshUser.register("13900002601");
        // Must run before the screen opens, so the first task, 每日签到, already shows as finished and
        // claimable.
        signInToday();
        long before = FreshUser.goldBeans();
        TaskMainActivity activity = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.talk_list_contains);
        // Five tasks are expected, and a count of five means the list has loaded.
        waitUntil(() -> list.getAdapter().getCount() == 5);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.textName);
        assertEquals("每日签到", name.getText().toString());

        list.performItemClick(null, 0, 0);
        waitUntil(() -> goldDialog(activity) != null && goldDialog(activity).getView() != null);
        TaskGoldDialog gold = goldDialog(activity);
        assertEquals("50", ((TextView) gold.getView().findViewById(R.id.textGoldValue)).getText().toString());
        // The claim goes to the backend, so the REST balance must rise by the same 50 the dialog
        // shows.
        assertEquals(before + 50, FreshUser.goldBeans());

        RouterEvents router = new RouterEvents();
        // Registered only around the click, so the list holds just what this click posted.
        EventBus.getDefault().register(router);
        try {
            gold.getView().findViewById(R.id.textGoExchangeMall).performClick();
        } finally {
            EventBus.getDefault().unregister(router);
        }
        // List.of demands exactly one event, and that it is 59.
        assertEquals(List.of(59), router.events);

        // Keeps this tap apart in time from the earlier one.
        Thread.sleep(600);
        list.performItemClick(null, 4, 4);
        // Task 4 starts X5AgentActivity directly, with the invitation route in its "json" extra.
        Intent agent = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5AgentActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("/task/invitation", new JSONObject(agent.getStringExtra("json")).getString("location"));
    }

    @Test
    public void aTaskTapWithoutLoginOpensLogin() {
        // Blank uid and token mean no session is stored, so the tap should divert to login.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        TaskMainActivity activity = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.talk_list_contains)).performItemClick(null, 0, 0);
        // Compares only the components, so extras that LoginChecker adds do not matter.
        assertEquals(LoginChecker.loginIntent(activity).getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
