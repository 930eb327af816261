package me.zalverel.util;

import android.content.Context;

import me.zalverel.utils.UrlConstants;

/**
 * Runtime URL configuration, all derived from one base URL (no trailing slash) by {@link #initUrls(String, Context)}.
 */
public class AppConfig2 {

    public static boolean debugEnabled = false;

    public static String defaultBaseUrl = "http://127.0.0.1:18086";

    /** H5 root: pages are baseUrl + "/#/route" */
    public static String baseUrl;
    /** hprose endpoint */
    public static String apiUrl;
    /** GET [{version, isPass}] */
    public static String channelConfigUrl;
    /** team logo prefix: teamUrl + teamId + ".png" */
    public static String teamUrl;
    public static String teamIconUrl;
    public static String TEAM_ICON_URL;
    /** sport icon format with one %s (sport id) */
    public static String sportIconUrl;
    public static String SPORT_ICON_URL_FORMAT;
    /** large sport image format with one %s (sport id) */
    public static String sportImageUrl;

    public static void initUrls(String url, Context context) {
        if (url == null || url.isEmpty()) {
            url = defaultBaseUrl;
        }
        baseUrl = url;
        apiUrl = url + "/hprose";
        channelConfigUrl = url + "/channel/config";
        teamUrl = teamIconUrl = TEAM_ICON_URL = url + "/images/team/";
        sportIconUrl = SPORT_ICON_URL_FORMAT = url + "/images/sport/%s.png";
        sportImageUrl = url + "/images/sport/big/%s.png";

        UrlConstants.SPORT_ICON_URL = sportIconUrl;
        UrlConstants.SPORT_BIG_ICON_URL = sportImageUrl;
        UrlConstants.TEAM_LOGO_URL = teamUrl;
        AppConfig.BASE_URL = baseUrl;
        ApiUrls.init(url);
    }
}
