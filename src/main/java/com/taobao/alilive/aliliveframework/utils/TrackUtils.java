/*
 * Collects public string constants and nothing else, with no methods and no instance state.
 * Prefixes group them: most ARG_ values end in '=' for building key=value text, KEY_ values are
 * bare keys, PAGE_ values name pages, SPM_ values hold dotted codes, and the rest name clicks,
 * shows and measured events. Callers concatenate or pass these values themselves. Each is a
 * compile-time constant, so Java copies its text into every class that uses it, and a changed
 * value reaches those classes only after they are recompiled.
 */
package com.taobao.alilive.aliliveframework.utils;

public class TrackUtils {
    /**
     * Appending a value to an ARG_ prefix gives one fragment, e.g. ARG_ACCOUNT_ID + "123" yields
     * "account_id=123"; joining several fragments with a separator is left to the caller.
     */
    public static final String ARG_ACCOUNT_ID = "account_id=";
    public static final String ARG_ACCOUNT_TYPE = "accounttype=";
    public static final String ARG_AUTO = "Auto=";
    public static final String ARG_CHANNEL = "channel=";
    public static final String ARG_COLUMN = "column=";
    public static final String ARG_CUT_ID = "cut_id=";
    public static final String ARG_DURATION = "duration=";
    public static final String ARG_ELDER_FEED = "elderFeed=";
    public static final String ARG_ERROR_CODE = "errorCode=";
    public static final String ARG_ERROR_MSG = "errMsg=";
    public static final String ARG_FANS_LEVEL = "fanslevel=";
    public static final String ARG_FEED_ID = "feed_id=";
    public static final String ARG_FEED_TYPE = "feedtype=";
    public static final String ARG_FIRST_FRAME_RENDER = "first_frame_render=";
    public static final String ARG_FROM = "from=";
    /**
     * The key text differs from the field name, so finding this argument in emitted text means
     * searching for "answerstatus", not for the constant's name.
     */
    public static final String ARG_GOOD_ANSWER_HINT_STATE = "answerstatus=";
    public static final String ARG_IS_FANS = "is_fans=";
    public static final String ARG_IS_FREE = "isFree=";
    public static final String ARG_IS_LANDSCAPE = "landscape=";
    public static final String ARG_ITEM_ID = "item_id=";
    public static final String ARG_LIVE_SOURCE = "livesource=";
    public static final String ARG_LIVE_STATUS = "livestatus=";
    public static final String ARG_MATCH_TYPE = "matchType=";
    public static final String ARG_MISSION_ID = "missionId=";
    public static final String ARG_MSG_ID = "msgId=";
    public static final String ARG_NEW_ROOMTYPE = "newRoomType=";
    public static final String ARG_ON_LOOK = "onlook=";
    public static final String ARG_PG1_STEKC = "pg1stepk=";
    public static final String ARG_PLAY_DUR = "playduration=";
    public static final String ARG_RECOMMEND = "recommend=";
    public static final String ARG_ROOMTYPE = "roomType=";
    public static final String ARG_SCM = "scm=";
    public static final String ARG_SEARCH_ID = "search_id=";
    public static final String ARG_SEARCH_ROOM_ID = "room_id=";
    public static final String ARG_SPM = "spm=";

    /**
     * Unlike most ARG_ values, this one and ARG_SPM_URL hold a bare name with no trailing '=', so
     * they can stand where a key alone is expected rather than as a prefix.
     */
    public static final String ARG_SPM_CNT = "spm-cnt";

    public static final String ARG_SPM_URL = "spm-url";

    public static final String ARG_TABNAME = "tabname=";

    public static final String ARG_TAB_VIP = "viptab=";
    public static final String ARG_TAOKE_BIZSCENE = "bizScene=";
    public static final String ARG_TAOKE_BIZTYPE = "bizType=";
    public static final String ARG_TAOKE_ERROR = "error=";

