/*
 * Drives LiveRoomActivity under Robolectric against the local stub backend and MQTT broker. It
 * covers room info and stream, chat and full-screen danmaku, gifts, quick bets from the room's web
 * page, following, reports and an offline anchor. Each test opens a room with openRoom, then
 * reaches its state through views or through private fields read with ReflectionHelpers, settling
 * on conditions because the room fills in after setup. The @Before step sets the broker address
 * and a connected Wi-Fi network before any room is built. Gold-bean and follow state carry over
 * between reads in the same test, which the wallet and follow checks rely on.
 */
package me.zalverel.module.news.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.mqtt.MqttClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.player.PlayerController;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

public class LiveRoomTest extends AppTestCase {

    @Before
    public void appStarted() {
        // what the start's config answer (mqtt_dns) gives, and a Wi-Fi connection
        HciApplication.cachedExtra = "tcp://127.0.0.1:" + StubServer.MQTT_PORT;
        // The connectivity service is shadowed so the room sees an active network of type Wi-Fi,
        // subtype 0, marked available and connected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** As MainActivity's event 119 opens a room from the live list. */
    private static LiveRoomActivity openRoom(String roomId) {
        // Ids go in as strings; the report test later sees the same room id come back as an int
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("tpl", "live");
        // setup() takes the activity through create, start, resume and visible, so views exist on
        // return, though the room's data still arrives later.
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    /**
     * Subscribes the test to the room's topic on the MqttClient that getInstance gives for this
     * context, and returns only once the broker has acknowledged, so a subscription is in place
     * before a test triggers a push.
     */
    private static void awaitSubscribed(Context context, String topic) {
        final AtomicBoolean acked = new AtomicBoolean();
        MqttClient.getInstance(context).subscribe(topic, 0, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                acked.set(true);
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
            }
        });
        settle(acked::get);
    }

    /**
     * Returns the room's private fullScreenView field, the root the full-screen tests search for
     * the message, gift and danmaku views.
     */
    private static View fullScreen(LiveRoomActivity room) {
        // full screen waits for the room's info
        settle(() -> ReflectionHelpers.getField(room, "roomInfo") != null);
        room.findViewById(R.id.imgExpand).performClick();
        // Fails here if the click did not switch the room into full screen.
        assertTrue(room.isFullScreen());
        return ReflectionHelpers.getField(room, "fullScreenView");
    }

    /**
     * Reads a view's current text under root; the id must name a TextView or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Room 1's info fills the title, four tabs and the quality label, the player gets the HD
     * playlist, and the loading view must then go away.
     */
    @Test
    public void roomOpensWithInfoTabsAndStream() {
        login();
        final LiveRoomActivity room = openRoom("1");
        final ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        // A set adapter is taken as the sign that the room's info has arrived, since the tabs load
        // after it.
        settle(() -> pager.getAdapter() != null);
        assertEquals("曼联vs切尔西 激情解说", text(room.getWindow().getDecorView(), R.id.textTitle));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("聊天", pager.getAdapter().getPageTitle(0));
        assertEquals("分析", pager.getAdapter().getPageTitle(2));
        assertEquals("高清", text(room.getWindow().getDecorView(), R.id.textChangeQuality));
        // The stream source is read from PlayerController's singleton; the "高清" label checked
        // above goes with the _hd playlist.
        AliyunLocalSource source = ReflectionHelpers.getField(PlayerController.getInstance(), "source");
        assertTrue(source.getSource().endsWith("/media/room1_hd.m3u8"));
        settle(() -> room.findViewById(R.id.llLoading).getVisibility() == View.GONE);

        // another viewer enters: the server pushes its count
        awaitSubscribed(room, "live/room/1");
        // The expected count is one above what is shown now: a display of "5" makes "6" the
        // target. Parsing throws if the label is not a plain integer.
        String entered = String.valueOf(Integer.parseInt(text(room.getWindow().getDecorView(), R.id.textWatchCount)) + 1);
        // A second LiveRoomActivity on room 1 counts as the new viewer; the first room must show
        // the pushed count and the second must finish loading its tabs.
        final LiveRoomActivity again = openRoom("1");
        settle(() -> entered.equals(text(room.getWindow().getDecorView(), R.id.textWatchCount))
                && ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter() != null);
    }

