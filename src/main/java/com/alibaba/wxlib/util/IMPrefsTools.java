/*
 * Keeps Android SharedPreferences handles and reads and writes typed values, mostly in one shared
 * default file named "ywPrefsTools". getPreferences opens any named file once and then serves it
 * from a concurrent map, while getDefaultPreferences lazily opens and keeps the default file in
 * its own static field. Every setter goes through getDefaultPreferences, takes a new Editor,
 * writes one key and calls apply(). apply() updates memory at once and writes to disk in the
 * background. The getters read the same default file and fall back to a supplied or built-in
 * default when the key is absent. A separate private helper creates empty marker files on storage
 * paths taken from StorageConstant.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences 读写工具，默认使用 "ywPrefsTools"
 */
public class IMPrefsTools {

    /**
     * Key names that callers store in the preferences; changing a value here leaves data already
     * saved under the old name unreachable.
     */
    public static final String IS_FiRST_GET_TOKEN = "first_get_token";
    public static final String HAS_LOGIN_OUT = "hasLoginOut";
    public static final String BY_PASS_PREFS = "BY_PASS_PREFS";
    private static final String TTID_TIME = "ttid_time";
    public static final String LAST_AUTO_SYNC_RECENT_CONTACT = "lastAutoSyncRecentContact";
    public static final String CONTACTS_SYNC_STATE = "contacts_sync_state";
    public static final String EXPRESSION_PREFS = "EXPRESSION_PREFS";
    public static final String REPLYBAR_KEYBOARD_HEIGHT = "replybar_keybord_height";
    public static final String REPLYBAR_SELECTED_SMILY = "replybar_selected_smily";
    public static final String REPLYBAR_SELECTED_SMILY_PAGE = "replybar_selected_smily_page";
    public static final String REPLYBAR_SELECTED_GIF_PAGE = "replybar_selected_gif_page";
    public static final String SHOW_FACE_VIEW_NEW = "SHOW_FACE_VIEW_NEW";
    public static final String EARPIECE_MODE = "earpiece_mode";
    public static final String UPLOAD_LOG_SUCCESS = "UploadLogSuccess";
    public static final String ACCOUNT = "account";
    public static final String FEEDBACK_ACCOUNT = "FeedbackAccount";
    public static final String FEEDBACK_ACCOUNT_NAME = "FeedbackAccountName";

    public static final String ROBOT_SUBSCRIBE = "RobotSubscribe";

    public static final String WXCONFIG_ENABLE_FORWARD_SHORT_VIDEO_TO_TRIBE = "EnableForwardShortVideoToTribe";
    public static final String WXCONFIG_ENABLE_TRIBE_SEND_VOICE = "EnableTribeSendVoice";
    public static final String WXCONFIG_ENABLE_TRIBE_SEND_SHORT_VIDEO = "EnableTribeSendShortVideo";
    public static final String WXCONFIG_ENABLE_P2P_FORWARD_SHORT_VIDEO = "EnableP2PForwardShortVideo";
    public static final String WXCONFIG_ENABLE_TRIBE_FORWARD_SHORT_VIDEO = "EnableTribeForwardShortVideo";

    public static final String ENABLE_TRANSLATE = "EnableTranslate";


    private static final String UPDATE_CLIENT_INFO = "UpdateClientInfo";
    public static final String LOGIN_UUID = "login_uuid";
    public static final String LAST_GET_SERVER_TIME = "LAST_GET_SERVER_TIME";
    public static final String SETTING_AUDIO2TEXT_SWITCH = "setting_audio2text_switch";

    public final static String EXPAND_BUTTON_IS_OLD_PREF = "ExpandButtonIsOldPref";
    public final static String SHORT_VIDEO_IS_OLD_PREF   = "ShortVideoIsOldPref";
    /**
     * 上一次获取所有 settings 的时间
     */
    public static final String LAST_GET_ALL_SETTINGS_TIME = "lastGetAllSettingsTime";
    public static final String CUSTOM_SETTINGS_KEY_SET = "customSettingsKeySet";

    public static final String HAVE_SET_LOGISTICS_TOP = "haveSetLogisticsTop";
    public static final String IS_UPLOAD_TAG_LOG = "IS_UPLOAD_TAG_LOG";

    public static final String FEEDBACK_LAST_TIME   = "FeedbackLastTime";
    public static final String FEEDBACK_CONTACT = "FeedbackContact";
    public static final String FEEDBACK_CONTACT_SHOW_DIALOG = "FbShowDialog";
    public static final String FEEDBACK_CUTSTOM_INFO = "FbCustomInfo";

    public static final String LOGIN_SUCCESS_ADDRESS                = "login_success_address";
    public static final String LOGIN_SUCCESS_ADDRESS_SET_TIME       = "login_success_address_set_time";

    public static final String GIF_SEARCH_LAST_MODIFIED_TIME        = "GifSearchLastModifiedTime";
    public static final String SHOW_GIF_SEARCH_RED_POINT            = "SHOW_GIF_SEARCH_RED_POINT";
    public static final String SHOW_GIF_SEARCH_GUIDE                = "SHOW_GIF_SEARCH_GUIDE";

