/*
 * Exposes live-room feature switches, image and page URLs, and numeric timings as static getters
 * over the OrangeConfig group "tblive". Most getters query OrangeConfig on every call with their
 * own hard-coded default, so nothing is cached here and a remote change shows up on the next call.
 * String values are returned as they come back, while booleans, ints and floats go through the
 * StringUtil parse helpers. Several MillionBaby timings are floored at 1000 with Math.max. A few
 * results also depend on other sources: the adapter layer in showGift, TBLiveGlobals in
 * showBlackBoard and the device model in getLinkLiveSupportDevice.
 */
package com.taobao.alilive.aliliveframework.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alilive.adapter.AliLiveAdapters;
import com.taobao.orange.OrangeConfig;

public class TaoLiveConfig {
    private static final String TAOLIVE_ROOM_MILLION_DEGRADE_NATIVE = "MillionBabyDegradeNative";
    private static final String TAOLIVE_ROOM_MILLION_SHARE_URL = "MillionBabyShareUrl";
    private static final String TAOLIVE_ROOM_MILLION_SHARE_WEEX_URL = "MillionBabyShareWeexUrl";
    private static final String TBLIVE_BLACKBOARD = "ShowBlackBoard";
    private static final String TBLIVE_HIDE_BUBBLE_TIP = "HideBubbleTip";
    private static final String TBLIVE_HIDE_SEARCH = "HideSearch";
    private static final String TBLIVE_LINKLIVE_SUPPORT_DEVICE = "LinkLiveSupportDevice";
    /**
     * Only this V2 key is read by getLinkLiveSupportDevice; its value is a semicolon-separated
     * list of device model names.
     */
    private static final String TBLIVE_LINKLIVE_SUPPORT_DEVICE_V2 = "LinkLiveSupportDeviceV2";
    private static final String TBLIVE_LIVE_HOME_PAGE_URL = "LiveHomePageUrl";
    private static final String TBLIVE_ORANGE_AUTO_HIDE_SHOWCASE = "AutoHideShowcase";
    /**
     * Fallback key for autoHideShowcase, read only when the primary AutoHideShowcase key yields a
     * number that is zero or below.
     */
    private static final String TBLIVE_ORANGE_AUTO_HIDE_SHOWCASE_eleven = "AutoHideShowcase_Live";
    private static final String TBLIVE_ORANGE_DIABLE_PUBLISH_COMMENT = "DisablePublishComment";
    private static final String TBLIVE_ORANGE_DISABLE_SEI_DETECT = "DisableSEIDetect";
    private static final String TBLIVE_ORANGE_ENABLE_BLUR = "EnableBlur";
    private static final String TBLIVE_ORANGE_ENABLE_LINKLIVE = "UseLinkLiveNew";
    private static final String TBLIVE_ORANGE_ENABLE_LINKLIVE_SEI_DETECT = "EnableLinkLiveSEIDetect";
    private static final String TBLIVE_ORANGE_ENABLE_NATIVE_FANS_LEVEL = "enableNativeFansLevel";
    private static final String TBLIVE_ORANGE_ENABLE_SCREEN_RECORD = "EnableScreenRecord";
    private static final String TBLIVE_ORANGE_ENABLE_SCREEN_RECORD_AUDIO = "EnableScreenRecordAudio";
    private static final String TBLIVE_ORANGE_ENABLE_SEARCH_ROOM_NUM = "EnableSearchRoomNum";
    private static final String TBLIVE_ORANGE_ENABLE_SLICE_DANMU = "SliceDanmuEnable";
    private static final String TBLIVE_ORANGE_ENABLE_SLICE_PAGING = "SlicePagingEnable";
    private static final String TBLIVE_ORANGE_ENABLE_VR360LIVE = "EnableVR360Live";
    private static final String TBLIVE_ORANGE_FAKE_FAVOR = "HideFakeFavor";
    private static final String TBLIVE_ORANGE_FREEDATA_SWITCH = "ChinaUnicomNetflowSwitch";
    /**
     * Every lookup in this class passes this group name together with one of the key constants, so
     * each key resolves inside the tblive namespace.
     */
    private static final String TBLIVE_ORANGE_GROUP = "tblive";
    private static final String TBLIVE_ORANGE_H5_MAX_LOAD_TIME = "H5MaxLoadTime";
    private static final String TBLIVE_ORANGE_JOIN_APPLY = "JoinApplyNew";
    private static final String TBLIVE_ORANGE_LIKE_DELAY_TIME = "LikeDelayTime";
    private static final String TBLIVE_ORANGE_LINKLIVE_CALLED_TIMEOUT = "LinkLiveCalledTimeoutLong";
    private static final String TBLIVE_ORANGE_LINKLIVE_INVITE_TIMEOUT = "LinkLiveInviteTimeoutLong";
    private static final String TBLIVE_ORANGE_LIVE_DEGRADE_URL = "LiveDegradeInfoH5Url";
    private static final String TBLIVE_ORANGE_LIVE_PLAY_ERROR_REDIRECT_URL = "LivePlayErrorH5Url";
    private static final String TBLIVE_ORANGE_LIVE_PLAY_ERROR_TEXT = "LivePlayErrorText";
    private static final String TBLIVE_ORANGE_MAX_CIRCLE_COUNT = "MaxCircleCount";
    private static final String TBLIVE_ORANGE_MAX_CPU_FREQ = "h265MaxFreq";
    private static final String TBLIVE_ORANGE_MILLION_BABY_CDN_COUNT = "MillionBabyCdnTime";
    private static final String TBLIVE_ORANGE_MILLION_BABY_LATE_GIF = "MillionBabyLateGif";
    private static final String TBLIVE_ORANGE_MILLION_BABY_QUESTION_TIME_COUNT = "MillionBabyQuestionTime";
    private static final String TBLIVE_ORANGE_MILLION_BABY_REVIVE_DELAY_TIME = "MillionBabyReviveDelay";
    private static final String TBLIVE_ORANGE_MILLION_BABY_REVIVE_GIF = "MillionBabyReviveGif";
    private static final String TBLIVE_ORANGE_MILLION_BABY_SHOW_UNLIMIT_TIPS = "MillionBabyShowUnlimitTips";
    private static final String TBLIVE_ORANGE_MILLION_BABY_SUBMIT_DELAY_TIME = "MillionBabySubmitDelay";
    private static final String TBLIVE_ORANGE_MILLION_BABY_USER_CNT_TYPE = "MillionBabyUserCountType";
    private static final String TBLIVE_ORANGE_PARTY_DEGRADE_URL = "PartyDegradeInfoH5Url";
    private static final String TBLIVE_ORANGE_PARTY_PLAY_ERROR_REDIRECT_URL = "PartyPlayErrorH5Url";
    private static final String TBLIVE_ORANGE_PARTY_PLAY_ERROR_TEXT = "PartyPlayErrorText";
    private static final String TBLIVE_ORANGE_SEND_GO_DETAIL_MESSAGE = "SendGoDetailMessage";
    private static final String TBLIVE_ORANGE_SHORT_VIDEO = "HideShortVideo";
    private static final String TBLIVE_ORANGE_SHOW_GIFT = "EnableNewLiveGift";
    private static final String TBLIVE_ORANGE_SHOW_NEW_BRAND_LIVE = "showNewBrandLive";
    private static final String TBLIVE_ORANGE_SHOW_SPONSOR = "ShowSponsor";
    private static final String TBLIVE_ORANGE_SHOW_TBTV_MENU_BUTTON = "TBTV_MenuButton";
    private static final String TBLIVE_ORANGE_SMALL_WINDOW = "small_window_switch";
    private static final String TBLIVE_ORANGE_TAOLIVE_ANCHOR_RECORD_TAOPAI_URL = "AnchorRecordTaopaiUrl";
    private static final String TBLIVE_ORANGE_USE_WEEX_ITEM_LIST = "ShopWeex";
    private static final String TBLIVE_ROOM_ANCHOR_ICON_URL = "AnchorSpeakIconUrl";
    private static final String TBLIVE_ROOM_APASS_COMEIN_ICON = "ApassComeInIcon";
    private static final String TBLIVE_ROOM_APASS_COMMENT_ICON = "ApassCommentIcon";
    private static final String TBLIVE_ROOM_SPONSOR_ICON_URL = "SponsorSpeakIconUrl";
    private static final String TBLIVE_ROOM_SYSTEM_ICON_URL = "SystemSpeakIconUrl";
    private static final String TBLIVE_ROOM_VIP_COMEIN_ICON = "VipComeInIcon";
    private static final String TBLIVE_ROOM_VIP_COMMENT_ICON = "VipCommentIcon";
    private static final String TBLIVE_WRITE_TLOG = "writeTLog";
    private static float sMaxCpuFreq = -1.0f;
    private static int sNumCores = -1;

