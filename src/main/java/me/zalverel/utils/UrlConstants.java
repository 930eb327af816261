package me.zalverel.utils;

/**
 * Image URL prefixes under other names; set by {@link me.zalverel.util.AppConfig2#initUrls}.
 */
public class UrlConstants {

    /** = AppConfig2.sportIconUrl */
    public static String SPORT_ICON_URL;
    /** = AppConfig2.sportImageUrl */
    public static String SPORT_BIG_ICON_URL;
    /** = AppConfig2.teamUrl */
    public static String TEAM_LOGO_URL;
}