    public static final String TRIBE_DATA_JSON = "tribe_data_json";
    public static final String TRIBE_QRCODE_LINK = "tribe_qrcode_link";
    public static final String SHOW_TRIBE_MEMBER_NICK = "showTribeMemberNick";
    public static final String TIME_REQUEST_TRIBE_DATA = "time_request_tribe_data";
    public static final String CURRENT_OPEN_GROUP = "current_open_group";
    public static final String USER_IDENTITY_FLAG   = "user_identity_flag";

    private static final String IS_FIRST_LOGIN = "isFirstLogin";
    /**
     * Name of the marker file that createFirstLoginFile creates under
     * StorageConstant.getFilePath().
     */
    private static final String FIRST_LOGIN_FILE_NAME = "firstLogin";

    /**
     * 抽屉内容View
     */
    public static final String DRAWER_CONTENT = "DRAWER_CONTENT";

    public static final String UITHREAD_CHECK_CRASHED = "uithreadCheckCrashed";


    public static final String SHOW_TYPE_UPONINPUT             = "showTypeUponInput";
    public static final String SHOW_TYPE_UNDERINPUT            = "showTypeUnderInput";
    public static final String SHOW_TYPE_CHATTOP               = "showTypeChatTop";
    public static final String SHOW_TYPE_DIALOG                = "showTypeDialog";
    public static final String SHOW_TYPE_CONTENT               = "showTypeContent";

    public static final String SHOW_TYPE_UPONINPUT_TMP             = "showTypeUponInputTmp";
    public static final String SHOW_TYPE_UNDERINPUT_TMP            = "showTypeUnderInputTmp";
    public static final String SHOW_TYPE_CHATTOP_TMP               = "showTypeChatTopTmp";
    public static final String SHOW_TYPE_DIALOG_TMP                = "showTypeDialogTmp";

    public static final String IS_FIRST_SEE_ROBOT_NEW  = "isFirstSeeRobotNew";
    public static final String IS_FIRST_SEE_SERVER_ROBOT  = "isFirstSeeServerRobot";

    public static final String CHAT_ROBOT_LAST_QUERY_PARAM  = "chatRobotLastQueryParam";
    public static final String CHAT_ROBOT_SUBSCRIBE_RELATION  = "SubscribeBotsRelation";
    public static final String CHAT_ROBOT_PUSH_RELATION  = "PushBotsRelation";

    public static final String WX_CRASH = "WX_CRASH_";

    public static final String VIDEO_CHAT_ITEM_NEW    = "VIDEOCHATITEMNEW";

    public static boolean isAsync = true;


    /**
     * Cache of named preference files, filled by getPreferences. If two threads miss at the same
     * time, both may open the file, and the later put replaces the earlier entry.
     */
    private static final ConcurrentHashMap<String, SharedPreferences> sSharedPrefs = new ConcurrentHashMap<String, SharedPreferences>();

    /**
     * Handle to the default "ywPrefsTools" file, set on first use by getDefaultPreferences. It is
     * kept apart from sSharedPrefs, so getPreferences(context, "ywPrefsTools") fills a separate
     * cache slot.
     */
    private static SharedPreferences defalultSprefs = null;

    /**
     * 按名称获取 SharedPreferences，并缓存
     */
    public static SharedPreferences getPreferences(Context context, String prefName) {
        // Fast path: a file opened earlier is returned without touching the Context.
        SharedPreferences sReturnValue = sSharedPrefs.get(prefName);
        if (sReturnValue != null) {
            return sReturnValue;
        }

        // If opening fails, the stack trace is printed and the method returns null instead of
        // throwing, so callers must handle a null result.
        try {
            sReturnValue = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only successful lookups are cached, because ConcurrentHashMap refuses null values; a
        // failed name is tried again on the next call.
        if (sReturnValue != null) {
            sSharedPrefs.put(prefName, sReturnValue);
        }
        return sReturnValue;
    }


    /**
     * 获取一个应用范围内的preferences
     */
    public static SharedPreferences getDefaultPreferences(Context context) {

        // Once this field is set it is never cleared, so the context passed on later calls is
        // ignored.
        if (IMPrefsTools.defalultSprefs != null)
            return IMPrefsTools.defalultSprefs;

        IMPrefsTools.defalultSprefs = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);

        return IMPrefsTools.defalultSprefs;
    }


    /**
     * 设置用户的配置属性
     */
    public static void setLongPrefs(Context context, String privateKey, long value) {
        // apply() gives no success result; the new value can be read back at once, but the disk
        // write may still be pending.
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        prefsPrivateEditor.putLong(privateKey, value);
        prefsPrivateEditor.apply();

    }

    /**
     * 获取用户配置属性
     */
    public static long getLongPrefs(Context context, String privateKey) {
        // An absent key reads as 0, so a stored 0 and a missing key look the same.
        return getLongPrefs(context, privateKey, 0);
    }

    /**
     * 获取用户配置属性
     */
    public static long getLongPrefs(Context context, String privateKey, long defaultValue) {
        // getLong throws ClassCastException if the key holds a value of another type, for example
        // one written by setIntPrefs.
        final SharedPreferences prefsPrivate = getDefaultPreferences(context);

        return prefsPrivate.getLong(privateKey, defaultValue);
    }


