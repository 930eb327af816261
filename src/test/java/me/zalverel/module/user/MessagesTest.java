/*
 * Drives MsgCenter2Activity against the stub backend: the all-messages and announcements tabs,
 * opening a message, marking it read and deleting it. Each test registers a fresh account, builds
 * the centre and reaches a tab's RecyclerView through the pager's adapter; row counts include one
 * end row beyond the messages. Pull-to-refresh is triggered by calling updateListener on the
 * MaterialRefreshLayout that holds the list.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.module.user.message.MsgCenter2Activity;
import me.zalverel.module.user.message.MsgDetailActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** J28: the message centre (event 36 opens MsgCenter2Activity): list by type, read, open, delete. */
public class MessagesTest extends AppTestCase {

    /**
     * Reaches the list inside the tab fragment's view; that view must already exist or this
     * throws.
     */
    static RecyclerView list(MsgCenter2Activity centre, int tab) {
        ViewPager pager = centre.findViewById(R.id.vpMsg);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rvMsg);
    }

    static View item(RecyclerView list, int position) {
        // The view holder is null until the row is bound; waitForRows ensures this up to the last
        // row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows count rows (messages plus the end row). */
    static void waitForRows(final RecyclerView list, final int count) {
        // Also waits for the last row to be bound, so item() can read any row up to count - 1.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
    }

    static Intent nextStarted(MsgCenter2Activity centre) {
        // peek leaves the intent in place; getNextStartedActivity then takes it, so the next call
        // sees the one after.
        waitUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void centreListsMessagesByTypeAndOpeningOneMarksItReadAndOpensItsPage() {
        Accounts.register("13711110001", PASSWORD);
        MsgCenter2Activity centre = Robolectric.buildActivity(MsgCenter2Activity.class).setup().get();
        RecyclerView all = list(centre, 0);
        // Three rows: two messages and the end row.
        waitForRows(all, 3);
        assertEquals("竞猜结果", text(item(all, 0), R.id.tvTitle));
        assertEquals("恭喜您竞猜成功，获得200金豆", text(item(all, 0), R.id.tvContent));
        assertEquals("欢迎使用", text(item(all, 1), R.id.tvTitle));
        assertEquals(View.VISIBLE, item(all, 0).findViewById(R.id.vUnread).getVisibility());

        item(all, 0).findViewById(R.id.llMsg).performClick();
        Intent guess = nextStarted(centre);
        // The guess-result message opens that guess's detail page with its order number.
        assertEquals("me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity", guess.getComponent().getClassName());
        assertEquals("G90002", guess.getStringExtra("orderSn"));

        RecyclerView announcements = list(centre, 1);
        // The announcements tab holds one message plus the end row.
        waitForRows(announcements, 2);
        item(announcements, 0).findViewById(R.id.llMsg).performClick();
        Intent detail = nextStarted(centre);
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("欢迎使用", detail.getStringExtra("contentTitle"));
        assertEquals("欢迎来到赛事竞猜，祝您好运！", detail.getStringExtra("content"));

        ((MaterialRefreshLayout) all.getParent()).updateListener();
        // After a refresh neither message row shows an unread mark: the first was opened from this
        // tab, the second from the announcements tab.
        waitUntil(() -> all.findViewHolderForAdapterPosition(1) != null
                && item(all, 0).findViewById(R.id.vUnread).getVisibility() == View.GONE
                && item(all, 1).findViewById(R.id.vUnread).getVisibility() == View.GONE);
    }

    @Test
    public void deleteRemovesTheMessageUnlessTheSessionHasExpired() {
        Accounts.register("13711110002", PASSWORD);
        MsgCenter2Activity centre = Robolectric.buildActivity(MsgCenter2Activity.class).setup().get();
        RecyclerView all = list(centre, 0);
        waitForRows(all, 3);

        String token = String.valueOf(SpUtils.getInstance().get("token", ""));
        // An unknown token makes the delete fail with the login prompt, and all three rows stay.
        SpUtils.getInstance().put("token", "expired");
        item(all, 1).findViewById(R.id.tvDel).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, all.getAdapter().getItemCount());

        SpUtils.getInstance().put("token", token);
        // With the real token back the delete goes through and one row disappears.
        item(all, 1).findViewById(R.id.tvDel).performClick();
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        MaterialRefreshLayout refresh = (MaterialRefreshLayout) all.getParent();
        refresh.updateListener();
        waitUntil(() -> !refresh.isRefreshing());
        // After the refresh the list still holds one message and the end row.
        waitForRows(all, 2);
        assertEquals("竞猜结果", text(item(all, 0), R.id.tvTitle));

        // a refresh that can't reach the server empties the rows with the list
        StubServer.stop();
        // The finally block restarts the server for later tests even if a wait here fails.
        try {
            refresh.updateListener();
            waitUntil(() -> !refresh.isRefreshing());
            // Both the adapter's count and the laid-out children must drop to zero.
            settle(() -> all.getAdapter().getItemCount() == 0 && all.getChildCount() == 0);
        } finally {
            StubServer.start();
        }
    }
}
