/*
 * Drives a paged, versioned sync of one contact table for one account. sync starts requestPage
 * with no version. Each page runs on NEW_CONTACT_QUEUE, fetches up to 50 items through the
 * subclass's requestMtopApi, stores them with save2Db and then saves the page's last version. It
 * then chains the next page from that version until the response reports it is complete. A page
 * that fails gets up to 3 attempts before the callback receives false, and timings and counts from
 * every attempt go to one ImRecorder that is written when the callback fires.
 */
package com.alibaba.newcontact.async;

import android.alibaba.support.func.AFunc1;
import android.nirvana.core.async.Async;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.manager.NewContactDatabaseManager;
import com.alibaba.newcontact.sdk.pojo.NCBaseItem;
import com.alibaba.newcontact.sdk.pojo.NCBaseList;
import com.alibaba.newcontact.utils.ImRecorder;

import java.util.HashMap;
import java.util.Map;

public abstract class NewContactRequestBase<POJO_LIST extends NCBaseList<POJO>, POJO extends NCBaseItem> {
    private static final int PAGE_SIZE = 50;
    private static final int RETRY_TIMES = 3;

    private final NewContactDatabaseManager manager;
    final String selfAliId;
    private final NTableVersion.NContactTableType type;

    public NewContactRequestBase(String selfAliId, NTableVersion.NContactTableType type) {
        this.selfAliId = selfAliId;
        this.type = type;
        manager = NewContactManager.getInstance(selfAliId).getDatabaseManager();
    }

    /**
     * retryTimes counts failed attempts on the current page and resets to 0 after a success.
     * totalLocal adds up items from earlier pages, so pages of 50 and 20 items record totalCount
     * 70. startOffset is only a page label used in the recorder.
     */
    private void requestPage(final Long startVersion, final int startOffset, final ImRecorder recorder, final int retryTimes, final int totalLocal, final AFunc1<Boolean> completeCallback) {
        if(retryTimes >= RETRY_TIMES) {
            if (completeCallback != null) completeCallback.call(false);
            return;
        }
        final ImRecorder.ImRecorderData data = recorder.start("page_" + startOffset + "_retry_" + retryTimes);
        data.start();
        // A one-element array lets the worker lambda fill in the stored table version when
        // startVersion is null, and lets the success and error handlers read that resolved value.
        final Long[] stVersion = new Long[]{startVersion};
        Async.on(() -> {
            if (stVersion[0] == null) {
                stVersion[0] = manager.getTableVersion(type);
            }
            final long NT = SystemClock.elapsedRealtime();
            // The offset is always 0 and the end version is null, because paging moves the start
            // version forward instead of using the offset.
            POJO_LIST pojoList = requestMtopApi(stVersion[0], null, 0, PAGE_SIZE);
            // A null response is turned into an exception so that it takes the error path and is
            // retried.
            if(pojoList == null) throw new RuntimeException("POJO_LIST is null");
            data.addArgs("netTime", String.valueOf(SystemClock.elapsedRealtime() - NT));
            final long DT = SystemClock.elapsedRealtime();
            save2Db(getPojoMap(pojoList));
            // The version is saved after the items, so if save2Db throws, the old version stays
            // and the same page is fetched again.
            save2DbVersion(pojoList.getLastVersion());
            data.addArgs("dbTime",String.valueOf(SystemClock.elapsedRealtime() - DT));
            return pojoList;
        }).success(pojo_list -> {
            int count = 0;
            if(pojo_list.getList() != null){
                count = pojo_list.getList().size();
                data.addArgs("count",String.valueOf(count));
            }
            data.addArgs("startVersion", String.valueOf(stVersion[0]));
            data.addArgs("endVersion",String.valueOf(pojo_list.getLastVersion()));
            data.addArgs("pageIndex",String.valueOf(startOffset));
            data.addArgs("retryTimes",String.valueOf(retryTimes));
            data.addArgs("isComplete",String.valueOf(pojo_list.isComplete()));
            if (pojo_list.isComplete()) {
                recorder.addArgs("totalCount", String.valueOf(totalLocal + count));
                data.end();
                if (completeCallback != null) completeCallback.call(true);
            } else {
                // The next page starts from this page's last version, with a fresh retry count.
                requestPage(pojo_list.getLastVersion(), startOffset + 1, recorder, 0, totalLocal + count, completeCallback);
            }
        }).error(throwable -> {
            data.addArgs("error",throwable.getMessage());
            // The retry resumes from the same resolved version, and the page label restarts at 0.
            requestPage(stVersion[0], 0, recorder, retryTimes + 1, totalLocal, completeCallback);
        }).complete(() -> data.end()).fire(NAsyncQueue.NEW_CONTACT_QUEUE);
    }

    @VisibleForTesting
    @NonNull
    public Map<String, POJO> getPojoMap(NCBaseList<POJO> pojoList){
        // Null input gives an empty map instead of null. Null items are skipped, and items sharing
        // an id collapse to the last one in list order.
        if(pojoList == null || pojoList.getList() == null) return new HashMap<>(1);
        Map<String, POJO> pojoMap = new HashMap<>(pojoList.getList().size());
        for (POJO pojo : pojoList.getList()) {
            if(pojo == null) continue;
            pojoMap.put(pojo.getId(), pojo);
        }
        return pojoMap;
    }

    @AnyThread
    public void sync(final AFunc1<Boolean> completeCallback) {
        final ImRecorder recorder = ImRecorder.newInstance(SourcingBase.getInstance().getApplicationContext(), "NewContactSync_" + type.name());
        // A null start version makes the first page read the stored table version on the worker
        // thread.
        requestPage(null, 0, recorder, 0, 0, new AFunc1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                if (completeCallback != null) completeCallback.call(isSuccess);
                // The recorder is written after the caller's callback, on both success and
                // failure.
                recorder.record();
            }
        });
    }

    @NonNull
    public NewContactDatabaseManager getManager() {
        return manager;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public NTableVersion.NContactTableType getType() {
        return type;
    }

    @WorkerThread
    public void save2DbVersion(Long version) {
        manager.updateTableVersion(type, version);
    }

    @WorkerThread
    public abstract POJO_LIST requestMtopApi(Long startVersion, Long endVersion, int startOffset, int limit) throws Exception;
    @WorkerThread
    public abstract void save2Db(final Map<String, POJO> pojoMap);
}
