/*
 * Manages translation of outgoing chat input: switch changes and language pairs go to registered
 * listeners on the calling thread, then to the server through BizTranslation on a network-async
 * task. Each conversation's source and target language codes live in a personal SQLite table
 * declared by the nested DbOperation. The constructor registers that table on the DB-async
 * executor. Reads of a pair run on that executor and reach the caller through a callback. Every
 * conversation ID is passed through ImUtils.loginId2EnAliIntLongId before it keys a row, so reads
 * and writes match only because both apply the same conversion.
 */
package android.alibaba.hermes.im.control.translate.impl;

import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.func.AFunc1;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.annotation._DB_PERSONAL;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

public class AssistantTranslateManagerImpl implements TranslateManager.AssistantManager{

    /**
     * Listeners are called in insertion order. A listener added twice is called twice, and one
     * remove drops only its first occurrence.
     */
    private ArrayList<TranslateManager.InputStateChangeListener> mInputStateChangeListeners = new ArrayList<>();

    public AssistantTranslateManagerImpl() {
        // The table is declared on the DB-async executor, so creating the manager does no database
        // work on the calling thread.
        asyncInitDB();
    }

    private void asyncInitDB() {
        Async.on(() -> {
            DbOperation operation = new DbOperation();
            // Hands DbOperation to DatabaseCache, which gets the table classes from
            // getTableClazzDeclare; the annotations on DbConstants give the table name and the
            // personal scope.
            DatabaseCache.getInstance().declareColumnsClass(operation);
            return null;
        }).fireDbAsync();
    }

    @Override
    public void onInputTranslateManualToggle(boolean open) {
        // The local flag is written first, then listeners run synchronously, and only then is the
        // server update queued at priority 20; nothing here reverts the local flag if that call
        // fails.
        TranslateUtil.setInputTranslateOpen(open);
        if (mInputStateChangeListeners != null) {
            for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                listener.onInputTranslateManualToggle(open);
            }
        }
        Async.on(() -> BizTranslation.getInstance().setSendMsgTranslateSwitchConfig(open)).setPriority(20).fireNetworkAsync();
    }

    @Override
    public void onInputTranslateAutoOpen(String from, String to) {
        // Unlike the manual toggle, this always turns the switch on and passes the detected pair
        // to listeners, but it does not store that pair in the table.
        TranslateUtil.setInputTranslateOpen(true);
        if (mInputStateChangeListeners != null) {
            for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                listener.onInputTranslateAutoOpen(from, to);
            }
        }
        Async.on(() -> BizTranslation.getInstance().setSendMsgTranslateSwitchConfig(true)).setPriority(20).fireNetworkAsync();
    }

    @Override
    public void getInputTranslationConfig(String conversationId, AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        // The query runs off the calling thread, and the callback gets null when no row exists,
        // when either stored code is empty, or when the query throws.
        Async.on(() -> DbOperation.getInputTranslationConfig(conversationId)).success(new android.nirvana.core.async.contracts.Success<Pair<LanguageModel, LanguageModel>>() {
            @Override
            public void result(Pair<LanguageModel, LanguageModel> configModel) {
                if (callback != null) {
                    callback.call(configModel);
                }
            }
        }).fireDbAsync();
    }

    @Override
    public void setInputTranslationConfig(String conversationId, String code0, String code1) {
        // Both codes are required; if either is empty, listeners, storage and server are all left
        // untouched.
        if (!TextUtils.isEmpty(code0) && !TextUtils.isEmpty(code1)) {
            if (mInputStateChangeListeners != null) {
                for (TranslateManager.InputStateChangeListener listener : mInputStateChangeListeners) {
                    listener.onLanguageSelectChangedListener(code0, code1);
                }
            }
            // The local save runs before the server call inside one network-async task, and only
            // the target code (code1) is sent to the server.
            Async.on(() -> {
                DbOperation.setInputTranslationConfig(conversationId, code0, code1);
                BizTranslation.getInstance().setSendMsgLanguageTranslateTarget(conversationId, code1);
                return null;
            }).fireNetworkAsync();
        }
    }

    @Override
    public void addAssistantStateChangeListener(TranslateManager.InputStateChangeListener listener) {
        mInputStateChangeListeners.add(listener);
    }

    @Override
    public void removeAssistantStateChangeListener(TranslateManager.InputStateChangeListener listener) {
        mInputStateChangeListeners.remove(listener);
    }

    /**
     * 聊天输入框翻译语言配置项数据库表
     */
    @_DB_PERSONAL(isPersonal = true)
    @_DB_TABLE(name = DbOperation._DB_NAME)
    public interface DbConstants {
        /**
         * CONVERSATION_ID holds the converted ID produced by loginId2EnAliIntLongId, not the raw
         * conversation ID.
         */
        String CONVERSATION_ID = "conv_id";
        String CONFIG_FROM = "config_from";
        String CONFIG_TO = "config_to";
    }

    /**
     * TableClass
     */
    public static class DbOperation implements ApiTableClazzDeclare {
        static final String _DB_NAME = "input_config";
        /**
         * limit 0,1 returns at most one row, so if several rows ever share an ID only the first is
         * read.
         */
        private static final String SQL = "SELECT * FROM " + _DB_NAME
                + " WHERE " + DbConstants.CONVERSATION_ID + "=? limit 0,1";

        @Override
        public ArrayList<Class<?>> getTableClazzDeclare() {
            ArrayList<Class<?>> list = new ArrayList<>(2);
            list.add(DbConstants.class);
            return list;
        }

        private static Pair<LanguageModel, LanguageModel> getInputTranslationConfig(String conversationId) {
            Cursor cursor = null;
            try {
                String enId = ImUtils.loginId2EnAliIntLongId(conversationId);
                cursor = SQLiteOpenManagerPersonal.getInstance().doQueryDataAction(SQL, new String[]{enId});
                // The body returns on the first row, so this acts as an if: one row yields a pair
                // or null, and an empty cursor falls through to the final null.
                while (cursor.moveToNext()) {
                    String code0 = cursor.getString(cursor.getColumnIndex(DbConstants.CONFIG_FROM));
                    String code1 = cursor.getString(cursor.getColumnIndex(DbConstants.CONFIG_TO));
                    if (!TextUtils.isEmpty(code0) && !TextUtils.isEmpty(code1)) {
                        // Both language models are built from the application context, so they do
                        // not depend on any screen being alive.
                        Application context = SourcingBase.getInstance().getApplicationContext();
                        return new Pair<>(LanguageModelHelper.newLanguageModel(context, code0), LanguageModelHelper.newLanguageModel(context, code1));
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown when the query returns a null cursor, is
                // printed and the method returns null.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        private static void setInputTranslationConfig(String conversationId, String code0, String code1) {
            String enId = ImUtils.loginId2EnAliIntLongId(conversationId);
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbConstants.CONVERSATION_ID, enId);
            contentValues.put(DbConstants.CONFIG_FROM, code0);
            contentValues.put(DbConstants.CONFIG_TO, code1);
            // The where clause matches rows by the same converted ID that the query uses, so a
            // later read finds this conversation's codes.
            SQLiteOpenManagerPersonal.getInstance().doSaveDataAction(_DB_NAME, contentValues,
                    DbConstants.CONVERSATION_ID + "=?", new String[]{enId});
        }
    }
}
