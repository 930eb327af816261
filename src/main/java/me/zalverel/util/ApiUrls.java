package me.zalverel.util;

/**
 * REST endpoints of the app's server, all derived from one base URL by {@link #init(String)}
 * (called from AppConfig2.initUrls). Aliases of one endpoint share one URL.
 */
public class ApiUrls {

    /**
     * Every field is null until init has run.
     */
    public static String CUSTOMER_CONFIG;

    public static String CUSTOMER_NAV;
    public static String NAV;
    public static String NAV_LIST;
    public static String navUrl;
    public static String navListUrl;
    public static String customerNavUrl;
    public static String userNav;

    public static String userInfo;
    public static String UPDATE_PROFILE;
    public static String SMS_CODE;
    public static String FEEDBACK;
    public static String fundBalance;
    public static String FUND_RECORDS;
    public static String FUND_RECORD;
    public static String SIGN_IN_LIST;
    public static String SIGN_IN;

    public static String ADDRESS_LIST;
    public static String ADDRESS_INFO;
    public static String EDIT_ADDRESS;
    public static String SET_DEFAULT_ADDRESS;
    public static String DELETE_ADDRESS;
    public static String REGION_LIST;

    public static String MSG_LIST;
    public static String msgList;
    public static String msgListUrl;
    public static String MSG_CENTER;
    public static String MSG_CENTER_LIST;
    public static String MSG_UPDATE_STATUS;

    public static String MATCH_LIST;
    public static String DATE_LIST;
    public static String EVENT_LIST;
    public static String EVENT_LIST_URL;
    public static String eventListUrl;
    public static String EVENT_CATEGORY_LIST;
    public static String PRE_COMPETITION_TIME_TITLE;
    public static String PRE_TIME_LIST_URL;
    public static String PRE_COMPETITION_TITLE;
    public static String PRE_LEAGUE_LIST_URL;
    public static String AREA_LIST;
    public static String COUNTRY_LIST;
    public static String LEAGUE_LIST;
    public static String EVENT_INFO;
    public static String eventInfoUrl;
    public static String FOLLOW;
    public static String FOLLOW_URL;
    public static String FOLLOW_EVENT;
    public static String followUrl;
    public static String followEventUrl;
    public static String LIVE_INFO_LIST;

    public static String BET_URL;
    public static String placeBetUrl;
    public static String ROLL_BALL_BET;
    public static String SERIES_BET;
    public static String ORDER_LIST;
    public static String MY_GUESS_LIST;
    public static String ORDER_INFO;
    public static String orderInfoUrl;
    public static String SCHEME_DETAIL_URL;

    public static String COCO_NAV;
    public static String roomTab;
    public static String COCO_LOGIN;
    public static String cocoDetails;
    public static String COCO_DETAILS;
    public static String COCO_BIND;
    public static String cocoBindStatus;
    public static String GOODS_LIST;
    public static String GOODS_INFO;
    public static String ADD_ORDER;

    public static String LIVE_ROOM_LIST;
    public static String LIVE_ROOM_INFO;
    public static String LIVE_ROOM_LEAVE;
    public static String LIVE_ROOM_TAB;
    public static String LIVE_CHAT_SEND;
    public static String GIFT_LIST;
    public static String SEND_GIFT;
    public static String ANCHOR_FANS;
    public static String REPORT_TYPES;
    public static String REPORT_CREATE;
    public static String VIDEO_LIST;
    public static String CLICK_VOD;

