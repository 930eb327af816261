/*
 * Robolectric tests of a match's chat tab, checked against the backend the tests log in to. A
 * logged-out user sees the login prompt, and its link opens LoginActivity. Recreating the activity
 * brings back the chat but neither the input dialog nor the prop dialog. A text message and a prop
 * each appear in the chat list and in the backend's comment list, and an empty message is refused
 * with a toast. A deep link to MatchDetailActivity shows five tabs with the chat third. The
 * helpers mount the chat, find the prop dialog's first page and read the match's comments through
 * the Competition API.
 */
package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.api.User;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.req.CompetitionComment;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.module.check.FunBallChatFragment;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.BottomMsgFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.FunBallFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.PropDialogFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J09: the match chat (the chat tab of a match detail): login prompt, comments, sending (empty refused), props. */
public class MatchChatTest extends AppTestCase {

    /**
     * Mounts the chat for match "1001" in the activity's content view with commitNow, so getView()
     * is usable as soon as this returns.
     */
    private static FunBallChatFragment openChat(FragmentActivity activity) {
        FunBallChatFragment chat = FunBallChatFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("competitionId", "1001");
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        return chat;
    }

    @Test
    public void notLoggedInAsksForLogin() {
        // An empty uid and token make the chat treat the user as logged out.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunBallChatFragment chat = openChat(activity);
        // When logged out, the login prompt is visible and the send area viewDeal is hidden.
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.viewNoLogin).getVisibility());
        assertEquals(View.GONE, chat.getView().findViewById(R.id.viewDeal).getVisibility());
        chat.getView().findViewById(R.id.textLogin).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.zalverel.module.user.loginRegister.LoginActivity", started.getComponent().getClassName());
    }

    @Test
    public void aRestartWithTheInputAndThePropPanelOpenBringsTheChatBackWithoutThem() {
        login();
        // Buys a prop with diamonds so the prop panel has something to list; the test fails at
        // once if the purchase does not succeed.
        assertTrue((Boolean) User.getInstance().diamondbuyprop(new DiamondPayPropReq(1)).get("status"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final FunBallChatFragment chat = openChat(controller.get());
        // Waits for the prop entry to become visible before opening anything.
        waitUntil(() -> chat.getView().findViewById(R.id.viewProp).getVisibility() == View.VISIBLE);
        chat.getView().findViewById(R.id.textMsg).performClick();
        chat.getView().findViewById(R.id.viewProp).performClick();
        final FragmentActivity before = controller.get();
        // Both dialogs are up before the restart: the prop dialog has laid out a page, and the
        // input dialog is registered under the empty tag.
        waitUntil(() -> propDialogPage(before) != null && before.getSupportFragmentManager().findFragmentByTag("") != null);

        controller.recreate(); // as a rotation does: the dialogs come back without their chat's objects, and close
        List<Fragment> back = controller.get().getSupportFragmentManager().getFragments();
        assertTrue(back.stream().anyMatch(f -> f instanceof FunBallChatFragment));
        // The chat comes back but neither dialog does; PropDialogFragment dismisses itself in
        // onCreate when it is restored with saved state.
        assertTrue(back.stream().noneMatch(f -> f instanceof BottomMsgFragment || f instanceof PropDialogFragment));
    }

    @Test
    public void sendsAMessageRefusesAnEmptyOneAndSendsAProp() {
        login();
        assertTrue((Boolean) User.getInstance().diamondbuyprop(new DiamondPayPropReq(1)).get("status"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FunBallChatFragment chat = openChat(activity);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.viewDeal).getVisibility());
        final View propEntry = chat.getView().findViewById(R.id.viewProp);
        waitUntil(() -> propEntry.getVisibility() == View.VISIBLE);

        chat.getView().findViewById(R.id.textMsg).performClick();
        // The input dialog is registered under the empty tag "".
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("") instanceof BottomMsgFragment);
        BottomMsgFragment input = (BottomMsgFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // Runs 200 ms of queued main-looper work, so the dialog's delayed setup has run before
        // send is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        input.getView().findViewById(R.id.textSend).performClick();
        // With no text, send is refused and only a toast is shown.
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        // the emoji panel: the delete key takes a lone ']', and the last page holds the last emoji
        EditText edit = (EditText) input.getView().findViewById(R.id.editMsg);
        edit.setText("a]");
        edit.setSelection(2);
        ViewPager emojis = (ViewPager) input.getView().findViewById(R.id.viewPagerBiaoQing);
        GridView firstPage = (GridView) emojis.getAdapter().instantiateItem(emojis, 0);
        // The last cell of the first emoji page is the delete key: with the cursor after "a]", it
        // removes the ']' and leaves "a".
        firstPage.performItemClick(null, firstPage.getCount() - 1, 0);
        assertEquals("a", edit.getText().toString());
        String lastEmoji = tapTheLastEmojiPage(emojis);
        assertTrue(edit.getText().toString().endsWith(lastEmoji));

        edit.setText("主队加油");
        input.getView().findViewById(R.id.textSend).performClick();
        final ListView list = (ListView) chat.getView().findViewById(R.id.listChat);
        // The local chat list shows the message at once, with one row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("主队加油", ((FunBallMsgsBean.MsgInfo) list.getAdapter().getItem(0)).getContent());
        // The backend has stored it too. Index 0 is the newest comment, which the prop check below
        // also relies on.
        waitUntil(() -> comments().size() == 1);
        assertEquals("主队加油", comments().get(0).get("content"));

        propEntry.performClick();
        // Exactly one prop is listed, the one bought with diamonds above.
        waitUntil(() -> propDialogPage(activity) != null && ((GridView) propDialogPage(activity)).getCount() == 1);
        GridView props = (GridView) propDialogPage(activity);
        // The item view comes from the adapter, so the grid's click listener receives a real view.
        props.performItemClick(props.getAdapter().getView(0, null, props), 0, 0);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        waitUntil(() -> comments().size() == 2);
        // The newest backend comment is the prop, stored with sendType "PROP".
        assertEquals("PROP", comments().get(0).get("sendType"));
    }

    @Test
    public void deepLinkedMatchDetailShowsItsTabsWithTheChat() {
        login();
        SpUtils.getInstance().put("isPass", true); // as MainActivity sets it for the default channel
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("competitionId", "1001");
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, link).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) detail.findViewById(R.id.tl_match);
        // The deep-linked detail has five tabs, and the one at index 2 is the chat (聊天).
        waitUntil(() -> tabs.getTabCount() == 5);
        assertEquals("聊天", tabs.getTitleView(2).getText().toString());
        ((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(2);
        // Switching to tab 2 attaches a FunBallFragment, which shows the send area to a logged-in
        // user.
        FunBallFragment chat = GuessHallTest.waitFor(detail.getSupportFragmentManager(), FunBallFragment.class);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.viewDeal).getVisibility());
    }

    /**
     * Returns the first page view of the prop pager in the first PropDialogFragment that has a
     * view, or null when there is no such fragment or the pager has not created a page yet.
     */
    private static View propDialogPage(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PropDialogFragment && f.getView() != null) {
                ViewPager pager = (ViewPager) f.getView().findViewById(R.id.viewPagerProp);
                return pager.getChildCount() > 0 ? ((ViewGroup) pager).getChildAt(0) : null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, Object>> comments() {
        // Asks for match "1001"'s comments as the logged-in user; the numeric arguments are passed
        // as they stand.
        CompetitionComment req = new CompetitionComment(SpUtils.getInstance().get("uid", "") + "",
                SpUtils.getInstance().get("token", "") + "", "1001", 0, 15, 1);
        HashMap<String, Object> answer = Competition.getInstance().getCommentlist(req);
        // A null answer fails here with an assertion rather than a NullPointerException on the
        // next line.
        assertNotNull(answer);
        return (List<HashMap<String, Object>>) answer.get("data");
    }
}