    /**
     * A line typed in the input dialog comes back into the chat list, and a line sent from full
     * screen comes back as danmaku and also joins the list.
     */
    @Test
    public void chatLineReachesBackendAndComesBackToListAndDanmaku() {
        login();
        final LiveRoomActivity room = openRoom("1");
        final ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        settle(() -> pager.getAdapter() != null);
        awaitSubscribed(room, "live/room/1");
        // getItem(0) gives the chat tab's fragment; its view must already exist for the clicks
        // below.
        Fragment chat = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        chat.getView().findViewById(R.id.textMsg).performClick();
        // The input dialog and the send dialog are looked up by the same tag, so the instanceof
        // check is what tells them apart.
        settle(() -> room.getSupportFragmentManager().findFragmentByTag("") instanceof ChatInputDialog);
        ChatInputDialog input = (ChatInputDialog) room.getSupportFragmentManager().findFragmentByTag("");
        EditText edit = (EditText) input.getView().findViewById(R.id.etMsg);
        // The tapped emoji is appended to the field, which the endsWith check confirms before the
        // text is replaced.
        String lastEmoji = tapTheLastEmojiPage((ViewPager) input.getView().findViewById(R.id.vpEmoji));
        assertTrue(edit.getText().toString().endsWith(lastEmoji));
        edit.setText("主播讲得好");
        input.getView().findViewById(R.id.tvSend).performClick();
        final ListView list = (ListView) chat.getView().findViewById(R.id.listChat);
        // The list settles on two rows once the sent line has come back.
        settle(() -> list.getAdapter().getCount() == 2);

        View full = fullScreen(room);
        full.findViewById(R.id.tvMsg).performClick();
        settle(() -> room.getSupportFragmentManager().findFragmentByTag("") instanceof ChatSendDialog);
        ChatSendDialog send = (ChatSendDialog) room.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) send.getView().findViewById(R.id.etFullMsg)).setText("弹幕来了");
        send.getView().findViewById(R.id.tvSend).performClick();
        final DanmakuView danmaku = (DanmakuView) full.findViewById(R.id.danmakuFullView);
        // Scans every danmaku the view currently holds for the sent text; contentEquals compares
        // it as a CharSequence.
        settle(() -> {
            for (BaseDanmaku d : danmaku.getDanmakus().getCollection()) {
                if ("弹幕来了".contentEquals(d.text)) {
                    return true;
                }
            }
            return false;
        });
        // The full-screen line also lands in the chat list, taking it from two rows to three.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void chatIsRefusedWhenLoggedOutOrEmpty() {
        // Clearing uid and token leaves no session before the room opens.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        final LiveRoomActivity room = openRoom("1");
        settle(() -> ReflectionHelpers.getField(room, "roomInfo") != null);
        View full = fullScreen(room);
        full.findViewById(R.id.tvMsg).performClick();
        settle(() -> room.getSupportFragmentManager().findFragmentByTag("") instanceof ChatSendDialog);
        ChatSendDialog send = (ChatSendDialog) room.getSupportFragmentManager().findFragmentByTag("");
        EditText input = (EditText) send.getView().findViewById(R.id.etFullMsg);
        input.setText("你好");
        send.getView().findViewById(R.id.tvSend).performClick();
        // With no session, sending is refused with the log-in-first toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // After logging in the same dialog is used again; an empty text now gets the empty-content
        // prompt instead of the login one.
        login();
        input.setText("");
        send.getView().findViewById(R.id.tvSend).performClick();
        assertEquals(room.getString(R.string.funBallSendContentNullPrompt), ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static int goldBeans() {
        HashMap<String, Object> wallet = User.getInstance().getWallet(new UserReq());
        return Integer.parseInt(String.valueOf(((Map<String, Object>) wallet.get("data")).get("goldBeans")));
    }

    @Test
    public void giftIsSentAndDebited() {
        login();
        final LiveRoomActivity room = openRoom("1");
        // Waits on the room's private giftListLoaded flag before the gift panel is opened.
        settle(() -> ReflectionHelpers.getField(room, "giftListLoaded"));
        final int before = goldBeans();
        final View full = fullScreen(room);
        full.findViewById(R.id.ivGift).performClick();
        // The panel's balance label must match the server's, e.g. "金豆：1000" for 1000 beans, before
        // a gift is picked.
        settle(() -> text(full, R.id.tvGoldBeans).equals("金豆：" + before));
        final ViewPager gifts = (ViewPager) full.findViewById(R.id.vpGift);
        // The gift pager's pages are GridViews that exist only after layout, hence the wait for a
        // first child.
        settle(() -> gifts.getChildCount() > 0);
        GridView page = (GridView) gifts.getChildAt(0);
        // performItemClick needs a view for position 0, so one is built from the grid's own
        // adapter; id 0 is passed along.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        full.findViewById(R.id.tvSendGift).performClick();
        // The gift panel hiding marks the send as done; the wallet read again must be 10 lower,
        // e.g. 1000 to 990.
        settle(() -> full.findViewById(R.id.llGift).getVisibility() == View.GONE);
        assertEquals(before - 10, goldBeans());
    }

    /** Opens the room's web tab at index (1: the anchor's LiveRoomFragment, 3: the page's LiveRoomWebFragment) once it has its view. */
    private static Fragment pageTab(LiveRoomActivity room, int index) {
        final ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        settle(() -> pager.getAdapter() != null);
        ((SlidingTabLayout) room.findViewById(R.id.tabLayout)).getTitleView(index).performClick();
        final Fragment web = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        settle(() -> web.getView() != null);
        return web;
    }

    @Test
    public void quickBetFromTheRoomPagePlacesTheGuess() {
        login();
        final LiveRoomActivity room = openRoom("1");
        final Fragment web = pageTab(room, 3);
        final long before = goldBeans();
        // The X5 WebView is the first child of the x5_pop container; its getView() is the platform
        // WebView whose shadow holds the interface added as "live".
        WebView page = (WebView) ((ViewGroup) web.getView().findViewById(R.id.x5_pop)).getChildAt(0);
        ((LiveRoomWebFragment.JsBridge) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("live"))
                .hBetting("{\"matchName\":\"曼联 vs 切尔西\",\"multiType\":\"胜平负\",\"label\":\"主胜\",\"multi\":1.65,"
                        + "\"guessRoundColor\":\"Windrawwin\",\"itemCode\":\"wd_ho\",\"itemId\":1}");
        // The dialog is found by its tag once the bridge call has shown it.
        settle(() -> room.getSupportFragmentManager().findFragmentByTag("live_guess") != null);
        final View bet = room.getSupportFragmentManager().findFragmentByTag("live_guess").getView();
        // The type label joins multiType and label from the JSON: "胜平负" and "主胜" give "胜平负: 主胜".
        assertEquals("胜平负: 主胜", text(bet, R.id.textBetInputType));
        // The dialog's balance must equal the server's before a stake is chosen.
        settle(() -> text(bet, R.id.textGoldAccount).equals(String.valueOf(before)));
        settle(() -> ((ViewGroup) bet.findViewById(R.id.viewBetList)).getChildCount() > 0);
        ((ViewGroup) bet.findViewById(R.id.viewBetList)).getChildAt(1).performClick();
        // The child at index 1 of the stake list was picked just above; after confirming, the
        // betInputResult dialog appears and the wallet must be 500 lower.
        bet.findViewById(R.id.textConfirm).performClick();
        settle(() -> room.getSupportFragmentManager().findFragmentByTag("betInputResult") != null);
        assertEquals(before - 500, goldBeans());
    }

    @Test
    public void roomPageBackWalksItsHistoryAndTheGuidePageRefreshesAndCloses() {
        final LiveRoomActivity room = openRoom("1");
        final Fragment web = pageTab(room, 3);
        WebView page = (WebView) ((ViewGroup) web.getView().findViewById(R.id.x5_pop)).getChildAt(0);
        ShadowWebView pageShadow = shadowOf((android.webkit.WebView) page.getView());
        // With canGoBack forced true, the back button must call goBack on the page, counted
        // exactly once.
        pageShadow.setCanGoBack(true);
        web.getView().findViewById(R.id.img_back_competition).performClick();
        assertEquals(1, pageShadow.getGoBackInvocations());

        String guideUrl = StubServer.BASE_URL + "/#/guide";
        ((LiveRoomWebFragment.JsBridge) pageShadow.getJavascriptInterface("live")).guide(guideUrl);
        // The guide call starts an activity from the room; that intent is taken and used to build
        // the guide activity.
        LiveGuideX5Activity guide = Robolectric.buildActivity(LiveGuideX5Activity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        WebView guidePage = (WebView) ((ViewGroup) guide.findViewById(R.id.x5_pop)).getChildAt(0);
        // Navigating elsewhere first shows that refresh loads the URL the guide was opened with,
        // not the current one.
        guidePage.loadUrl(StubServer.BASE_URL + "/#/elsewhere");
        guide.findViewById(R.id.btn_refresh).performClick();
        assertEquals(guideUrl, shadowOf((android.webkit.WebView) guidePage.getView()).getLastLoadedUrl());
        guide.findViewById(R.id.img_back_competition).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anchorPageOpensTheImpressionsPageWhoseRefreshLoadsItAgain() {
        login();
        final LiveRoomActivity room = openRoom("1");
        final Fragment anchor = pageTab(room, 1);
        WebView page = (WebView) ((ViewGroup) anchor.getView().findViewById(R.id.x5_pop)).getChildAt(0);
        ((LiveRoomFragment.JsBridge) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("live"))
                .add(StubServer.BASE_URL + "/#/live/impression");
        // Built from the intent the room started, so it gets whatever extras the add call put
        // there.
        LiveAddImpressionsX5Activity impressions = Robolectric.buildActivity(LiveAddImpressionsX5Activity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        WebView impressionsPage = (WebView) ((ViewGroup) impressions.findViewById(R.id.x5_pop)).getChildAt(0);
        ShadowWebView impressionsShadow = shadowOf((android.webkit.WebView) impressionsPage.getView());
        String opened = impressionsShadow.getLastLoadedUrl();
        // The loaded URL must be the given one plus an anchor_id query; the message shows the URL
        // when the check fails.
        assertTrue(opened, opened.startsWith(StubServer.BASE_URL + "/#/live/impression?anchor_id="));
        // Loading another URL before refresh shows that refresh goes back to the opened URL, query
        // included.
        impressionsPage.loadUrl(StubServer.BASE_URL + "/#/elsewhere");
        impressions.findViewById(R.id.btn_refresh).performClick();
        assertEquals(opened, impressionsShadow.getLastLoadedUrl());
    }

    @Test
    public void followingTheAnchorToggles() {
        login();
        final LiveRoomActivity room = openRoom("1");
        settle(() -> ReflectionHelpers.getField(room, "roomInfo") != null);
        final ImageView follow = (ImageView) room.findViewById(R.id.imgFans);
        // Drawables are compared by the resource they were built from: attention_1 before
        // following, attention_2 after the success toast.
        assertEquals(R.drawable.attention_1, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        settle(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.attention_2, shadowOf(follow.getDrawable()).getCreatedFromResId());

        // A fresh room for the same id starts with attention_2, so the follow outlived the first
        // room.
        final LiveRoomActivity again = openRoom("1");
        settle(() -> ReflectionHelpers.getField(again, "roomInfo") != null);
        ImageView followAgain = (ImageView) again.findViewById(R.id.imgFans);
        assertEquals(R.drawable.attention_2, shadowOf(followAgain.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reportIsFiledWithTypeAndTextAndAnInvalidPhoneIsRefused() {
        login();
        LiveRoomActivity room = openRoom("1");
        room.findViewById(R.id.ivReport).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        // The room passes its id as an int extra, 1 for room "1"; the default -1 would show it was
        // missing.
        assertEquals(1, next.getIntExtra("roomId", -1));
        final LiveReportActivity report = Robolectric.buildActivity(LiveReportActivity.class, next).setup().get();
        final RecyclerView types = (RecyclerView) report.findViewById(R.id.reportTypeRecycler);
        // Position 2 being bound means at least three report types are shown; the second is then
        // chosen.
        settle(() -> types.findViewHolderForAdapterPosition(2) != null);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        // a picture asks for storage first, and the picker opens once it is allowed
        report.findViewById(R.id.ivImageUpload).performClick();
        Intent asked = shadowOf(report).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action and the
        // names extra.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // A storage grant is fed back under request code 200, after which the multi-image picker
        // must be the next started activity.
        report.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        ((EditText) report.findViewById(R.id.etContent)).setText("直播间里有人发广告骚扰观众");
        EditText phone = (EditText) report.findViewById(R.id.etPhone);
        // A five-digit phone is refused with phone_hint2 and the report stays open.
        phone.setText("12345");
        report.findViewById(R.id.tvSubmit).performClick();
        assertEquals(report.getString(R.string.phone_hint2), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        // An eleven-digit phone passes; the report then finishes and the success toast shows.
        phone.setText("13912345678");
        report.findViewById(R.id.tvSubmit).performClick();
        settle(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAnchorShowsNotHome() {
        final LiveRoomActivity room = openRoom("2");
        // the room's tabs load after its info: the test ends with both in
        settle(() -> ((ViewPager) room.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals("主播暂不在家", text(room.getWindow().getDecorView(), R.id.textFailure));
    }
}
