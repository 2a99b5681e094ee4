/*
 * Works on the categories of one message-center folder. The screen binds an account id and a
 * folder id, then asks for loads, unread clearing, hiding and pinning. Each method that posts an
 * event does its work in a job handed to submitJob, then posts an event on MsgBus that carries the
 * caller's time stamp, so the caller can match answers to its requests. The jobs read accountId
 * and folderId when they run, so bindFolderId must come first; cleanCategory takes its own account
 * id instead. The category lists come from the local database, which MCBizManager refreshes from
 * the server when asked.
 */
package com.daldafen.mc.bussiness.category.controller;

import android.text.format.DateUtils;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.manager.MCCategoryFolderManager;

import java.util.Collections;
import java.util.List;

/**
 * The categories of one folder of an account's message center (bound with bindFolderId): loading
 * them (stored, or fetched first), and reading, hiding and pinning them. Each request runs on a
 * worker and answers with an event that carries the caller's time stamp.
 */
public class CategoryFolderController extends BaseController {

    /**
     * Answer of loadCategories: success is true in every event posted here, and netStatus tells
     * whether the requested server fetch succeeded (true when no fetch was asked).
     */
    public static class EventLoadCategories extends MsgRoot {
        public long timeStamp;
        public boolean success;
        public String errorMsg;
        public List<MCCategory> list;
        /**
         * Relative time text for each distinct last-message time, built on the worker so rows can
         * read it instead of formatting it.
         */
        public LongSparseArray<String> formatTimeCache;
        public boolean netStatus;
        /**
         * Index in list of the last pinned category, or -1 when none is pinned.
         */
        public int lastOverHeaderIndex = -1;
    }

    public static class EventMoveOutCategory extends MsgRoot {
        public long timeStamp;
        public boolean success;
        public String errorMsg;
        public String categoryName;
        public String chineseName;
    }

    public static class EventSetOverHeadCategory extends MsgRoot {
        public long timeStamp;
    }

    public static class EventCleanCategory extends MsgRoot {
        public long timeStamp;
    }

    public static class EventCleanAllCategories extends MsgRoot {
        public long timeStamp;
    }

    public static class EventHideAllCategories extends MsgRoot {
        public long timeStamp;
    }

    public static class EventHideCategory extends MsgRoot {
        public long timeStamp;
        public String categoryName;
    }

    private final MCBizManager mcBizManager = new MCBizManager();
    private final MCCategoryFolderManager folderManager = new MCCategoryFolderManager();
    /**
     * Both are set by bindFolderId and read by the jobs when they run, not when they are
     * submitted.
     */
    private String accountId;
    private String folderId;

    public void bindFolderId(String accountId, String folderId) {
        this.accountId = accountId;
        this.folderId = folderId;
    }

    public String getBoundAccountId() {
        return accountId;
    }

    public String getFolderName() {
        // Null when no folder is found for the bound ids.
        MCCategoryFolder folder = folderManager.queryFolder(accountId, folderId, true);
        return folder != null ? folder.getChineseName() : null;
    }