    /**
     * Holds the same text as ARG_TOTAL_DURATION, so fragments built from either are identical and
     * a receiver cannot tell which constant produced them.
     */
    public static final String ARG_TOTAL_DUA = "totalduration=";

    public static final String ARG_TOTAL_DURATION = "totalduration=";
    public static final String ARG_TRACKINFO = "trackInfo=";

    public static final String ARG_TV_ACCOUNT_ID = "tvaccount_id=";
    public static final String ARG_TV_FEED_ID = "tvfeed=";
    public static final String ARG_URL = "url=";
    public static final String ARG_WHICH_CHANNEL = "whichchannel=";

    /**
     * 蒙板上的点击事件
     */
    public static final String BLACKBOARD_AD1 = "BlackBoardAD1";
    public static final String BLACKBOARD_AD2 = "BlackBoardAD2";
    public static final String BLACKBOARD_LEAVE = "LeaveBlackBoard";
    /**
     * 蒙板展现
     */
    public static final String BLACKBOARD_SHOWN = "BlackBoard";
    /**
     * 计算埋点
     */
    public static final String CALCK_SHIFTTIME = "TimeShift";
    public static final String CALC_BUFFERING = "TaoLiveBuffering";
    public static final String CALC_CUT_ENTER = "CutEnter";
    public static final String CALC_ENTER = "TaoLiveEnter";
    public static final String CALC_ENTER_ERROR = "EnterError";
    /**
     * "FirstRender" is a prefix of CALC_FIRST_RENDER_TOTAL's "FirstRenderTotal", so matching with
     * startsWith instead of equals would merge the two events.
     */
    public static final String CALC_FIRST_RENDER = "FirstRender";
    public static final String CALC_FIRST_RENDER_TOTAL = "FirstRenderTotal";
    public static final String CALC_LEAVE = "TaoLiveLeave";
    public static final String CALC_PLAY_ERROR = "PlayError";
    public static final String CALC_PRELIVE_ENTER = "PreLiveEnter";
    public static final String CALC_REPLAY_ENTER = "ReplayEnter";
    public static final String CALC_STAY_TIME = "TaoLiveStayTime";

    public static final String CLICK_ACCOUNT_FOLLOW = "AccountFollow";
    public static final String CLICK_ANCHOR_INFO_HEAD = "AnchorPage";
    public static final String CLICK_ANCHOR_INFO_REPLAY = "Replay";
    public static final String CLICK_BANNER_FEED = "BannerFeed";
    public static final String CLICK_BANNER_PIC = "BannerActivity";
    public static final String CLICK_CARD = "Card";
    public static final String CLICK_COMMENT_SEND = "CommentSend";
    public static final String CLICK_CUT_ITEM = "Cutitem";
    public static final String CLICK_FEED_DETAIL = "FeedsDetail";
    public static final String CLICK_FREE_DATA = "ClickFreeData";
    public static final String CLICK_GOODS_BUY = "GoodsBuy";
    /**
     * Values mix case, e.g. "detail" and "itemwindow" against "GoodsBuy"; Java string comparison
     * is case-sensitive, so a receiver must match each value's exact spelling.
     */
    public static final String CLICK_GOODS_DETAIL = "detail";
    public static final String CLICK_GOODS_LIST = "Goodslist";
    public static final String CLICK_JIEMU = "Jiemudan";
    public static final String CLICK_LIKE = "Like";
    public static final String CLICK_LINKLIVE_APPLY = "LinkApply";
    public static final String CLICK_LINKLIVE_SUCCESS = "LinkSuccess";
    public static final String CLICK_MID_BANNER = "MidBanner";
    public static final String CLICK_PGC = "PGC";
    public static final String CLICK_PLAY_DURATION_CUT = "PlayDuration";
    public static final String CLICK_PROGRAM = "Program";
    public static final String CLICK_SHARE_CUT = "ShareCut";
    public static final String CLICK_SHARE_LIVE = "ShareLive";
    public static final String CLICK_SHOWRECOMMEND = "RecommendList";
    public static final String CLICK_SHOW_CASE = "itemwindow";
    public static final String CLICK_SHOW_DIALOG = "Show_Wohaoka";
    public static final String CLICK_SLICE = "CutDetail";
    public static final String CLICK_SPONSORSHIP = "Sponsorship";
    public static final String CLICK_SWITCHROOM = "SwitchRoom";
    public static final String CLICK_SWITCH_CUT = "SwitchCut";
    public static final String CLICK_TAB_SWITCH = "TabSwitch";
    public static final String CLICK_TRACK_TAOKE = "trackTaoKe";
    public static final String CLICK_TVSPONSOR = "TvSponsor";

