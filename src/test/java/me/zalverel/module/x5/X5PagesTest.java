/*
 * Opens the H5 containers X5PopActivity and AdWebActivity with the JSON extra they read. It checks
 * the URL their web view loaded, their title bar and their back button. The hnavs JavaScript
 * interface is fetched from the shadow web view, and its methods are called directly, as a page
 * script would call them. Navigation it triggers shows up either as a started activity recorded by
 * Robolectric or as a MessageFragmentEvent caught by a Router. That Router is registered on
 * EventBus for one test and unregistered in finally. Login state passes through SpUtils, which the
 * bridge both reads and writes.
 */
package me.zalverel.module.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** J37: the H5 containers (X5PopActivity, AdWebActivity) and the hnavs bridge, called as the page would call it. */
public class X5PagesTest extends AppTestCase {

    /** Stands in for MainActivity's event router: keeps the events the page posts. */
    public static class Router {
        /**
         * Kept in posting order, so tests can check events by index.
         */
        final List<MessageFragmentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            events.add(event);
        }
    }

    /** Opens X5PopActivity with the Intent MainActivity builds for event 3. */
    static X5PopActivity openPop(String json) {
        // The json extra carries location, title and style, from which the activity builds its
        // page and title bar.
        Intent intent = new Intent(HciApplication.getAppContext(), X5PopActivity.class).putExtra("json", json);
        return Robolectric.buildActivity(X5PopActivity.class, intent).setup().get();
    }

    /**
     * The X5 WebView is the first child of the x5_pop container. Its getView() returns the
     * platform WebView that Robolectric shadows, which records loaded URLs, evaluated scripts and
     * JavaScript interfaces. AdWebActivity is read through the same container id.
     */
    static ShadowWebView web(android.app.Activity activity) {
        WebView x5 = (WebView) ((ViewGroup) activity.findViewById(R.id.x5_pop)).getChildAt(0);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    @Test
    public void popPageLoadsItsRouteWithItsTitleAndBackWalksTheHistoryThenCloses() {
        X5PopActivity pop = openPop("{\"location\":\"/informaDetail?articleId=7\",\"title\":\"资讯详情\",\"style\":\"default\"}");
        ShadowWebView web = web(pop);
        // A route is appended after baseUrl and "/#", so /informaDetail?articleId=7 loads baseUrl
        // + "/#/informaDetail?articleId=7".
        assertEquals(AppConfig2.baseUrl + "/#/informaDetail?articleId=7", web.getLastLoadedUrl());
        assertEquals("资讯详情", ((TextView) pop.findViewById(R.id.tvTitle)).getText().toString());

        // While the web view reports history, back calls goBack once and keeps the screen open.
        // With no history, the same tap finishes the activity.
        web.setCanGoBack(true);
        pop.findViewById(R.id.ivBack).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(pop.isFinishing());
        web.setCanGoBack(false);
        pop.findViewById(R.id.ivBack).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void bannerPageLoadsTheAdLink() {
        String link = StubServer.BASE_URL + "/#/plandetail?articleId=501&expertId=1";
        Intent intent = new Intent(HciApplication.getAppContext(), AdWebActivity.class)
                .putExtra("json", "{\"location\":\"" + link + "\",\"title\":\"专家方案\",\"style\":\"default\"}");
        AdWebActivity ad = Robolectric.buildActivity(AdWebActivity.class, intent).setup().get();
        // A full link, unlike a route, is loaded exactly as given, with no base URL or hash prefix
        // added.
        assertEquals(link, web(ad).getLastLoadedUrl());
        assertEquals("专家方案", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
        ad.findViewById(R.id.img_back).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void invitationPushOpensTheShareWindowWithTheUsersInviteLink() {
        Map<String, Object> user = login();
        X5PopActivity pop = openPop("{\"location\":\"/task/index\",\"title\":\"任务\"}");
        // inviteUrl is fetched over the network when the page opens, so the test waits for it
        // before pushing.
        waitUntil(() -> ReflectionHelpers.getField(pop, "inviteUrl") != null);
        assertTrue(ReflectionHelpers.<String>getField(pop, "inviteUrl").endsWith("code=" + user.get("inviteCode")));
        ((X5PopActivity.JsPopInterface) web(pop).getJavascriptInterface("hnavs")).hPush("{\"location\":\"/task/invitationMA\",\"title\":\"邀请师徒\"}");
        // The invitationMA push opens the share popup instead of starting another screen.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void hPushRoutesLinksAsTheRouterDoesAndHPushExOpensTheMatch() throws Exception {
        X5PopActivity pop = openPop("{\"location\":\"/user/my\",\"title\":\"我的\"}");
        X5PopActivity.JsPopInterface hnavs = (X5PopActivity.JsPopInterface) web(pop).getJavascriptInterface("hnavs");
        Router router = new Router();
        EventBus.getDefault().register(router);
        try {
            hnavs.hPush("{\"location\":\"/match/recorddetail?id=SN1001\",\"title\":\"竞猜详情\"}");
            // A recorddetail link starts MyGuessDetailActivity directly and passes the id query
            // value as orderSn; no event is posted.
            Intent guess = shadowOf(pop).getNextStartedActivity();
            assertEquals("me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity", guess.getComponent().getClassName());
            assertEquals("SN1001", guess.getStringExtra("orderSn"));

            hnavs.hPush("{\"location\":\"/user/diamond?status=5\",\"title\":\"充值\"}");
            // Sent straight after the previous push, this link falls within 500 ms of it and is
            // dropped, so nothing reaches the router.
            assertTrue("a second link within 500 ms is dropped", router.events.isEmpty());
            String[] links = {"/user/diamond?status=5", "/task/disciple", "/task/taskranking", "/news/list"};
            for (String link : links) {
                // Setting itemClickTime to -1 clears the time of the last push, so each link in
                // the loop passes the 500 ms check.
                pop.itemClickTime = -1;
                hnavs.hPush("{\"location\":\"" + link + "\",\"title\":\"页面\"}");
            }
            // Each link yields one event: diamond gives 18, disciple 70 and taskranking 74.
            // /news/list gives event 3, keeping the pushed JSON as its data, the event openPop
            // models.
            assertEquals(4, router.events.size());
            assertEquals(18, router.events.get(0).event);
            assertEquals(70, router.events.get(1).event);
            assertEquals(74, router.events.get(2).event);
            assertEquals(3, router.events.get(3).event);
            assertEquals("/news/list", new JSONObject(router.events.get(3).data).getString("location"));

            // hPushEx takes a location object whose search holds "?id=1002", plus an args object
            // of match fields. It posts event 7 with the id as competitionId alongside those
            // fields.
            hnavs.hPushEx("{\"location\":{\"search\":\"?id=1002\"},\"args\":{\"leagueName\":\"西甲\",\"openTime\":\"20:00\","
                    + "\"homeName\":\"皇马\",\"homeLogo\":\"h.png\",\"awayName\":\"巴萨\",\"awayLogo\":\"a.png\",\"homeScore\":\"1\",\"awayScore\":\"0\"}}");
            // Index 4, because the four events from the loop are still in the list.
            MessageFragmentEvent match = router.events.get(4);
            assertEquals(7, match.event);
            assertEquals("1002", match.jsonObj.getString("competitionId"));
            assertEquals("皇马", match.jsonObj.getString("homeName"));
        } finally {
            EventBus.getDefault().unregister(router);
        }
    }

    @Test
    public void pageLogsTheUserInReadsTheSessionBackAndAsksForTheLoginScreen() throws Exception {
        Map<String, Object> session = login();
        SpUtils sp = SpUtils.getInstance();
        // The session exists on the server but is removed from SpUtils, so the page starts logged
        // out.
        sp.put("uid", "");
        sp.put("token", "");
        X5PopActivity pop = openPop("{\"location\":\"/user/my\",\"title\":\"我的\"}");
        ShadowWebView web = web(pop);
        X5PopActivity.JsPopInterface hnavs = (X5PopActivity.JsPopInterface) web.getJavascriptInterface("hnavs");

        // hLogin starts LoginActivity.
        hnavs.hLogin();
        assertEquals("me.zalverel.module.user.loginRegister.LoginActivity",
                shadowOf(pop).getNextStartedActivity().getComponent().getClassName());

        JSONObject user = new JSONObject().put("uid", String.valueOf(session.get("uid")))
                .put("token", String.valueOf(session.get("token"))).put("nickname", "球迷小王");
        // hSetUserInfo copies uid, token and nickname from the page's JSON into SpUtils.
        hnavs.hSetUserInfo(user.toString());
        assertEquals(session.get("uid").toString(), sp.get("uid", ""));
        assertEquals(session.get("token").toString(), sp.get("token", ""));
        assertEquals("球迷小王", sp.get("nickname", ""));

        hnavs.hGetUserInfo();
        // hGetUserInfo answers by evaluating a call to window.Native.hPostMsg with
        // ON_USERINFO_CHANGE and the user as a quoted JSON string.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.Native.hPostMsg('ON_USERINFO_CHANGE'"));
        assertTrue(js, js.contains("\"uid\":\"" + session.get("uid") + "\"") && js.contains("\"nickname\":\"球迷小王\""));

        // a nickname with quotes stays one string argument: the page reads back the same user
        hnavs.hSetUserInfo(user.put("nickname", "小王's \"队\"").toString());
        hnavs.hGetUserInfo();
        js = web.getLastEvaluatedJavascript();
        // The JSON sits inside single quotes, so every quote in it must carry a backslash. The
        // regex fails on any quote preceded by another character.
        String prefix = "window.Native.hPostMsg('ON_USERINFO_CHANGE', '";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("');"));
        // Cuts off the prefix and the three closing characters: quote, parenthesis and semicolon.
        String argument = js.substring(prefix.length(), js.length() - 3);
        assertFalse(js, argument.matches(".*[^\\\\]'.*"));
        // Removing one backslash from each escape gives back JSON whose nickname equals the one
        // set, quotes included.
        assertEquals("小王's \"队\"", new JSONObject(argument.replaceAll("\\\\(.)", "$1")).getString("nickname"));
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheBridge() {
        X5PopActivity pop = openPop("{\"location\":\"/user/my\",\"title\":\"我的\"}");
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) ((ViewGroup) pop.findViewById(R.id.x5_pop)).getChildAt(0)).getView();
        // The web view client decides for each URL whether the app takes over its navigation.
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // A link under baseUrl stays in this web view (false). A link to any other host is taken
        // over (true) and opened in X5CommonActivity with the link as the url extra.
        assertFalse(client.shouldOverrideUrlLoading(view, AppConfig2.baseUrl + "/#/news/list"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
        Intent outside = shadowOf(pop).getNextStartedActivity();
        assertEquals(X5CommonActivity.class.getName(), outside.getComponent().getClassName());
        assertEquals("https://elsewhere.example/page", outside.getStringExtra("url"));
    }
}