    /**
     * Fetches the account's categories and brings the folder's summary up to date; with
     * blocking, on the calling thread.
     */
    public void refreshCategoriesSession(boolean blocking) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                // The account-wide refresh runs before the folder sync, so the folder summary is
                // computed from the freshly fetched categories.
                mcBizManager.refreshMCCategoriesAndLastContentAndUnread(accountId);
                mcBizManager.syncQnSessionLastContentAndTimeAndUnreadByFolder(accountId, folderId);
            }
        };
        if (blocking) {
            // With blocking, both calls run on the caller's thread before this method returns.
            job.run();
        } else {
            submitJob("refreshCategoriesSession", job);
        }
    }

    private List<MCCategory> categoriesInFolder() {
        // A category counts as hidden when its HIDE value is 1 or more; a null HIDE counts as
        // shown.
        List<MCCategory> list = DBManager.getDBProvider().queryForList(MCCategory.class,
                "ACCOUNT_ID = ? and CURRENT_FOLDER_TYPE = ? and ( HIDE IS NULL or HIDE < 1 ) ",
                new String[]{accountId, folderId}, null);
        // Sorted by MCCategory's natural ordering, in place on the list that the query returned.
        Collections.sort(list);
        return list;
    }

    /**
     * Loads the folder's categories, pinned ones first then by latest message; with
     * needNetRequest they are fetched from the server first.
     */
    public void loadCategories(final boolean isHeader, final boolean needNetRequest, final long timeStamp) {
        submitJob("loadCategories", new Runnable() {
            @Override
            public void run() {
                EventLoadCategories event = new EventLoadCategories();
                event.timeStamp = timeStamp;
                event.netStatus = true;
                if (needNetRequest) {
                    // The fetched result is used only for netStatus; the list that is posted is
                    // always read back from the database afterwards.
                    APIResult<List<MCCategory>> result = mcBizManager.getMCCategories(accountId, true);
                    mcBizManager.refreshMCCategoriesAndLastContentAndUnread(accountId);
                    // A failed fetch still posts success = true with whatever the database holds;
                    // only netStatus turns false.
                    event.netStatus = result != null && result.isSuccess();
                }
                List<MCCategory> list = categoriesInFolder();
                LongSparseArray<String> formatTimeCache = new LongSparseArray<>();
                int lastOverHead = -1;
                for (int i = 0; i < list.size(); i++) {
                    MCCategory category = list.get(i);
                    // Ends as the index of the last pinned category; if pinned categories sort
                    // first, it marks where the pinned block ends.
                    if (category.isOverHead()) {
                        lastOverHead = i;
                    }
                    Long lastTime = category.getLastTime();
                    // Each distinct time is formatted once: three categories with the same
                    // lastTime add one entry, and a null lastTime adds none.
                    if (lastTime != null && formatTimeCache.get(lastTime) == null) {
                        // Measured from the moment the job runs, e.g. "5 minutes ago", so the text
                        // does not update later by itself.
                        formatTimeCache.put(lastTime, DateUtils.getRelativeTimeSpanString(lastTime).toString());
                    }
                }
                event.success = true;
                event.list = list;
                event.formatTimeCache = formatTimeCache;
                event.lastOverHeaderIndex = lastOverHead;
                MsgBus.postMsg(event);
            }
        });
    }

    public void cleanAllUnReadInFolder(final long timeStamp) {
        submitJob("cleanAllUnReadInFolder", new Runnable() {
            @Override
            public void run() {
                mcBizManager.cleanMCCategoriesUnReadInFolder(accountId, folderId);
                EventCleanAllCategories event = new EventCleanAllCategories();
                event.timeStamp = timeStamp;
                MsgBus.postMsg(event);
            }
        });
    }

    public void cleanCategory(final String accountId, final MCCategory category, final long timeStamp) {
        submitJob("cleanCategory", new Runnable() {
            @Override
            public void run() {
                // Uses the accountId parameter, which shadows the bound field, so this can clear a
                // category of another account.
                mcBizManager.cleanMCCategoryUnRead(accountId, category.getCategoryName());
                EventCleanCategory event = new EventCleanCategory();
                event.timeStamp = timeStamp;
                MsgBus.postMsg(event);
            }
        });
    }

    public void hideCategoriesInFolder(final long timeStamp) {
        submitJob("hideCategoriesInFolder", new Runnable() {
            @Override
            public void run() {
                // Hides, in one batch, exactly the categories now visible in the folder, then
                // syncs the folder summary so it no longer counts them.
                DBManager.getDBProvider().applyBatch(MCCategory.getHideCategoriesOperations(categoriesInFolder(), true));
                mcBizManager.syncQnSessionLastContentAndTimeAndUnreadByFolder(accountId, folderId);
                EventHideAllCategories event = new EventHideAllCategories();
                event.timeStamp = timeStamp;
                MsgBus.postMsg(event);
            }
        });
    }

    public void hideCategory(final MCCategory category, final long timeStamp) {
        submitJob("hideCategory", new Runnable() {
            @Override
            public void run() {
                // Hides by name within the bound account, without checking which folder the
                // category is in.
                DBManager.getDBProvider().applyBatch(MCCategory.getHideCategoryOperations(accountId, category.getCategoryName(), true));
                mcBizManager.syncQnSessionLastContentAndTimeAndUnreadByFolder(accountId, folderId);
                EventHideCategory event = new EventHideCategory();
                event.timeStamp = timeStamp;
                // The name goes back with the event so the receiver knows which category was
                // hidden.
                event.categoryName = category.getCategoryName();
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Pins the category to the top of the folder (by the time it was pinned) or unpins it.
     */
    public void setCategoryOverHead(final MCCategory category, final boolean inOverHead, final long timeStamp) {
        submitJob("setCategoryOverHead", new Runnable() {
            @Override
            public void run() {
                // Pinning stores the current time, so pinned categories can be ordered by when
                // they were pinned; 0 is passed to unpin.
                mcBizManager.updateSetCategoryOverhead(accountId, category.getCategoryName(),
                        inOverHead ? System.currentTimeMillis() : 0L);
                EventSetOverHeadCategory event = new EventSetOverHeadCategory();
                event.timeStamp = timeStamp;
                MsgBus.postMsg(event);
            }
        });
    }
}