    public static final String CMD_ACCOUNT_CANCEL = "AccountCancel";
    /**
     * content agg 的点击事件
     */
    public static final String CONTENT_AGG_MORE_NICE_FEED = "MoreNiceFeed";
    public static final String CONTENT_AGG_NICE_FEED = "NiceFeed";
    public static final String CROSS_SCREEN = "CrossScreen";

    /**
     * The custom-service values mix underscores and hyphens, as in "comment_ask" and "answing-on",
     * so each must be copied as written rather than derived from another.
     */
    public static final String CUSTOM_SERVICE_COMMENT_ASK = "comment_ask";
    /**
     * 客服相关
     */
    public static final String CUSTOM_SERVICE_GOOD_INTRODUCE = "answing-on";
    public static final String CUSTOM_SERVICE_GUIDE = "custom_service_Guide";
    /**
     * CUSTOM_SERVICE_GUIDE's text begins this value, so a startsWith check on the guide name also
     * matches the close event.
     */
    public static final String CUSTOM_SERVICE_GUIDE_CLOSE = "custom_service_Guide-Off";

    public static final String CUSTOM_SERVICE_TRIGGER_INPUT_FRAME = "custom_service_open_inputframe";
    public static final String FOLLOW_FEED_CLICK = "FollowFeed";
    /**
     * KEY_ values are bare camelCase names with no '=', so they are not interchangeable with the
     * ARG_ prefix for the same field: KEY_ACCOUNT_ID is "accountId" while ARG_ACCOUNT_ID is
     * "account_id=".
     */
    public static final String KEY_ACCESS_POINT = "accessPoint";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_API_VERSION = "apiVersion";
    public static final String KEY_CTRL_NAME = "ctrlName";

    public static final String KEY_FEED_ID = "feedId";

    public static final String KEY_FEED_TYPE = "feedType";

    /**
     * ARG_FROM equals this value plus '=', and the same holds for KEY_TRACKINFO and KEY_URL; for
     * most other fields the two spellings differ, as with "feedId" against "feed_id=" or "itemId"
     * against "item_id=".
     */
    public static final String KEY_FROM = "from";

    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_LOAD_TIME = "loadTime";

