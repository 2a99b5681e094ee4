/*
 * Holds the channel names compared by the referrer code, and the keys used to read channel and
 * referrer strings from `AppCacheSharedPreferences`. The three channel names are not final, so
 * they can be reassigned at runtime.
 */
package android.alibaba.support.analytics.referrer;

public class ApkChannelContants {

    public static String _PLAY_CHANNEL = "play";
    public static String _UNKNOW_CHANNEL = "unknown";
    public static String _WEBSITE_CHANNEL = "mobile";
    
    //use by channel
    public static final String _CHANNEL = "_sp_key_channel";
    public static final String _REFERRER = "_sp_referrer_key";
    
    public static final String _CHANNEL_KEY = "_sp_key_channel_key";
    public static final String _CHANNEL_AFFILIATE_KEY = "_sp_key_channel_affiliate_key";
    
    public static final String _LAST_BROAD_CASTED_CHANNEL = "_sp_key_last_broad_casted_channel";
    public static final String _LAST_BROAD_CASTED_REFERRER = "_sp_key_last_broad_casted_referrer_key";
	
}
