package me.zalverel.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import me.zalverel.api.User;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.EmojiManager;
import me.zalverel.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Base of the app's tests: the real HciApplication under Robolectric, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Each test class starts on the seed data: the server is started afresh. */
    @BeforeClass
    public static void startServer() {
        StubServer.stop();
        StubServer.start();
        // the app's one MQTT client outlives a class; after the broker's restart it would wait out its reconnect back-off
        com.mqtt.MqttClient client = org.robolectric.util.ReflectionHelpers.getStaticField(com.mqtt.MqttClient.class, "instance");
        if (client != null) {
            client.disconnect();
        }
    }

    /** The manifest's BASE_API names the server's default port; a run may move it (-Dstub.port). */
    @Before
    public void pointAtServer() {
        AppConfig2.initUrls(StubServer.BASE_URL, RuntimeEnvironment.getApplication());
        // Bugly's crash handler ends the JVM on a background exception: let the test report it instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        // ToastUtil skips a repeat within 2 s of the clock, which Robolectric sets back with each test
        ReflectionHelpers.setStaticField(me.zalverel.util.ToastUtil.class, "toast", null);
    }

    /**
     * The X5 SDK's own thread writes its settings through QueuedWork, which Robolectric empties between tests without
     * running it: a write stranded there keeps the SDK's lock, and the next test's start waits on that lock for ever.
     */
    @After
    public void finishQueuedWrites() throws Exception {
        Class<?> queuedWork = Class.forName("android.app.QueuedWork");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("TbsHandlerThread".equals(thread.getName())) {
                waitUntil(() -> {
                    ReflectionHelpers.callStaticMethod(queuedWork, "waitToFinish");
                    return Arrays.stream(thread.getStackTrace()).noneMatch(frame -> "dispatchMessage".equals(frame.getMethodName()));
                });
            }
        }
        ReflectionHelpers.callStaticMethod(queuedWork, "waitToFinish");
    }

    /**
     * An AsyncTask still running answers on the main looper: left to the next test, its answer lays out this test's
     * views while Robolectric sets the next one up, and crashes it there. Let each answer, and the tasks it starts, land here.
     */
    @After
    public void finishAsyncTasks() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Runs the main looper until the condition holds (network answers arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        await(condition, Duration.ZERO);
    }

    /** Like waitUntil, but lets the fake clock run too, so views lay out and delayed posts (player, pager) happen. */
    public static void settle(Callable<Boolean> condition) {
        await(condition, Duration.ofMillis(20));
    }

    private static void await(Callable<Boolean> condition, Duration step) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(step);
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps every cell of an emoji panel's last page but its delete key; returns the last emoji of the app's list. */
    public static String tapTheLastEmojiPage(ViewPager pager) {
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1);
        for (int i = 0; i < page.getCount() - 1; i++) {
            page.performItemClick(null, i, 0);
        }
        List<EmojiManager.EmojiItem> emojis = EmojiManager.getInstance().getEmojiList();
        return emojis.get(emojis.size() - 1).getText();
    }

    /** Logs in through api/User (hprose member_login) and keeps the session as the app does. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> login(String phone, String password) {
        HashMap<String, Object> answer = User.getInstance().Login(phone, password, "", "1.0", "robolectric", 1);
        assertNotNull(answer);
        assertTrue(String.valueOf(answer.get("msg")), (Boolean) answer.get("status"));
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        SpUtils.getInstance().put("uid", String.valueOf(data.get("uid")));
        SpUtils.getInstance().put("token", String.valueOf(data.get("token")));
        return data;
    }

    public static Map<String, Object> login() {
        return login(PHONE, PASSWORD);
    }
}