    public static final String KEY_RENDER_TIME = "renderTime";
    public static final String KEY_TAOKE = "taoKe";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_TRACKINFO = "trackInfo";
    public static final String KEY_URL = "url";
    public static final String KEY_V = "v";
    /**
     * PAGE_TAOLIVE's text begins each of the other four page names, so a startsWith test on it
     * matches all five pages while equals matches only the plain one.
     */
    public static final String PAGE_TAOLIVE = "Page_TaobaoLive";
    public static final String PAGE_TAOLIVE_CUT = "Page_TaobaoLiveCut";
    public static final String PAGE_TAOLIVE_FOLLOW = "Page_TaobaoLiveFollow";
    public static final String PAGE_TAOLIVE_SEARCH = "Page_TaobaoLiveSearch";
    public static final String PAGE_TAOLIVE_WATCH = "Page_TaobaoLiveWatch";
    /**
     * "Record" also begins RecordBack, RecordDone, RecordFail and RecordOut, so only an exact
     * comparison separates the plain record event from the other four.
     */
    public static final String SCREEN_RECORD = "Record";
    public static final String SCREEN_RECORD_BACK = "RecordBack";
    public static final String SCREEN_RECORD_DONE = "RecordDone";
    public static final String SCREEN_RECORD_FAIL = "RecordFail";
    public static final String SCREEN_RECORD_OUT = "RecordOut";
    /**
     * Values here are short words like "Follow" and "Search"; FOLLOW_FEED_CLICK and
     * SEARCH_FEED_CLICK start with them, so exact matching is needed to keep these events apart.
     */
    public static final String SEARCH_ACCOUNT_LIVE_FOLLOW = "Follow";
    public static final String SEARCH_ACCOUNT_LIVE_TAB = "AnchorTab";
    /**
     * 搜索相关
     */
    public static final String SEARCH_ANCHOR_FEED = "Anchor";
    public static final String SEARCH_ENTRANCE_CLICK = "Search";
    public static final String SEARCH_FEED_CLICK = "SearchFeed";
    public static final String SEARCH_LIVE_FEED = "LiveFeed";
    public static final String SEARCH_LIVE_TAB = "LiveTab";
    public static final String SEARCH_ROOM_NUM = "RoomNumber";
    public static final String SEARCH_START_SEARCH = "StartSearch";
    public static final String SHOW_FREE_DATA = "ShowFreeData";
    /**
     * program show event:节目单展现事件
     */
    public static final String SHOW_PROGRAM = "Show-Program";
    /**
     * tv cut相关
     */
    public static final String SHOW_TVBANNER = "Show-TvBanner";
    public static final String SHOW_TVGUIDANCE = "Show-TvGuidance";
    /**
     * tv 赞助相关
     */
    public static final String SHOW_TVSPONSOR = "Show-TvSponsor";
    /**
     * SOURCE_SHARE_KEY's "srshare" contains SOURCE_SHARE's "share", so a contains check on the
     * latter also matches the former.
     */
    public static final String SOURCE_RECOMMEND = "recommend";
    public static final String SOURCE_SHARE = "share";
    public static final String SOURCE_SHARE_KEY = "srshare";
    /**
     * 语音播报
     */
    public static final String SOURCE_SPEECH = "speech";
    public static final String SOURCE_UPDOWNSWITCH = "upDownSwitch";
    /**
     * 搜索spm
     */
    public static final String SPM_CNT_SEARCH = "a2141.8405873.1.1";
    /**
     * These four already start with "&spm=", so they can be appended straight onto a URL that has
     * a query string; SPM_CNT_SEARCH and the SPM_TAOLIVE_ values are bare codes with neither
     * separator nor key.
     */
    public static final String SPM_CUT_ANCHOR = "&spm=a2141.8285627.AnchorPage.1";
    public static final String SPM_CUT_ITEM = "&spm=a2141.8285627.item.1";
    public static final String SPM_CUT_OUTSIDE = "&spm=a2141.8001249.cutoutside.1";
    public static final String SPM_ITEM_OUTSIDE = "&spm=a2141.8001249.itemoutside.1";
    /**
     * 直播页面spm日志
     */
    public static final String SPM_TAOLIVE_CUT = "a2141.8285627.1.1";
    public static final String SPM_TAOLIVE_HOMEPAGE = "a2141.8001240.1.1";
    public static final String SPM_TAOLIVE_WATCH = "a2141.8001249.1.1";
    /**
     * Same text as SPM_TAOLIVE_HOMEPAGE, so the two cannot be told apart once sent.
     */
    public static final String SPM_URL_SEARCH = "a2141.8001240.1.1";
    public static final String TV_LOGO = "TVGO";
    public static final String USER_LEVEL = "UserLevel";
    /**
     * Unlike the other names this value is all upper case, so it matches only a receiver expecting
     * exactly "TYPE".
     */
    public static final String VIDEO_RECORD_FAIL_TYPE = "TYPE";

}