    /**
     * 设置用户的配置属性
     */
    public static void setBooleanPrefs(Context context, String privateKey, boolean value) {
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        prefsPrivateEditor.putBoolean(privateKey, value);
        prefsPrivateEditor.apply();
    }

    /**
     * 获取用户配置属性
     */
    public static boolean getBooleanPrefs(Context context, String privateKey) {
        // An absent key reads as false.
        return getBooleanPrefs(context, privateKey, false);
    }

    /**
     * 获取用户配置属性
     */
    public static boolean getBooleanPrefs(Context context, String privateKey, boolean defaultValue) {
        final SharedPreferences prefsPrivate = getDefaultPreferences(context);

        return prefsPrivate.getBoolean(privateKey, defaultValue);
    }

    /**
     * 设置用户的配置属性
     */
    public static boolean setStringPrefs(Context context, String privateKey, String value) {
        // Returns false and writes nothing when the key is null or empty or the value is null.
        // True means the write was queued with apply(), not that it reached disk.
        if (TextUtils.isEmpty(privateKey) || value == null)
            return false;
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        prefsPrivateEditor.putString(privateKey, value);
        prefsPrivateEditor.apply();
        return true;
    }

    /**
     * 设置用户的配置属性不做apply处理
     */
    public static boolean putStringNoApply(Editor prefsPrivateEditor, String privateKey, String value) {
        // Checks the same way as setStringPrefs but leaves saving to the caller. This lets several
        // keys go out in one batch, for example getEditor, then two putStringNoApply calls, then a
        // single apply().
        if (TextUtils.isEmpty(privateKey) || value == null)
            return false;
        prefsPrivateEditor.putString(privateKey, value);
        return true;
    }

    /**
     * 获取用户配置属性
     */
    public static String getStringPrefs(Context context, String privateKey) {
        // An absent key reads as an empty string rather than null.
        return getStringPrefs(context, privateKey, "");
    }

    /**
     * 获取用户配置属性
     */
    public static String getStringPrefs(Context context, String privateKey, String defaultValue) {
        final SharedPreferences prefsPrivate = getDefaultPreferences(context);

        return prefsPrivate.getString(privateKey, defaultValue);
    }

    /**
     * 删除用户配置属性
     */
    public static void removePrefs(Context context, String privateKey) {
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        // Removing a key that is absent has no effect.
        prefsPrivateEditor.remove(privateKey);
        prefsPrivateEditor.apply();
    }

    /**
     * 设置用户整形的配置属性
     */
    public static void setIntPrefs(Context context, String privateKey, int value) {
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        prefsPrivateEditor.putInt(privateKey, value);
        prefsPrivateEditor.apply();
    }

    /**
     * 获取Editor对象
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new Editor. Its changes stay invisible until the caller calls
        // apply() or commit() on that same Editor.
        return getDefaultPreferences(context).edit();
    }

    /**
     * 获取用户整形的配置属性
     */
    public static int getIntPrefs(Context context, String privateKey) {
        // An absent key reads as 0; getInt throws ClassCastException if the key holds a long or
        // another type.
        return getIntPrefs(context, privateKey, 0);
    }

    /**
     * 获取用户配置属性
     */
    public static int getIntPrefs(Context context, String privateKey, int defaultValue) {
        final SharedPreferences prefsPrivate = getDefaultPreferences(context);

        return prefsPrivate.getInt(privateKey, defaultValue);
    }

    /**
     * Creates two empty marker files: one under StorageConstant.getFilePath() and one at
     * StorageConstant.ROOT + "/.sys/firstLogin". Missing parent directories are made first,
     * because createNewFile throws IOException when its parent is missing. Existing files are left
     * as they are. Any exception is printed and swallowed, so the second file is skipped if the
     * first step fails.
     */
    private static void createFirstLoginFile() {
        try {
            File file = new File(StorageConstant.getFilePath(),
                    FIRST_LOGIN_FILE_NAME);
            if (!file.exists()) {
                File filePath = new File(StorageConstant.getFilePath());
                if (!filePath.exists())
                    filePath.mkdirs();
                file.createNewFile();
            }
            // The second marker is handled the same way, independently of whether the first one
            // already existed.
            File file1 = new File(StorageConstant.ROOT + "/.sys/firstLogin");

            if (!file1.exists()) {
                File sysPath = new File(StorageConstant.ROOT + "/.sys");
                if (!sysPath.exists())
                    sysPath.mkdirs();
                file1.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores a string set under the key in the default file with apply(), the same way as the
     * scalar setters.
     */
    public static void setStringSetValue(Context context, String key, Set<String> value) {
        final Editor prefsPrivateEditor = getDefaultPreferences(context).edit();
        prefsPrivateEditor.putStringSet(key, value);
        prefsPrivateEditor.apply();
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        final SharedPreferences prefsPrivate = getDefaultPreferences(context);

        // The null default lets callers tell an absent key from a stored empty set.
        return prefsPrivate.getStringSet(key, null);
    }
}
