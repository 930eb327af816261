/*
 * Checks the shared utility layers: URLs rebuilt from one base by AppConfig2.initUrls, SpUtils
 * values persisted to SharedPreferences, JSON parsed by GsonConverter, and banners cached and
 * queried by BannerInfoDB. The URLs are static fields read across classes, so switching the base
 * affects every later test in the process, which is why the switch is undone in a finally block.
 * The banner counts assume an empty cache, as the exact sizes asserted show.
 */
package me.zalverel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.resp.CustomerConfigResp;
import me.zalverel.testing.AppTestCase;
import me.zalverel.utils.UrlConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

public class SharedLayersTest extends AppTestCase {

    @Test
    public void everyUrlIsDerivedFromOneBase() {
        Context context = RuntimeEnvironment.getApplication();
        // The test only makes sense if the base already points at the stub server before it is
        // switched.
        assertEquals(StubServer.BASE_URL, AppConfig2.baseUrl);
        try {
            AppConfig2.initUrls("http://switched.test", context);
            assertEquals("http://switched.test/hprose", AppConfig2.apiUrl);
            assertTrue(AppConfig2.channelConfigUrl.startsWith("http://switched.test/"));
            // sportIconUrl is a format string; formatting it with 7 yields the new base plus
            // "/images/sport/7.png", so it must have been rebuilt from the switched base.
            assertEquals("http://switched.test/images/sport/7.png", String.format(UrlConfig.sportIconUrl, 7));
            assertEquals(AppConfig2.teamUrl, UrlConstants.TEAM_LOGO_URL);
            // These values are read after initUrls, so the checks fail if ApiUrls kept the old
            // base.
            assertTrue(ApiUrls.userInfo.startsWith("http://switched.test/"));
            assertTrue(ApiUrls.CUSTOMER_CONFIG.startsWith("http://switched.test/"));
        } finally {
            // Restores the stub server's base even when an assertion fails, so later tests keep
            // reaching it.
            AppConfig2.initUrls(StubServer.BASE_URL, context);
        }
    }

    @Test
    public void sessionSurvivesInSharedPreferences() {
        SpUtils.getInstance().put("uid", "42");
        SpUtils.getInstance().put("isPass", true);
        assertEquals("42", SpUtils.getInstance().get("uid", ""));
        assertEquals(true, SpUtils.getInstance().get("isPass", false));
        // "token" has not been stored at this point, so the default passed in comes back.
        assertEquals("none", SpUtils.getInstance().get("token", "none"));
        // Reading the preferences file named by SpUtils.FILE_NAME directly proves that put wrote
        // through to SharedPreferences.
        assertEquals("42", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void answerIsParsedIntoItsBean() {
        CustomerConfigResp resp = GsonConverter.getInstance().call(
                "{\"status\":\"200\",\"msg\":\"ok\",\"data\":{\"single_betting_limit\":\"5000\",\"mqtt_dns\":\"tcp://127.0.0.1:18883\"}}",
                CustomerConfigResp.class);
        assertEquals("200", resp.getStatus());
        assertEquals("5000", resp.getData().getSingle_betting_limit());
        // Empty input gives null rather than throwing.
        assertNull(GsonConverter.getInstance().call("", CustomerConfigResp.class));
    }

    @Test
    public void cachedBannersAreReadBackByPosition() {
        Context context = RuntimeEnvironment.getApplication();
        BannerInfoDB top = banner(11, 1, "top");
        BannerInfoDB store = banner(12, 2, "store");
        BannerInfoDB.saveDBList(context, Arrays.asList(top, store));

        // keyId holds the position: querying 1 returns only the "top" banner, while 0 returns
        // both, as the next assertion shows.
        List<BannerInfoDB> forTop = BannerInfoDB.getDBList(context, 1);
        assertEquals(1, forTop.size());
        assertEquals("top", forTop.get(0).getAdTitle());
        assertEquals(2, BannerInfoDB.getDBList(context, 0).size());
    }

    private static BannerInfoDB banner(int id, int position, String title) {
        BannerInfoDB banner = new BannerInfoDB();
        banner.setPid(id);
        banner.setKeyId(position);
        banner.setAdTitle(title);
        banner.setAdCode("http://127.0.0.1:18086/images/" + title + ".png");
        return banner;
    }
}
