/*
 * Reads feature switches, numeric limits, page addresses and device-model lists for the recording
 * and editing flows from OrangeConfig remote configuration, mostly in the group held by
 * TP_ORANGE_GROUP_NAME. Most lookups go through the two private getConfig overloads. The
 * one-argument form reads the shared OrangeConfig instance with an empty-string default, while the
 * typed helpers pass null so that a missing key falls back to their own default. A
 * RuntimeConfiguration stored through setConfigurationn is static state; once it is non-null, it
 * takes precedence over remote values, but only in taopaiOpened and arEffectOpen. Each getter
 * converts text in its own way, so the same stored text can give different answers in different
 * getters.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.bizrouter.dsl.WorkflowParser;
import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrangeUtil {

    /**
     * Process-wide override that stays null until setConfigurationn is called. taopaiOpened and
     * arEffectOpen consult it before any remote lookup.
     */
    private static RuntimeConfiguration sConfig;

    /**
     * Group used by every private getConfig lookup and by several direct reads below.
     */
    private static String TP_ORANGE_GROUP_NAME = "taopai";

    /**
     * Separate group read by the publish-title, re-edit, goods-choice and nick-name getters. The
     * fitting-room getter still uses TP_ORANGE_GROUP_NAME.
     */
    private static String ONION_ORANGE_GROUP_NAME = "onion_zone";

    /**
     * Passing null sends the two override-aware methods back to reading remote config.
     */
    public static void setConfigurationn(RuntimeConfiguration config) {
        sConfig = config;
    }

    public static boolean beautyOpened() {
        return true;
    }

    public static boolean taopaiOpened() {
        // Open by default. Without an override, only the exact text "false" closes it, so a
        // missing key (read as "") or "FALSE" both return true.
        if (sConfig != null) {
            return sConfig.isOpened();
        }
        return !getConfig("openTaoPai").equals("false");
    }

    public static boolean musicPasterOpen(){
        return false;
    }

    public static boolean arEffectOpen(){
        // With an override set, the answer comes from hasMusicPaster, not from the musicPasterOpen
        // key read below.
        if (sConfig != null) {
            return sConfig.hasMusicPaster();
        }
        String ret = getConfig("musicPasterOpen");
        if (ret == null) {
            return false;
        }
        // The match is case-sensitive, so "True" yields false.
        return TextUtils.equals("true", ret);
    }

    public static boolean speedEntryOff() {
        String ret = getConfig("speedEntryOff");
        // An empty value means off; otherwise only the exact text "true" turns the flag on. The
        // next several flag getters follow the same pattern.
        if(TextUtils.isEmpty(ret)){
            return false;
        }else{
            return TextUtils.equals(ret, "true");
        }
    }

    public static Boolean getEditDegrede() {
        String ret = getConfig("newEditDegrede");
        // Unlike its neighbours, this getter treats an empty value as true, and it returns a boxed
        // Boolean.
        if(TextUtils.isEmpty(ret)){
            return true;
        }else{
            return TextUtils.equals(ret, "true");
        }
    }

    public static boolean specialEffectOff() {
        String ret = getConfig("specialEffectEntryOff");
        if(TextUtils.isEmpty(ret)){
            return false;
        }else{
            return TextUtils.equals(ret, "true");
        }
    }

    public static boolean getSmartRecommendState() {
        String ret = getConfig("smartRecommendState");
        if (TextUtils.isEmpty(ret)) {
            return false;
        } else {
            return TextUtils.equals(ret, "true");
        }
    }

    public static boolean getSmartRecommendStateV2() {
        String ret = getConfig("smartRecommendStateV2");
        if (TextUtils.isEmpty(ret)) {
            return false;
        } else {
            return TextUtils.equals(ret, "true");
        }
    }

    /**
     * Compares Build.MODEL, ignoring case, with each entry of the recordBlackList JSON array. For
     * example, ["pixel 3"] on model "Pixel 3" returns true. A null list from a failed parse counts
     * as not listed.
     */
    public static boolean isInRecordBlackList() {
        List<String> blackList = getRecordBlackList();
        if (blackList == null) {
            return false;
        }

        for (String black : blackList) {
            if (black.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isInRecordBlackList, run against the importBlackList key.
     */
    public static boolean isInImportBlackList() {
        List<String> blackList = getImportBlackList();
        if (blackList == null) {
            return false;
        }

        for (String black : blackList) {
            if (black.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deserialises the workflowparse JSON array into parser entries. Any parse error is printed
     * and null is returned, so callers must handle null.
     */
    public static List<WorkflowParser.Parser> getWorkFlowParse() {
        String value = OrangeUtil.getConfig("workflowparse");
        List<WorkflowParser.Parser> parse = null;

        try {
            parse = JSON.parseArray(value, WorkflowParser.Parser.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return parse;
    }

    public static String getWorkFlowDsl() {
        String value = OrangeUtil.getConfig("workflowdsl");
        return value;
    }

    /**
     * Parse failures are caught and printed, leaving the result null.
     */
    public static List<String> getRecordBlackList() {
        String value = getConfig("recordBlackList");
        List<String> blackList = null;
        try {
            blackList = JSON.parseArray(value, String.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return blackList;
    }

    private static List<String> getImportBlackList() {
        String value = getConfig("importBlackList");
        List<String> blackList = null;
        try {
            blackList = JSON.parseArray(value, String.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return blackList;
    }

    /**
     * Returns raw text, empty when the key is unset; the caller decides how to interpret it.
     */
    public static String getEnableHDStickerStr() {
        return OrangeConfig.getInstance().getConfig(TP_ORANGE_GROUP_NAME, "enableHDSticker", "");
    }

    public static String getHDStickerMemLevelStr() {
        return OrangeConfig.getInstance().getConfig(TP_ORANGE_GROUP_NAME, "enableHDStickerMemLevel", "");
    }

    /**
     * Falls back to 200 when the key is missing or not an integer; for example, "200MB" gives 200.
     */
    public static int getVideoAvailableSize(OrangeConfig config) {
        return getIntConfig(config, "videoEditDiskCapacity", 200);
    }

    public static int getImageAvailableSize(OrangeConfig config) {
        return getIntConfig(config, "imageEditDiskCapacity", 100);
    }

    public static boolean importTaopaiVideoOnly() {
        String ret = getConfig("importTaopaiVideoOnly");
        if (TextUtils.isEmpty(ret)) {
            return false;
        }
        try {
            // Boolean.parseBoolean ignores case, so "TRUE" enables this flag, whereas the
            // TextUtils.equals getters above treat it as false.
            boolean status = Boolean.parseBoolean(ret);
            return status;
        } catch (Exception e) {
            return true;
        }

    }

    public static boolean getImageDraftEnable() {
        // Enabled when the key is absent; any stored text other than exactly "true" disables it.
        return "true".equals(OrangeConfig.getInstance().getConfig(TP_ORANGE_GROUP_NAME, "imageDraftEnable", "true"));
    }

    public static String getOnionFittingRoomItemSearchUrl(OrangeConfig config) {
        String value = config.getConfig(TP_ORANGE_GROUP_NAME, "onionFittingRoomItemSearchUrl",
                "https://market.m.taobao.com/app/tb-community/app-dressing-room/pages/goods-search?wh_weex=true&wx_navbar_hidden=true");
        // Also covers a key that exists but holds empty text, which the getConfig default does not
        // replace.
        if (TextUtils.isEmpty(value)) {
            return "https://market.m.taobao.com/app/tb-community/app-dressing-room/pages/goods-search?wh_weex=true&wx_navbar_hidden=true";
        }
        return value;
    }

    public static String getOnionPublishTitle(OrangeConfig config, String defaultTitle) {
        String value = config.getConfig(ONION_ORANGE_GROUP_NAME, "publishPageTitle", defaultTitle);
        if (TextUtils.isEmpty(value)) {
            return defaultTitle;
        }
        return value;
    }

    public static boolean isOnionPublishReEditEnable(OrangeConfig config) {
        // An absent key reads as "true". Any other text that is not "true" in some letter case
        // gives false.
        return Boolean.parseBoolean(config.getConfig(ONION_ORANGE_GROUP_NAME, "publishPageReEditEnable", "true"));
    }

    public static String getGoodsChoiceWeexUrl(OrangeConfig config) {
        String value = config.getConfig(ONION_ORANGE_GROUP_NAME, "goodsChoiceWeexUrl",
                "https://market.m.taobao.com/app/mtb/app-onion-note-weex/pages/goods-chioce?wh_weex=true");
        if (TextUtils.isEmpty(value)) {
            return "https://market.m.taobao.com/app/mtb/app-onion-note-weex/pages/goods-chioce?wh_weex=true";
        }
        return value;
    }

    public static String getFaceDanceGuideGif(OrangeConfig config, String defaultValue) {
        // Reads from the "alimedia" group rather than either group constant.
        String value = config.getConfig("alimedia", "faceDanceGifUrl", defaultValue);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public static String getOnionNickModifyConfig(OrangeConfig config) {
        String nickName = config.getConfig(ONION_ORANGE_GROUP_NAME, "setNickName", "");
        return nickName;
    }

    public static String getUploadPageUrl(Context context) {
        String url = getConfig("uploadPageUrl");
        // An empty remote value falls back to the taopai_upload_manager_url string resource, which
        // is why a Context is needed.
        if (TextUtils.isEmpty(url)){
            return context.getString(R.string.taopai_upload_manager_url);
        }

        return url;
    }

    public static ArrayList<String> getQnShopTagList() {
        String tagListStr = getConfig("qnShopTagList");

        if (TextUtils.isEmpty(tagListStr)) {
            // The nine built-in tags are returned as a new mutable list, both here when the key is
            // empty and again when parsing throws.
            return new ArrayList<String>(
                    Arrays.asList("教程指南", "风格演绎", "主题活动", "知识百科", "经典工艺", "商品评测", "好物盘点",
                            "上新抢鲜", "创意短剧"));
        }

        try {
            // A parsed JSON string array replaces the built-in tags entirely rather than adding to
            // them.
            ArrayList<String> tagList = (ArrayList<String>) JSON.parseArray(tagListStr, String.class);

            return tagList;
        } catch (Throwable throwable) {
            return new ArrayList<String>(Arrays.asList("教程指南", "风格演绎", "主题活动", "知识百科", "经典工艺", "商品评测", "好物盘点",
                    "上新抢鲜", "创意短剧"));
        }
    }

    private static boolean getBooleanConfig(OrangeConfig config, String key, boolean defaultValue) {
        // The null default tells an absent key, which returns defaultValue, apart from one that is
        // present with text.
        String ret = getConfig(config, key, null);
        if (ret == null) {
            return defaultValue;
        }

        try {
            return Boolean.parseBoolean(ret);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static long getLongConfig(OrangeConfig config, String key, long defaultValue) {
        String ret = getConfig(config, key, null);
        if (ret == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(ret);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static int getIntConfig(OrangeConfig config, String key, int defaultValue) {
        // For example, "15" gives 15, while "1.5" makes parseInt throw, so defaultValue is
        // returned.
        String ret = getConfig(config, key, null);
        if (ret == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(ret);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static float getFloatConfig(OrangeConfig config, String key, float defaultValue) {
        // Text such as "0.5" parses directly; anything Float.parseFloat rejects returns
        // defaultValue.
        String ret = getConfig(config, key, null);
        if (ret == null) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(ret);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Context context, RuntimeConfiguration.Key<Boolean> key) {
        // The key object supplies both the config name and its fallback value, and the lookup
        // always uses the shared OrangeConfig instance.
        return getBooleanConfig(OrangeConfig.getInstance(), key.name, key.value);
    }

    private static String getConfig(OrangeConfig config, String key, String defaultValue) {
        return config.getConfig(TP_ORANGE_GROUP_NAME, key, defaultValue);
    }

    private static String getConfig(String key) {
        // Because of the empty-string default, callers see "" for a missing key, which is why most
        // flag getters test isEmpty.
        return getConfig(OrangeConfig.getInstance(), key, "");
    }

    public static boolean getUpdateArchRoundOneDowngrade() {
        // A missing key reads as "false", so the downgrade stays off unless the value is exactly
        // "true".
        return "true".equals(OrangeConfig.getInstance().getConfig(TP_ORANGE_GROUP_NAME, "update_arch_round_one_downgrade", "false"));
    }

    public static int getFaceKeyPointCountMin(OrangeConfig config) {
        return getIntConfig(config, KEY_FACE_SWAP_FACE_KEY_POINT_COUNT_MIN, 60);
    }

    public static float getFaceKeyPointThreshold(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_KEY_POINT_THRESHOLD, 0.5f);
    }

    public static float getFaceSwapFaceMotionRatioMax(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_MOTION_RATIO_MAX, 0.0390625f);
    }

    public static float getFaceSwapFacePitchMax(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_PITCH_MAX, 10.0f);
    }

    public static float getFaceSwapFaceRollMax(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_ROLL_MAX, 5.0f);
    }

    public static float getFaceSwapFaceScoreMin(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_SCORE_MIN, 0.94f);
    }

    public static float getFaceSwapFaceYawMax(OrangeConfig config) {
        return getFloatConfig(config, KEY_FACE_SWAP_FACE_YAW_MAX, 10.0f);
    }

    public static int getFaceSwapRequestRetryDelay(OrangeConfig config) {
        return getIntConfig(config, KEY_FACE_SWAP_REQUEST_RETRY_DELAY, 2);
    }

    public static int getFaceSwapRequestTimeout(OrangeConfig config) {
        return getIntConfig(config, KEY_FACE_SWAP_REQUEST_TIMEOUT, 10);
    }

    public static long getUploadFileSizeMax(OrangeConfig config) {
        // The default of 128 * 1000 * 1000 = 128,000,000 is computed in int range and widened to
        // long.
        return getLongConfig(config, KEY_UPLOAD_FILE_SIZE_MAX, 128 * 1000 * 1000);
    }

    public static String getQNAPageUrl() {
        return OrangeUtil.getConfig("qnaPageUrl");
    }

    public static String getGoHiLinkItemPageUrl(){
        return OrangeUtil.getConfig("linkItemPageUrl");
    }

    @Deprecated
    public static int maxLocalFileSize() {
        String mf = getConfig("maxLocalFileSize");
        // Stays -1 when the key is empty or not an integer, because the parse exception is
        // swallowed.
        int fileSize = -1;
        try {
            fileSize = Integer.parseInt(mf);
        } catch (Exception e) {
        }
        return fileSize;
    }

    public static String getMusicPasterTitle() {
        String value = OrangeUtil.getConfig("musicPasterTitle");
        // Both null and empty fall back to the built-in title.
        if(value == null || value.isEmpty()){
            return "音乐特效";
        }
        return value;
    }

    public static boolean isInKitKatWhiteList() {
        // Parses recordWhiteList as a JSON string array and compares each entry with Build.MODEL,
        // ignoring case. Exceptions during parsing or the scan are logged and the method returns
        // false.
        String value = OrangeUtil.getConfig(TP_RECORD_WHITE_LIST);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            List<String> whiteList = JSON.parseArray(value, String.class);
            for (String white : whiteList) {
                if (Build.MODEL.equalsIgnoreCase(white)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            Log.fe("Taopai",ignored, "");
        }
        return false;
    }

    /**
     * These keys are declared after their uses; as compile-time constants, they are usable
     * anywhere in the class.
     */
    private static final String TP_RECORD_WHITE_LIST = "recordWhiteList";
    private static final String KEY_FACE_SWAP_FACE_KEY_POINT_COUNT_MIN = "faceSwap_faceKeyPointCountMin";
    private static final String KEY_FACE_SWAP_FACE_KEY_POINT_THRESHOLD = "faceSwap_faceKeyPointThreshold";
    private static final String KEY_FACE_SWAP_FACE_MOTION_RATIO_MAX = "faceSwap_faceMotionRatioMax";
    private static final String KEY_FACE_SWAP_FACE_PITCH_MAX = "faceSwap_facePitchMax";
    private static final String KEY_FACE_SWAP_FACE_ROLL_MAX = "faceSwap_faceRollMax";
    private static final String KEY_FACE_SWAP_FACE_SCORE_MIN = "faceSwap_faceScoreMin";
    private static final String KEY_FACE_SWAP_FACE_YAW_MAX = "faceSwap_faceYawMax";
    private static final String KEY_FACE_SWAP_REQUEST_RETRY_DELAY = "faceSwap_requestRetryDelay";
    private static final String KEY_FACE_SWAP_REQUEST_TIMEOUT = "faceSwap_requestTimeout";
    private static final String KEY_UPLOAD_FILE_SIZE_MAX = "uploadFileSizeMax";
}
