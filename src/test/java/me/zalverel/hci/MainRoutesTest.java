package me.zalverel.hci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;

import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.news.NewsFragment;
import me.zalverel.module.register.RegisterBetFragment;
import me.zalverel.module.user.UserFragment;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.task.agent.AgentMasterApprenticeActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.module.user.Accounts;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J01 deep links, back key and token check; J05 the start-up popups and the one-tap guess; J02 the server switch; J36 the update check. */
public class MainRoutesTest extends AppTestCase {

    private static Intent link(String page, String id) throws Exception {
        String json = new JSONObject().put("page", page).put("id", id).put("title", "分享").put("tpl", "t1").toString();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("moneyball://open?data=" + URLEncoder.encode(json, "UTF-8")));
    }

    /** The started Intent for the given screen (permission requests are started too). */
    private static Intent started(android.app.Activity activity, String className) {
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(activity).peekNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
                    return true;
                }
                shadowOf(activity).getNextStartedActivity();
            }
            return false;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent mainFor(Intent launch) {
        // a link from outside the app (a browser, a push notice) reaches the launcher through its intent-filter
        launch.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LauncherActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        launcher.get().findViewById(R.id.ll_time).performClick();
        return shadowOf(launcher.get()).getNextStartedActivity();
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        String[][] links = {
                {"match", "1002", "me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity", "competitionId"},
                {"expert", "3001", "me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity", "articleId"},
                {"live", "7001", "me.zalverel.module.news.live.LiveRoomActivity", "roomId"},
                {"news", "5001", "me.zalverel.module.x5.X5PopActivity", "json"}};
        for (String[] l : links) {
            Intent main = mainFor(link(l[0], l[1]));
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
            Intent opened = started(controller.get(), l[2]);
            String extra = l[0].equals("expert") ? String.valueOf(opened.getIntExtra(l[3], 0)) : opened.getStringExtra(l[3]);
            assertTrue(!l[0].equals("live") || "t1".equals(opened.getStringExtra("tpl")));
            if (l[0].equals("match")) {
                final android.app.Activity match = Robolectric.buildActivity(me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity.class, opened).setup().get();
                waitUntil(() -> "皇家马德里".equals(((TextView) match.findViewById(R.id.tv_teamNameLeft)).getText().toString()));
            }
            assertTrue(extra, l[0].equals("news") ? new JSONObject(extra).getString("location").equals("/informaDetail?articleId=5001") : extra.equals(l[1]));
            controller.pause().stop().destroy();
        }

        // the app keeps one static video list for its one MainActivity; earlier tests' activities may still hold theirs
        org.robolectric.util.ReflectionHelpers.setStaticField(me.zalverel.module.news.live.VodListFragment.class, "instance", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainFor(link("video", ""))).setup();
        final MainActivity main = controller.get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.x5view_index) instanceof NewsFragment);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.x5view_index);
        assertEquals(1, ((ViewPager) news.getView().findViewById(R.id.vp_news)).getCurrentItem());
        // dragging an inline video's seek bar reports to the home page that hosts the list
        final android.support.v7.widget.RecyclerView videos = (android.support.v7.widget.RecyclerView)
                me.zalverel.module.news.live.VodListFragment.getInstance().getView().findViewById(R.id.recycleView);
        // the list lays out on a frame, so the clock moves while waiting for its rows
        settle(() -> videos.findViewHolderForAdapterPosition(0) != null);
        android.widget.SeekBar seek = (android.widget.SeekBar) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progress);
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        assertEquals(1, ((ViewPager) news.getView().findViewById(R.id.vp_news)).getCurrentItem());

        // screens that go back to the tabs reach the one MainActivity (singleTask), which follows a new link too
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(main, MainActivity.class), 0).launchMode);
        controller.newIntent(mainFor(link("match", "1002")));
        started(main, links[0][2]);
        controller.pause().stop().destroy();
    }

    @Test
    public void newUserGetsTheOneTapGuessAndLandsOnItsDetail() {
        Accounts.register("13744440001", PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitUntil(() -> find(main, RegisterBetFragment.class) != null && find(main, RegisterBetFragment.class).getView() != null);
        // the login-sign popup (events 61 -> 31) comes up with it
        waitUntil(() -> find(main, me.zalverel.module.signin.GuessBetFragment.class) != null
                && find(main, me.zalverel.module.signin.GuessBetFragment.class).getView() != null);
        View pop = find(main, RegisterBetFragment.class).getView();
        System.out.println("[新用户弹窗] " + StartTest.screen(main));
        assertTrue(Integer.parseInt(((TextView) pop.findViewById(R.id.textGold)).getText().toString()) > 0);
        pop.findViewById(R.id.viewFlat).performClick();
        pop.findViewById(R.id.viewGold).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewGold500).performClick();
        assertEquals("500", ((TextView) pop.findViewById(R.id.textGoldValue)).getText().toString());
        pop.findViewById(R.id.textSubmit).performClick();
        Intent detail = started(main, MyGuessDetailActivity.class.getName());
        assertTrue(detail.getStringExtra("orderSn").length() > 0);
        assertTrue(detail.getBooleanExtra("isBetInput", false));
        controller.pause().stop().destroy();
    }

    @Test
    public void myMasterAndApprenticesLinkOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent json = new Intent().putExtra("json", "{\"location\":\"/user/my\",\"title\":\"我的\"}");
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class, json).setup().get();
        WebView page = (WebView) ((ViewGroup) pop.findViewById(R.id.x5_pop)).getChildAt(0);
        ((X5PopActivity.JsPopInterface) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("hnavs"))
                .hPush("{\"location\":\"/task/disciple\",\"title\":\"我的师徒\"}");
        started(controller.get(), AgentMasterApprenticeActivity.class.getName());
        controller.pause().stop().destroy();
    }

    private static Fragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void seedUserSeesTheUnreadNoticePopupAtStart() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("unreadMsg") != null
                && ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("unreadMsg")).getDialog() != null);
        Dialog unread = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("unreadMsg")).getDialog();
        assertTrue(((TextView) unread.findViewById(android.R.id.message)).getText().toString().startsWith("系统通知"));
        controller.pause().stop().destroy();
    }

    @Test
    public void invalidTokenLogsOutLocallyAndBackTwiceExits() throws InterruptedException {
        SpUtils.getInstance().put("uid", "1");
        SpUtils.getInstance().put("token", "stale");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> "".equals(SpUtils.getInstance().get("token", "x")) && "".equals(SpUtils.getInstance().get("uid", "x")));

        // popups that earlier screens' start-up threads post late (EventBus is process-wide) close first, one press each
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int open = main.getSupportFragmentManager().getBackStackEntryCount(); open > 0; open--) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void serverSwitchSavesTheNewBaseUrlButNotAnEmptyOne() {
        SpUtils.getInstance().put("uid", "1");
        SpUtils.getInstance().put("token", "t");
        ServerActivity server = Robolectric.buildActivity(ServerActivity.class).setup().get();
        EditText input = server.findViewById(R.id.et_server);
        server.findViewById(R.id.btn_call).performClick();
        assertEquals("", SpUtils.getInstance().get("baseUrl", ""));
        assertTrue(server.findViewById(R.id.btn_call).isEnabled());

        ListView hosts = server.findViewById(R.id.lv);
        assertEquals(6, hosts.getAdapter().getCount());
        hosts.performItemClick(null, 1, 1);
        assertEquals("api.second.example", input.getText().toString());
        server.findViewById(R.id.rb_https).performClick();
        server.findViewById(R.id.btn_call).performClick();
        // the 300 ms exit that follows is left queued: the test's clock never reaches it
        assertEquals("https://api.second.example", SpUtils.getInstance().get("baseUrl", ""));
        assertEquals("", SpUtils.getInstance().get("token", ""));
        assertTrue(String.valueOf(SpUtils.getInstance().get("urls", "")).startsWith("portal.second.example,"));
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserFragment fragment = UserFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the My tab's "检查更新" row, as the nav list sends it
        fragment.onItemClick(new com.google.gson.Gson().fromJson(
                "{\"name\":\"检查更新\",\"tpl\":\"u_update\",\"url\":\"" + server.StubServer.BASE_URL + "/version\"}",
                me.zalverel.bean.db.NavDB.class));
        waitUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("updateVersion") != null);
        Dialog dialog = ((DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("updateVersion")).getDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent download = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/app.apk"));
    }

    @Test
    public void aChannelUnderReviewGetsTheReviewHome() throws Exception {
        android.content.pm.PackageInfo info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.putString("JPUSH_CHANNEL", "review");
        String channel = HciApplication.channel;
        HciApplication.channel = "review";
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            final MainActivity main = controller.get();
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof me.zalverel.module.check.CheckFragment);
            assertFalse((Boolean) SpUtils.getInstance().get("isPass", true));
            controller.pause().stop().destroy();
        } finally {
            HciApplication.channel = channel;
        }
    }
}