    /**
     * baseUrl is used as given, so a trailing slash would give "//api". For a base B, fundBalance
     * becomes B + "/api/fund/balance". Calling init again reassigns every field.
     */
    public static void init(String baseUrl) {
        String api = baseUrl + "/api";

        CUSTOMER_CONFIG = api + "/customer/config";

        // Chained assignment gives every alias the same string. To move an endpoint, change the
        // whole chain; assigning one alias later leaves the others on the old URL.
        CUSTOMER_NAV = NAV = NAV_LIST = navListUrl = customerNavUrl = userNav = api + "/customer/nav";
        // navUrl points at detail_nav, not at the nav URL the other nav names share.
        navUrl = api + "/customer/detail_nav";

        userInfo = api + "/user/info";
        UPDATE_PROFILE = api + "/user/profile";
        SMS_CODE = api + "/user/sms_code";
        FEEDBACK = api + "/user/feedback";
        fundBalance = api + "/fund/balance";
        FUND_RECORDS = FUND_RECORD = api + "/fund/records";
        SIGN_IN_LIST = api + "/sign/list";
        SIGN_IN = api + "/sign/in";

        ADDRESS_LIST = api + "/address/list";
        ADDRESS_INFO = api + "/address/info";
        EDIT_ADDRESS = api + "/address/edit";
        SET_DEFAULT_ADDRESS = api + "/address/set_default";
        DELETE_ADDRESS = api + "/address/delete";
        REGION_LIST = api + "/region/list";

        MSG_LIST = msgList = msgListUrl = api + "/msg/list";
        MSG_CENTER = MSG_CENTER_LIST = api + "/msg/center";
        MSG_UPDATE_STATUS = api + "/msg/update_status";

        MATCH_LIST = api + "/event/match_list";
        DATE_LIST = api + "/event/date_list";
        EVENT_LIST = EVENT_LIST_URL = eventListUrl = api + "/event/list";
        EVENT_CATEGORY_LIST = api + "/event/category_list";
        PRE_COMPETITION_TIME_TITLE = PRE_TIME_LIST_URL = api + "/event/pre_time_list";
        PRE_COMPETITION_TITLE = PRE_LEAGUE_LIST_URL = api + "/event/pre_league_list";
        AREA_LIST = api + "/event/area_list";
        COUNTRY_LIST = api + "/event/country_list";
        LEAGUE_LIST = api + "/event/league_list";
        EVENT_INFO = eventInfoUrl = api + "/event/info";
        FOLLOW = FOLLOW_URL = FOLLOW_EVENT = followUrl = followEventUrl = api + "/event/follow";
        LIVE_INFO_LIST = api + "/event/live_info_list";

        BET_URL = placeBetUrl = api + "/bet/place";
        ROLL_BALL_BET = api + "/bet/inplay";
        SERIES_BET = api + "/bet/series";
        ORDER_LIST = api + "/order/list";
        MY_GUESS_LIST = api + "/bet/my_list";
        // ORDER_INFO and orderInfoUrl are under /bet, while ORDER_LIST is under /order.
        ORDER_INFO = orderInfoUrl = api + "/bet/info";
        SCHEME_DETAIL_URL = api + "/scheme/detail";

        // roomTab is the coco nav URL, not LIVE_ROOM_TAB.
        COCO_NAV = roomTab = api + "/coco/nav";
        // cocoDetails shares the login URL; COCO_DETAILS is the separate details endpoint.
        COCO_LOGIN = cocoDetails = api + "/coco/login";
        COCO_DETAILS = api + "/coco/details";
        COCO_BIND = api + "/coco/bind";
        cocoBindStatus = api + "/coco/bind_status";
        GOODS_LIST = api + "/goods/list";
        GOODS_INFO = api + "/goods/info";
        ADD_ORDER = api + "/goods/add_order";

        LIVE_ROOM_LIST = api + "/live/room_list";
        LIVE_ROOM_INFO = api + "/live/room_info";
        LIVE_ROOM_LEAVE = api + "/live/room_leave";
        LIVE_ROOM_TAB = api + "/live/room_tab";
        LIVE_CHAT_SEND = api + "/live/chat_send";
        GIFT_LIST = api + "/live/gift_list";
        SEND_GIFT = api + "/live/send_gift";
        ANCHOR_FANS = api + "/live/anchor_fans";
        REPORT_TYPES = api + "/live/report_types";
        REPORT_CREATE = api + "/live/report_create";
        VIDEO_LIST = api + "/video/list";
        CLICK_VOD = api + "/video/click";
    }
}