    /**
     * Both the remote switch, which defaults to "true", and the adapter layer must agree. Because
     * && short-circuits, AliLiveAdapters.isShowGift is consulted only when the switch parses as
     * true.
     */
    public static boolean showGift() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SHOW_GIFT, "true")) && AliLiveAdapters.isShowGift();
    }

    /**
     * The four come-in and comment icon getters below share one default image, so they return
     * different icons only after their own keys are set remotely.
     */
    public static String getVipComeInIcon() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_VIP_COMEIN_ICON, "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getApassComeInIcon() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_APASS_COMEIN_ICON, "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getVipCommentIcon() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_VIP_COMMENT_ICON, "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    public static String getApassCommentIcon() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_APASS_COMMENT_ICON, "https://gw.alicdn.com/mt/TB1WQ1ECHSYBuNjSspiXXXNzpXa-45-45.png");
    }

    /**
     * Returns the parsed count, default 6, with no floor or ceiling, unlike the clamped
     * MillionBaby timings.
     */
    public static int getMaxCircleCount() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MAX_CIRCLE_COUNT, "6"));
    }

    public static String getAnchorSpeakIconUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_ANCHOR_ICON_URL, "https://img.alicdn.com/tfs/TB1g8AYgwoQMeJjy0FoXXcShVXa-60-34.png");
    }

    public static String getSponsorSpeakIconUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_SPONSOR_ICON_URL, "https://img.alicdn.com/tfs/TB1ZLMSgwMPMeJjy1XcXXXpppXa-60-34.png");
    }

    public static String getSystemSpeakIconUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ROOM_SYSTEM_ICON_URL, "https://img.alicdn.com/tfs/TB1AJwRgwoQMeJjy0FnXXb8gFXa-49-38.png");
    }

    public static String getLiveHomePageUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_LIVE_HOME_PAGE_URL, "");
    }

    public static boolean enableSliceDanmu() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_SLICE_DANMU, "false"));
    }

    public static boolean enableSlicePaging() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_SLICE_PAGING, "false"));
    }

    /**
     * Returns the flag directly, so true means publishing is disabled; the default "false" leaves
     * it enabled.
     */
    public static boolean disablePublishComment() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_DIABLE_PUBLISH_COMMENT, "false"));
    }

    /**
     * Inverts a disable flag. An absent key gives "false" and therefore true, so SEI detection is
     * on by default; setting DisableSEIDetect to a true value turns it off.
     */
    public static boolean enableSEIDetect() {
        return !StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_DISABLE_SEI_DETECT, "false"));
    }

    /**
     * Defaults to "true", so native fans level stays on unless the key is set to a false value.
     */
    public static boolean enableNativeFansLevel() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_NATIVE_FANS_LEVEL, "true"));
    }

    public static boolean enableLinkLiveSEIDetect() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_LINKLIVE_SEI_DETECT, "false"));
    }

    public static boolean enableBlur() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_BLUR, "true"));
    }

    /**
     * Reads the JoinApplyNew key and defaults to false.
     */
    public static final boolean joinApply() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_JOIN_APPLY, "false"));
    }

    public static boolean showNewBrandLive() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SHOW_NEW_BRAND_LIVE, "true"));
    }

    /**
     * Clamped to at least 1000. The default "2000" passes through as 2000, while a remote value of
     * 500 comes back as 1000.
     */
    public static int getMillionBabyCdnTime() {
        return Math.max(StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_CDN_COUNT, "2000")), 1000);
    }

    public static String getMillionShareUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TAOLIVE_ROOM_MILLION_SHARE_URL, "https://market.m.taobao.com/apps/market/answer/answer-notice.html?wh_weex=true&wx_navbar_hidden=true");
    }

    /**
     * Returns the raw string, default "Online", without checking it against any set of allowed
     * values.
     */
    public static String getMillionBabyUserCntType() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_USER_CNT_TYPE, "Online");
    }

    /**
     * Unlike getMillionShareUrl, this has no default address, so callers get the default string
     * until the key is set.
     */
    public static String getMillionWeexShareUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TAOLIVE_ROOM_MILLION_SHARE_WEEX_URL, "");
    }

    /**
     * Unlike the neighbouring MillionBaby timings, this value has no floor; the default is 10.
     */
    public static int getMillionBabyQuestionTime() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_QUESTION_TIME_COUNT, "10"));
    }

    /**
     * The default 1000 equals the floor, so only remote values above 1000 change the result. For
     * example, 1500 gives 1500 and 800 gives 1000.
     */
    public static int getMillionBabyReviveDelayTime() {
        return Math.max(StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_REVIVE_DELAY_TIME, "1000")), 1000);
    }

    /**
     * The default is 3000 and Math.max holds the result at 1000 or more, so a remote 200 yields
     * 1000.
     */
    public static int getMillionBabySubmitDelayTime() {
        return Math.max(StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_SUBMIT_DELAY_TIME, "3000")), 1000);
    }

    /**
     * On by default; a false value in MillionBabyDegradeNative turns it off.
     */
    public static boolean getMillionDegradeNative() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TAOLIVE_ROOM_MILLION_DEGRADE_NATIVE, "true"));
    }

    public static String getMillionBabyReviveGif() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_REVIVE_GIF, "https://gw.alicdn.com/tfs/TB1sBYgm0fJ8KJjy0FeXXXKEXXa-495-351.gif");
    }

    public static String getMillionBabyLateGif() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_LATE_GIF, "https://gw.alicdn.com/tfs/TB1R3nMm8TH8KJjy0FiXXcRsXXa-495-351.gif");
    }

    public static boolean getMillionBabyShowUnlimitTips() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MILLION_BABY_SHOW_UNLIMIT_TIPS, "true"));
    }

    /**
     * Reads the ChinaUnicomNetflowSwitch key and is off by default.
     */
    public static boolean enableFreeData() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_FREEDATA_SWITCH, "false"));
    }

    /**
     * The party and live degrade getters share the same default page and differ only once their
     * separate keys are set.
     */
    public static String getPartyDegradeUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_PARTY_DEGRADE_URL, "http://huodong.m.taobao.com/act/9rumcu.html");
    }

    public static String getLiveDegradeUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_LIVE_DEGRADE_URL, "http://huodong.m.taobao.com/act/9rumcu.html");
    }

    /**
     * Returns the constant 5 on every call; no config key is read.
     */
    public static final long getLinkLiveCalledTimeOut() {
        return 5;
    }

    public static boolean enableLinkLive() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_LINKLIVE, "false"));
    }

    /**
     * Reads the V2 device list as semicolon-separated model names. It returns true only when one
     * entry equals Build.MODEL ignoring case, e.g. "ABC-1;xyz-2" matches a model "XYZ-2". An empty
     * list, an empty model name or no match gives false.
     */
    public static boolean getLinkLiveSupportDevice() {
        String config = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_LINKLIVE_SUPPORT_DEVICE_V2, "");
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        String model = Build.MODEL;
        // String.split drops trailing empty strings but keeps empty ones between separators. For
        // example, "a;;b" yields an empty middle entry, which the loop skips.
        String[] split = config.split(";");
        // A config made only of separators, such as ";;", splits into a zero-length array. That
        // case and an empty Build.MODEL both skip the loop and fall through to false.
        if (!(split == null || split.length <= 0 || TextUtils.isEmpty(model))) {
            for (String entry : split) {
                // The comparison is made on the model, which was checked non-empty above, so
                // entries in the remote list need no case normalisation.
                if (!TextUtils.isEmpty(entry) && model.equalsIgnoreCase(entry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * hideBubbleTip, hideShortVideo, hideFakeFavor and hideSearch each default to "false", so each
     * returns false until its key holds a true value.
     */
    public static boolean hideBubbleTip() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_HIDE_BUBBLE_TIP, "false"));
    }

    public static boolean hideShortVideo() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SHORT_VIDEO, "false"));
    }

    public static boolean hideFakeFavor() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_FAKE_FAVOR, "false"));
    }

    public static boolean hideSearch() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_HIDE_SEARCH, "false"));
    }

    /**
     * Off by default; a true value in the writeTLog key turns it on.
     */
    public static boolean writeTLog() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_WRITE_TLOG, "false"));
    }

    /**
     * Default 6, returned as parsed with no clamping.
     */
    public static final int likeDelayTime() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_LIKE_DELAY_TIME, "6"));
    }

    /**
     * The primary key wins when it parses to a positive number; for example, "5" gives 5. A value
     * of 0, a negative value or an absent key falls back to AutoHideShowcase_Live, whose result,
     * including its own default of 0, is returned unchanged.
     */
    public static final int autoHideShowcase() {
        int parserTypeInt = StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_AUTO_HIDE_SHOWCASE, "0"));
        return parserTypeInt <= 0 ? StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_AUTO_HIDE_SHOWCASE_eleven, "0")) : parserTypeInt;
    }

    public static final boolean showSponsor() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SHOW_SPONSOR, "false"));
    }

    /**
     * Reads the small_window_switch key and defaults to false.
     */
    public static boolean isSmallWindow() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SMALL_WINDOW, "false"));
    }

    /**
     * Default 10, returned as parsed with no lower or upper bound.
     */
    public static int getH5MaxLoadTime() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_H5_MAX_LOAD_TIME, "10"));
    }

    public static boolean showTBTVMenuButton() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SHOW_TBTV_MENU_BUTTON, "false"));
    }

    public static boolean showSearchRoomNum() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_SEARCH_ROOM_NUM, "false"));
    }

    /**
     * The TBTV check runs first, so when TBLiveGlobals.isTBTV() is true the remote switch is never
     * read and the result is false.
     */
    public static boolean showBlackBoard() {
        return !TBLiveGlobals.isTBTV() && StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_BLACKBOARD, "false"));
    }

    /**
     * Defaults to "true", so VR360 live stays on unless the key is set to a false value.
     */
    public static boolean enableVR360Live() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_VR360LIVE, "true"));
    }

    public static boolean enableScreenRecord() {
        return false;
    }

    public static boolean enableScreenRecordAudio() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_SCREEN_RECORD_AUDIO, "false"));
    }

    /**
     * Defaults to "true", so the Weex item list is used unless ShopWeex is set to a false value.
     */
    public static final boolean useWeexItemList() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_USE_WEEX_ITEM_LIST, "true"));
    }

    /**
     * Parsed with StringUtil.parseFloat from the h265MaxFreq key, with a default of 1.5.
     */
    public static float getMaxCpuFreq() {
        return StringUtil.parseFloat(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_MAX_CPU_FREQ, "1.5"));
    }

    /**
     * Returns the remote page address, or the built-in capture page when the key is absent.
     */
    public static String getTaopaiUrl() {
        return OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_TAOLIVE_ANCHOR_RECORD_TAOPAI_URL, "http://h5.m.taobao.com/taopai/capture.html?return_page=edit&bizcode=wantu_business&biztype=live&max_duration=60&forbid_music_entry=1&show_video_pick=1");
    }

    /**
     * Governed by the SendGoDetailMessage key and on by default.
     */
    public static final boolean sendTradeMessage() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SEND_GO_DETAIL_MESSAGE, "true"));
    }
}
