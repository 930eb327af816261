/*
 * Exercises the invitation web page in X5AgentActivity through its JsBridge, called directly as
 * the page's script would call it, and follows each native screen the page opens. These are the
 * share popup and QR code screen, the apprentice list with its removal dialog, and the ranking
 * list. A master account and an apprentice registered with the master's invite code supply the
 * data, and the master is logged in before the page opens. Robolectric only records started
 * activities, so each screen is built by hand from the Intent the previous one started. waitUntil
 * pumps the main looper while network answers arrive.
 */
package me.zalverel.module.user.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.time.Duration;
import java.util.Map;

import me.zalverel.module.user.task.agent.AgentApprenticeListFragment;
import me.zalverel.module.user.task.agent.AgentFaceActivity;
import me.zalverel.module.user.task.agent.AgentMasterApprenticeActivity;
import me.zalverel.module.user.task.agent.AgentRankingActivity;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.testing.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** J27: the invitation page (X5AgentActivity /task/invitation) and the native screens its page opens. */
public class InvitationTest extends AppTestCase {

    /**
     * Builds the JSON that hPush reads: location names the route, title the screen title, and
     * style is always "default" here.
     */
    private static String push(String location, String title) throws Exception {
        return new JSONObject().put("location", location).put("title", title).put("style", "default").toString();
    }

    /** Waits for the shown apprentice list's first row to take the layout, and binds it. */
    private static RecyclerView.ViewHolder pupilRow(AgentMasterApprenticeActivity activity, int layout) {
        // Picks the apprentice list fragment that has a view. get() throws if no such fragment has
        // been created yet.
        Fragment list = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AgentApprenticeListFragment && f.getView() != null).findFirst().get();
        IRecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter pupils = rows.getIAdapter();
        // Row 1 is read rather than row 0, so at least two items must exist. The layout check also
        // lets the caller wait for the list to switch from the apprentice row to the no-data row
        // after a removal.
        waitUntil(() -> pupils.getItemCount() > 1 && pupils.getItemViewType(1) == layout);
        // Creating and binding the holder by hand gives a row carrying the adapter's click
        // listeners even if the list has not been laid out.
        RecyclerView.ViewHolder row = pupils.onCreateViewHolder(rows, layout);
        pupils.onBindViewHolder(row, 1);
        return row;
    }

    @Test
    public void invitationPageSharesTheInviteQrCodeAndOpensApprenticesAndRanking() throws Exception {
        Map<String, Object> master = FreshUser.register("13900002701");
        // The second account registers with the master's invite code, which makes it the master's
        // only apprentice; that is why the tab later reads (1).
        Map<String, Object> pupil = FreshUser.register("13900002702", String.valueOf(master.get("inviteCode")));
        login("13900002701", "pass123");

        Intent intent = new Intent().putExtra("json", push("/task/invitation", "邀请好友"));
        X5AgentActivity page = Robolectric.buildActivity(X5AgentActivity.class, intent).setup().get();
        // inviteUrl is filled only after a network answer and is read by reflection. It must end
        // with code= followed by the master's invite code.
        waitUntil(() -> ReflectionHelpers.getField(page, "inviteUrl") != null);
        String inviteUrl = ReflectionHelpers.getField(page, "inviteUrl");
        assertTrue(inviteUrl, inviteUrl.endsWith("code=" + master.get("inviteCode")));
        // An inner-class bridge bound to this page, so its calls act on the live activity.
        X5AgentActivity.JsBridge bridge = page.new JsBridge();

        // The invitationMA route opens a share popup whose grid offers four channels.
        bridge.hPush(push("/task/invitationMA", "邀请师徒"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        GridView channels = share.getContentView().findViewById(R.id.share_gridview);
        assertEquals(4, channels.getAdapter().getCount());
        // Channel position 2 starts AgentFaceActivity and passes the invite URL under
        // httpInviteCode.
        channels.performItemClick(null, 2, 2);
        Intent faceIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(inviteUrl, faceIntent.getStringExtra("httpInviteCode"));
        // visible() attaches the window so the QR image can be drawn. The view's tag holds the
        // encoded URL once generation has finished.
        AgentFaceActivity face = Robolectric.buildActivity(AgentFaceActivity.class, faceIntent).setup().visible().get();
        ImageView qrCode = face.findViewById(R.id.imgQrCode);
        waitUntil(() -> qrCode.getTag() != null);
        assertEquals(inviteUrl, qrCode.getTag());
        assertNotNull(qrCode.getDrawable());

        // Waits 600 ms of wall-clock time between pushes, longer than the 500 ms in which
        // X5PopActivity drops a repeated link; the later pushes wait the same.
        Thread.sleep(600);
        bridge.hPush(push("/task/disciple", "我的师徒"));
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertEquals(AgentMasterApprenticeActivity.class.getName(), mine.getComponent().getClassName());
        ActivityController<AgentMasterApprenticeActivity> apprentices = Robolectric.buildActivity(AgentMasterApprenticeActivity.class, mine).setup();
        // Runs the first 100 ms of delayed posts so the tabs and the list fragment appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RadioButton apprenticeTab = apprentices.get().findViewById(R.id.rb_apprenticeList);
        // The apprentice tab's text carries the apprentice count, one here.
        waitUntil(() -> apprenticeTab.getText().toString().equals("徒弟列表 (1)"));
        RecyclerView.ViewHolder row = pupilRow(apprentices.get(), R.layout.agent_apprentice_list_item);
        assertEquals(pupil.get("nickname"), ((TextView) row.itemView.findViewById(R.id.textUser)).getText().toString());
        row.itemView.findViewById(R.id.imgRemoveAgent).performClick();
        // Removal first asks for confirmation in an AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // a rotation brings the list back without the question, whose answer would go nowhere; it is asked again
        apprentices.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row is fetched again from the rebuilt activity, because the old holder belongs to
        // views that were destroyed.
        pupilRow(apprentices.get(), R.layout.agent_apprentice_list_item).itemView.findViewById(R.id.imgRemoveAgent).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed removal, the list must show its no-data row; pupilRow waits for that
        // layout.
        pupilRow(apprentices.get(), R.layout.agent_list_no_data_item);

        Thread.sleep(600);
        bridge.hPush(push("/task/taskranking", "排行榜"));
        Intent ranking = shadowOf(page).getNextStartedActivity();
        assertEquals(AgentRankingActivity.class.getName(), ranking.getComponent().getClassName());
        AgentRankingActivity top = Robolectric.buildActivity(AgentRankingActivity.class, ranking).setup().get();
        ListView list = top.findViewById(R.id.listRanking);
        // Row 0 of the ranking list holds the current user's beans, which the server's starting
        // data sets to 500.
        TextView myBeans = list.getAdapter().getView(0, null, list).findViewById(R.id.textMyBean);
        waitUntil(() -> myBeans.getText().length() > 0);
        assertEquals("500", myBeans.getText().toString());

        // leaving while a refresh is out: when it fails, no dialog opens on the closed screen
        MaterialRefreshLayout refresh = top.findViewById(R.id.refreshView);
        // Stopping the server makes the refresh fail. finally restarts it so the remaining tests
        // have a backend.
        StubServer.stop();
        try {
            // Starts a refresh as a pull would, then leaves the screen before the answer can
            // arrive.
            refresh.updateListener();
            top.findViewById(R.id.viewBack).performClick();
            // Once refreshing has ended, the failure has been handled, and no dialog may be
            // showing.
            waitUntil(() -> !refresh.isRefreshing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
    }
}
