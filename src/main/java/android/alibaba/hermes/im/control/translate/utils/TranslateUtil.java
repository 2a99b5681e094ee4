/*
 * Stores per-account translation flags in the "_translate_config" preference file. Each key joins
 * a fixed prefix with the current login id, and the guide key also includes the source and target
 * languages. An in-memory switch, not persisted, can turn off input translation and its guide
 * whatever the stored values are. Two static caches hold the last guide-shown result so a true
 * value skips the preference read.
 */
package android.alibaba.hermes.im.control.translate.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;

import com.alibaba.android.sourcingbase.SourcingBase;

public class TranslateUtil {

    /**
     * Defaults to true and resets with the process. When false, input-translation checks return
     * false without reading preferences.
     */
    private static boolean sEnableInputTranslate = true;

    private static final String _CONFIG_KEY_PREFIX = "_config_key";
    private static final String _SHOW_INPUT_GUIDE_KEY_PREFIX = "_show_input_guide_key";
    private static final String _SHOW_RECEIVE_GUIDE_KEY_PREFIX = "_show_receive_guide_key";
    private static final String CONFIG_FILE_NAME = "_translate_config";

    private TranslateUtil() {
    }

    public static void setEnableInputTranslate(boolean enableInputTranslate) {
        sEnableInputTranslate = enableInputTranslate;
    }

    public static boolean isEnableInputTranslate() {
        return sEnableInputTranslate;
    }

    /**
     * For example, login id "abc" gives "_config_keyabc". The setting is stored per account.
     */
    private static String getConfigKey() {
        final String name = MemberInterface.getInstance().getCurrentAccountLoginId();
        return _CONFIG_KEY_PREFIX + name;
    }

    private static String getInputOpenGuideShowKey() {
        final String name = MemberInterface.getInstance().getCurrentAccountLoginId();
        return _SHOW_INPUT_GUIDE_KEY_PREFIX + name;
    }

    /**
     * Source, target and login id are joined with no separator, e.g. "en", "zh", "abc" gives
     * "_show_receive_guide_keyenzhabc".
     */
    private static String getReceiveOpenGuideShowKey(String from, String to) {
        final String name = MemberInterface.getInstance().getCurrentAccountLoginId();
        return _SHOW_RECEIVE_GUIDE_KEY_PREFIX + from + to + name;
    }

    public static boolean isInputTranslateOpen() {
        // The switch is checked first, so a stored true is ignored while input translation is
        // disabled.
        return isEnableInputTranslate() && AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getConfigKey(), false);
    }

    public static void setInputTranslateOpen(boolean openInputTranslate) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getConfigKey(), openInputTranslate);
    }

    /**
     * Each cache holds one value, not keyed by account or language pair. resetOpenGuideShowCache
     * clears both so the next check reads preferences.
     */
    private static Boolean sInputOpenGuideShowCache;
    private static Boolean sReceiveOpenGuideShowCache;

    public static void resetOpenGuideShowCache() {
        sInputOpenGuideShowCache = null;
        sReceiveOpenGuideShowCache = null;
    }

    public static boolean isInputOpenGuideShow() {
        // Only a cached true short-circuits, while a cached false or null rereads preferences. The
        // current switch is still applied to the result.
        if (sInputOpenGuideShowCache != null && sInputOpenGuideShowCache) {
            return isEnableInputTranslate();
        }

        // Stores the combined result, so a disabled switch caches false even if the stored flag is
        // true.
        sInputOpenGuideShowCache = isEnableInputTranslate()
                && AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getInputOpenGuideShowKey(), false);
        return sInputOpenGuideShowCache;
    }

    /**
     * Only ever records true. Nothing here clears the flag for the account.
     */
    public static void setInputOpenGuideShow() {
        // The cache is set before writing, so later checks skip the preference read and return
        // the enable flag.
        sInputOpenGuideShowCache = true;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getInputOpenGuideShowKey(), true);
    }

    public static boolean isReceiveOpenGuideShow(String from, String to) {
        // Once true is cached, any pair returns true without checking its own key.
        if (sReceiveOpenGuideShowCache != null && sReceiveOpenGuideShowCache) {
            return sReceiveOpenGuideShowCache;
        }

        // A false result is cached but reread on the next call, because only true short-circuits.
        sReceiveOpenGuideShowCache = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getReceiveOpenGuideShowKey(from, to), false);
        return sReceiveOpenGuideShowCache;
    }

    public static void setReceiveOpenGuideShow(String from, String to) {
        // Setting the cache means later checks for every pair return true until the cache is
        // reset.
        sReceiveOpenGuideShowCache = true;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                CONFIG_FILE_NAME, getReceiveOpenGuideShowKey(from, to), true);
    }

}
