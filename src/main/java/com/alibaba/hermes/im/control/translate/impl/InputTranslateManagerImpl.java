/*
 * Stores the current user's settings for translating outgoing messages: an on/off switch and, per
 * conversation, a source and target language pair. The constructor queues registration of the
 * "input_config" table with the database cache. Config reads and writes then go through
 * DbOperation's synchronized static helpers, keyed by the user id joined with the group
 * conversation id or the peer id. Each change first notifies the registered listeners on the
 * caller's thread and then updates the server in a background task through BizTranslation. Reads
 * run as a database task and hand their result to a callback.
 */
package com.alibaba.hermes.im.control.translate.impl;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.annotation._DB_PERSONAL;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

public class InputTranslateManagerImpl implements TranslateManager.InputTranslateManager {

    /**
     * Prefix of every database key and the user id sent with every server update.
     */
    private String mSelfAliId;

    private ArrayList<TranslateManager.InputStateChangeListener> mInputStateChangeListeners;

    /**
     * Leaves both fields null, which is why the listener loops below check the list for null.
     */
    private InputTranslateManagerImpl() {

    }


    public InputTranslateManagerImpl(String selfAliId) {
        mSelfAliId = selfAliId;
        mInputStateChangeListeners = new ArrayList<>();
        // Registration is queued with fireDbAsync, so the constructor returns without touching the
        // database.
        asyncInitDB();
    }


    private void asyncInitDB() {
        Async.on(() -> {
            DbOperation tempOperation = new DbOperation();
            DatabaseCache.getInstance().declareColumnsClass(tempOperation);
            return null;
        }).fireDbAsync();
    }

    /**
     * The annotations give the table its name and mark it not personal, and the constants are its
     * column names. Rows stay apart per user only because each key starts with the user id.
     */
    @_DB_PERSONAL(isPersonal = false)
    @_DB_TABLE(name = InputTranslateManagerImpl.DbOperation._DB_NAME)
    public interface DbConstants {

        String CONVERSATION_ID = "conv_id";
        String CONFIG_FROM = "config_from";
        String CONFIG_TO = "config_to";

    }

    public static class DbOperation implements ApiTableClazzDeclare {

        static final String _DB_NAME = "input_config";
        /**
         * Fetches at most one row (limit 0,1) whose conv_id equals the bound key.
         */
        private static final String SQL = "SELECT * FROM " + _DB_NAME + " WHERE " +
                DbConstants.CONVERSATION_ID + "=? limit 0,1";

