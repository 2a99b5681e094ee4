/*
 * Supplies DatabaseCache with the column-declaration classes of this module's tables through the
 * ApiTableClazzDeclare interface. initTable registers them at most once per instance.
 */
package com.alibaba.hermes.im.sdk.biz;

import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;

import android.alibaba.hermes.im.ImDatabaseConstants;

import java.util.ArrayList;

public class HermesDBTableCache implements ApiTableClazzDeclare {

    /**
     * Created on the first getInstance call.
     */
    private static HermesDBTableCache sInstance;

    private boolean mHasInitTable = false;

    private HermesDBTableCache(){

    }

    public static HermesDBTableCache getInstance() {
        if (sInstance == null){
            sInstance = new HermesDBTableCache();
        }
        return sInstance;
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        // A new list is built on each call, holding the table column classes in the listed order.
        ArrayList<Class<?>> classList = new ArrayList<>();
        classList.add(ImDatabaseConstants.BusinessCardColumns.class);
        classList.add(ImDatabaseConstants.TranslationColumns.class);
        classList.add(ImDatabaseConstants.ChatFlagColumns.class);
        classList.add(ImDatabaseConstants.ChatObjectHistory.class);
        classList.add(ImDatabaseConstants.ConversationRelationColumns.class);
        classList.add(ImDatabaseConstants.CompressVideoColumns.class);
        classList.add(ImDatabaseConstants.ConsumerRightsColumns.class);
        classList.add(ImDatabaseConstants.SearchMessageToBeParsedColumns.class);
        classList.add(ImDatabaseConstants.TableTribeInfoColumns.class);
        classList.add(ImDatabaseConstants.TableTribeContactColumns.class);
        classList.add(ImDatabaseConstants.TableFileUploaded.class);
        classList.add(ImDatabaseConstants.WaitForCompensationConvColumns.class);
        classList.add(ImDatabaseConstants.TableAISummaryLastRequestTime.class);
        return classList;
    }

    public void initTable() {
        // The flag makes repeat calls do nothing after the first successful declaration.
        if (!mHasInitTable) {
            DatabaseCache.getInstance().declareColumnsClass(this);
            mHasInitTable = true;
        }
    }
}
