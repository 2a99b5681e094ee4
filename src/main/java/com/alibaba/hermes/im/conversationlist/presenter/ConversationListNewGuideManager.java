/*
 * Tracks which new-user guides of the conversation list have been shown, using boolean flags in
 * the app cache preferences file _SP_NAME. The long-press and multi-account flags are also held in
 * memory: each is read lazily from preferences once and afterwards answered from its field. The
 * set methods overwrite those fields without writing preferences. The InCache methods write
 * preferences without touching the fields. One shared instance is reached through getInstance.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

public class ConversationListNewGuideManager {

    private static final String _displayNewGuideLongPressCachePreKey = "cl_new_guide_longpress_display_key";
    private static final String _displayNewGuideArchiveCachePreKey = "cl_new_guide_archive_display_key";
    private static final String _displayNewGuideMultiAccountCachePreKey = "cl_new_guide_multiaccount_key";
    private static final String _FILTER_UPGRADE_Cache_Key = "cl_new_guide_filter_upgrade_display_key";
    public static final String _SP_NAME = "_conversation_list_new_guide_confg";

    /**
     * Null means not yet loaded; after the first read, the field answers hasShowGuide instead of
     * the preference.
     */
    private Boolean mHasShow = null;
    private Boolean mHasShowMultiAccount = null;

    public static class ConversationListNewGuideInstance {
        private static final ConversationListNewGuideManager INSTANCE = new ConversationListNewGuideManager();

        private ConversationListNewGuideInstance() {
        }
    }

    public static ConversationListNewGuideManager getInstance() {
        return ConversationListNewGuideInstance.INSTANCE;
    }

    /**
     * Loads the long-press flag once, defaulting to false; later preference writes are not seen
     * here unless setShowGuide updates the field.
     */
    public boolean hasShowGuide(Context context) {

        if (mHasShow == null) {
            mHasShow = AppCacheSharedPreferences.getCacheBoolean(context, _SP_NAME, _displayNewGuideLongPressCachePreKey, false);
        }
        return mHasShow;
    }

    public boolean hasShowMultiAccountGuide(Context context) {

        if (mHasShowMultiAccount == null) {
            mHasShowMultiAccount = AppCacheSharedPreferences.getCacheBoolean(context, _SP_NAME, _displayNewGuideMultiAccountCachePreKey, false);
        }
        return mHasShowMultiAccount;
    }

    /**
     * Reads preferences directly on every call, so it sees setShowGuideMultiAccountInCache at
     * once, whereas hasShowMultiAccountGuide may answer from memory.
     */
    public boolean needShowMultiAccountGuide(Context context) {
        return !AppCacheSharedPreferences.getCacheBoolean(context, _SP_NAME, _displayNewGuideMultiAccountCachePreKey, false);
    }

    /**
     * Changes only the in-memory flag; setShowGuideLongPressInCache is what keeps it across app
     * restarts.
     */
    public void setShowGuide(Context context, boolean has) {
        mHasShow = has;
    }

    public void setMultiAccountShowGuide(Context context, boolean has) {
        mHasShowMultiAccount = has;
    }


    /**
     * Writes the archive guide flag to preferences only; no in-memory copy of it is kept.
     */
    public void setShowGuideArchiveInCache(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _displayNewGuideArchiveCachePreKey, true);
    }

    public void setShowGuideFilterUpgradeInCache(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _FILTER_UPGRADE_Cache_Key, true);
    }

    public void setShowGuideLongPressInCache(Context context) {

        AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _displayNewGuideLongPressCachePreKey, true);
    }

    public void setShowGuideMultiAccountInCache(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _displayNewGuideMultiAccountCachePreKey, true);
    }
}