        /**
         * Static synchronized, so every read and write of this table made through DbOperation is
         * serialized on the class lock.
         */
        private static synchronized void setInputTranslationConfig(String selfAliId, String aliId, String cId, String from, String to) {
            String cIdKey;
            // Group conversations are keyed by conversation id and all others by peer id. For
            // example, user "u1" chatting with "u2" gets key "u1u2", and in group "g9" gets
            // "u1g9". The getter builds its key the same way, so the two must stay in step.
            if (ImUtils.isTribe(cId)) {
                cIdKey = selfAliId + cId;
            } else {
                cIdKey = selfAliId + aliId;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(DbConstants.CONVERSATION_ID, cIdKey);
            contentValues.put(DbConstants.CONFIG_FROM, from);
            contentValues.put(DbConstants.CONFIG_TO, to);
            // The where clause conv_id=? with the same key is passed so the stored row for this
            // conversation is matched.
            SQLiteOpenManager.getInstance().doSaveDataAction(_DB_NAME, contentValues, DbConstants.CONVERSATION_ID + "=?", new String[]{cIdKey});
        }

        @Nullable
        private static synchronized Pair<LanguageModel, LanguageModel> getInputTranslationConfig(String selfAliId, String aliId, String cId) {
            Cursor cursor = null;
            try {
                String cIdKey;
                if (ImUtils.isTribe(cId)) {
                    cIdKey = selfAliId + cId;
                } else {
                    cIdKey = selfAliId + aliId;
                }
                cursor = SQLiteOpenManager.getInstance().doQueryDataAction(SQL, new String[]{cIdKey});
                if (cursor.moveToNext()) {

                    String configFrom = cursor.getString(cursor.getColumnIndex(DbConstants.CONFIG_FROM));
                    String configTo = cursor.getString(cursor.getColumnIndex(DbConstants.CONFIG_TO));
                    if (TextUtils.isEmpty(configFrom) || TextUtils.isEmpty(configTo)) {
                        return null;
                    }
                    Application application = SourcingBase.getInstance().getApplicationContext();
                    return new Pair<>(LanguageModelHelper.languageModelSendFrom(application, configFrom),
                            LanguageModelHelper.languageModelSendTo(application, configTo));
                }
                return null;
            } catch (Exception e) {
                // Any failure is reported with the ids and the exception message. In debug mode it
                // is then rethrown, and otherwise null is returned.
                ImUtils.monitorUT("GetInputTranslationConfigErrorMonitor", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", aliId).addMap("cId", cId).addMap("e", e.getMessage()));
                if (ImDebug.debug()) {
                    throw new RuntimeException(e);
                }
                return null;
            } finally {
                // Runs on every path, including the early null returns inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public ArrayList<Class<?>> getTableClazzDeclare() {
            // Only DbConstants is declared, which is the class whose annotations define the table.
            ArrayList<Class<?>> resultList = new ArrayList<>(2);
            resultList.add(DbConstants.class);
            return resultList;
        }


    }


    @Override
    public void onInputTranslateAutoOpen(final String aliId, final String cId) {
        TranslateUtil.setInputTranslateOpen(mSelfAliId, true);

        if (mInputStateChangeListeners != null) {
            for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                listener.onInputTranslateAutoOpen(aliId, cId);
            }
        }

        Async.on(() -> BizTranslation.getInstance().setSendMsgTranslateSwitchConfig(mSelfAliId, true)).fireNetworkAsync();

    }

    @Override
    public void onInputTranslateManualToggle(final boolean isOpen) {
        // Unlike auto open, this passes the user's explicit choice to the same three steps.
        TranslateUtil.setInputTranslateOpen(mSelfAliId, isOpen);

        if (mInputStateChangeListeners != null) {
            for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                listener.onInputTranslateManualToggle(isOpen);
            }
        }

        Async.on(() -> BizTranslation.getInstance().setSendMsgTranslateSwitchConfig(mSelfAliId, isOpen)).fireNetworkAsync();
    }

    @Override
    public void addInputStateChangeListener(TranslateManager.InputStateChangeListener listener) {
        mInputStateChangeListeners.add(listener);
    }

    @Override
    public void removeInputStateChangeListener(TranslateManager.InputStateChangeListener listener) {
        mInputStateChangeListeners.remove(listener);
    }

    @Override
    public void getInputTranslationConfig(final String aliId, final String cId, final AFunc1<Pair<LanguageModel, LanguageModel>> action) {
        // The query runs through fireDbAsync. The callback receives whatever the query returns,
        // including null, and it is skipped when action is null.
        Async.on(() -> DbOperation.getInputTranslationConfig(mSelfAliId, aliId, cId))
                .success(languageModelLanguageModelPair -> {
                    if (action != null) {
                        action.call(languageModelLanguageModelPair);
                    }
                }).fireDbAsync();
    }

    @Override
    public void setInputTranslationConfig(final String aliId, final String cId,
                                          final String from, final String to, final boolean isSent2Server) {
        // Returns before notifying or saving anything, so a partial language pair is never stored.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }

        // Listeners hear of the new pair before it is written, since the write happens later in a
        // background task.
        if (mInputStateChangeListeners != null) {
            for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                listener.onLanguageSelectChangedListener(from, to);
            }
        }

        // Saving and the optional server update run together in one fireNetworkAsync task. The
        // server call gets the peer id rather than the conversation id, even for groups.
        Async.on(() -> {
            DbOperation.setInputTranslationConfig(mSelfAliId, aliId, cId, from, to);
            if (isSent2Server) {
                BizTranslation.getInstance().setSendMsgLanguageTranslateTarget(mSelfAliId, aliId, from, to);
            }
            return null;
        }).fireNetworkAsync();
    }

}
