/*
 * Runs the message center for one account, keyed by its long nick. Server calls go through MCApi
 * with the account resolved from that id, and results are written to the category table through
 * the DBProvider and the category, sub-type, folder and message managers. A typical write updates
 * one category row and then asks the folder manager to recompute that folder's summary, so both
 * stay in step. Local reads wrap the found value in an APIResult; remote calls pass the server's
 * result on, or an empty APIResult when the account cannot be resolved.
 */
package com.daldafen.mc.bussiness.manager;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MessageBizList;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.api.MCApi;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message-center business of an account (by long nick): its categories (server and
 * MC_CATEGORY table), their sub-types and subscriptions, the messages of a category, unread
 * counts and the folder summaries.
 */
public class MCBizManager extends BaseManager {

    private final DBProvider dbProvider = DBManager.getDBProvider();
    private final MCCategoryManager categoryManager = new MCCategoryManager();
    private final MCCategorySubTypeManager subTypeManager = new MCCategorySubTypeManager();
    private final MCCategoryFolderManager folderManager = new MCCategoryFolderManager();
    private final MessageManager messageManager = new MessageManager();

    /**
     * An empty id gives null without asking the account service; callers then return an empty
     * APIResult.
     */
    private static IAccount account(String accountId) {
        return StringUtils.isEmpty(accountId) ? null : CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
    }

    /**
     * Success is true exactly when the value is non-null, so an empty list counts as success while
     * a missing row does not.
     */
    private static <T> APIResult<T> result(T value) {
        APIResult<T> result = new APIResult<>();
        result.setSuccess(value != null);
        result.setResult(value);
        return result;
    }

    // ----------------------------------------------------------------- categories

    public MCCategory queryCategory(long userId, String topic) {
        // Resolves the numeric user id to its long nick, then queries by that; an unknown user
        // gives null.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        return account != null ? queryCategory(account.getLongNick(), topic) : null;
    }

    /**
     * With either argument empty, no query runs and the result is null.
     */
    private MCCategory queryCategory(String accountId, String categoryName) {
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(categoryName)) {
            return null;
        }
        return dbProvider.queryForObject(MCCategory.class, "ACCOUNT_ID = ? and CATEGORY_NAME = ? ",
                new String[]{accountId, categoryName});
    }

    /**
     * The stored category; fetched from the server (and stored) when it is not stored yet.
     */
    public APIResult<MCCategory> getMCCategory(String accountId, String categoryName) {
        MCCategory category = queryCategory(accountId, categoryName);
        if (category != null) {
            return result(category);
        }
        // Only reached when no row exists for the pair. A server result with a value is stored
        // through replaceCategoriesAndKeepLocalValues, which inserts it because its update matches
        // no row.
        APIResult<MCCategory> remote = requestCategoryDetail(accountId, categoryName);
        if (remote != null && remote.getResult() != null) {
            categoryManager.replaceCategoriesAndKeepLocalValues(java.util.Collections.singletonList(remote.getResult()));
        }
        // The server result is returned as is, including a failed or empty one.
        return remote;
    }

    public APIResult<MCCategory> requestCategoryDetail(String accountId, String categoryName) {
        IAccount account = account(accountId);
        if (account == null || StringUtils.isEmpty(categoryName)) {
            return new APIResult<>();
        }
        Map<String, String> params = new HashMap<>();
        params.put("topic", categoryName);
        APIResult<MCCategory> result = MCApi.getCategoryDetail(null, account, categoryName, params);
        if (result != null && result.getResult() != null) {
            // Sets the account id so that a later store keys the row under this account;
            // replaceCategoriesAndKeepLocalValues skips categories with an empty account id.
            result.getResult().setAccountId(accountId);
        }
        return result;
    }

    /**
     * The stored categories of the account; with onlySubscribed, the hidden ones are left out.
     */
    public APIResult<List<MCCategory>> getMCCategories(String accountId, boolean onlySubscribed) {
        // A row counts as visible when HIDE is null or below 1. The leading space of the appended
        // clause keeps the SQL well formed.
        String selection = "ACCOUNT_ID = ? " + (onlySubscribed ? " and ( HIDE IS NULL or HIDE < 1 ) " : "");
        List<MCCategory> list = dbProvider.queryForList(MCCategory.class, selection, new String[]{accountId}, null);
        return result(list);
    }

    /**
     * The categories the account can subscribe to but has not, from the server.
     */
    public APIResult<List<MCCategory>> getUnSubscribedMCCategoryList(String accountId) {
        IAccount account = account(accountId);
        if (account == null) {
            return new APIResult<>();
        }
        // Same search call as getCategoriesByKeyword, but sent with no keyword or page parameters.
        return MCApi.requestSearchCategories(accountId, account, new HashMap<String, String>());
    }

    /**
     * Stored categories whose name contains the keyword; with visibleOnly, hidden ones are left
     * out.
     */
    public List<MCCategory> getMCCategoriesByKeywordFromLocal(String accountId, String keyword, boolean visibleOnly) {
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(keyword)) {
            // An empty keyword returns an empty list instead of matching every category through
            // LIKE '%%'.
            return new ArrayList<>();
        }
        String selection = "ACCOUNT_ID = ? and CHINESE_NAME LIKE ? " + (visibleOnly ? " and ( HIDE IS NULL or HIDE < 1 ) " : "");
        // The keyword is wrapped in % for a substring match on the display name, e.g. "rder"
        // matches "Order"; a % or _ inside the keyword still acts as a wildcard.
        return dbProvider.queryForList(MCCategory.class, selection, new String[]{accountId, "%" + keyword + "%"}, null);
    }

    /**
     * Categories matching the keyword, from the server, one page at a time.
     */
    public APIResult<List<MCCategory>> getCategoriesByKeyword(String keyword, String accountId, int pageNum) {
        IAccount account = account(accountId);
        if (account == null) {
            return new APIResult<>();
        }
        Map<String, String> params = new HashMap<>();
        params.put("key_word", keyword);
        params.put("page_num", String.valueOf(pageNum));
        return MCApi.requestSearchCategories(accountId, account, params);
    }

    /**
     * Fetches the categories and stores them, then brings the folder summaries up to date.
     */
    public void refreshMCCategoriesAndLastContentAndUnread(String accountId) {
        // Passes includeHidden as true, so hidden categories are requested as well and their
        // stored rows are refreshed too.
        APIResult<List<MCCategory>> result = categoryManager.requestMCCategories(accountId, true);
        if (result != null && result.isSuccess() && result.getResult() != null) {
            categoryManager.replaceCategoriesAndKeepLocalValues(result.getResult());
            for (MCCategory category : result.getResult()) {
                // The folder summary is recomputed once per category, so a folder holding three
                // fetched categories is recomputed three times; categories without a folder type
                // are skipped.
                if (category.getCurrentFolderType() != null) {
                    folderManager.updateFolderLastContentAndTimeAndUnRead(accountId, category.getCurrentFolderType());
                }
            }
        }
    }

    public void syncQnSessionLastContentAndTimeAndUnreadByFolder(String accountId, String folderType) {
        folderManager.updateFolderLastContentAndTimeAndUnRead(accountId, folderType);
    }

    /**
     * Forgets the account's unread counts, so that they are counted afresh.
     */
    public void resetAccountSessions(String accountId) {
        // Zeroes the unread value of all of the account's categories in one statement; folder
        // summaries are not recomputed here.
        dbProvider.update(MCCategory.class, MCCategory.generatorUnreadContentValues(0), "ACCOUNT_ID = ? ", new String[]{accountId});
    }

    /**
     * Marks the category read on the server when the account resolves, then zeroes the local count
     * whatever the server call did. Finally it recomputes the category's folder summary.
     */
    public void cleanMCCategoryUnRead(String accountId, String categoryName) {
        IAccount account = account(accountId);
        if (account != null) {
            Map<String, String> params = new HashMap<>();
            params.put("topic", categoryName);
            MCApi.readAllMessages(account, params);
        }
        dbProvider.update(MCCategory.class, MCCategory.generatorUnreadContentValues(0),
                "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", new String[]{accountId, categoryName});
        // Re-read after the update to learn the folder type; a missing row skips the folder step.
        MCCategory category = queryCategory(accountId, categoryName);
        if (category != null && category.getCurrentFolderType() != null) {
            folderManager.updateFolderLastContentAndTimeAndUnRead(accountId, category.getCurrentFolderType());
        }
    }

    public void cleanMCCategoriesUnReadInFolder(String accountId, String folderType) {
        // Hidden categories are included, and only those with a positive count are cleared. Each
        // one also recomputes the folder, and the final call covers the case where none had any
        // unread messages.
        for (MCCategory category : categoryManager.queryCategoriesInFolder(accountId, folderType, true)) {
            if (category.getUnread() != null && category.getUnread() > 0) {
                cleanMCCategoryUnRead(accountId, category.getCategoryName());
            }
        }
        folderManager.updateFolderLastContentAndTimeAndUnRead(accountId, folderType);
    }

    public APIResult<Boolean> updateCategoryNoticeSwitch(MCCategory category, boolean noticeOn, boolean isPullDown) {
        // The switch is sent for the category's sub types. The local switch column changes only
        // after the server reports success.
        APIResult<Boolean> result = subTypeManager.requestUpdateSubTypesSubscribe(category.getAccountId(),
                category.getCategoryName(), subTypesOf(category), noticeOn);
        if (result != null && result.isSuccess()) {
            dbProvider.update(MCCategory.class, MCCategory.generatorNoticeSwitchContentValues(noticeOn),
                    "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", new String[]{category.getAccountId(), category.getCategoryName()});
        }
        // A null server result becomes an empty APIResult, so callers need no null check.
        return result != null ? result : new APIResult<Boolean>();
    }

    /**
     * Prefers the sub types carried on the category object, and falls back to the stored ones when
     * that list is null or empty.
     */
    private List<MsgSubScribe> subTypesOf(MCCategory category) {
        List<MsgSubScribe> subTypes = category.getMsgSubScribes();
        if (subTypes == null || subTypes.isEmpty()) {
            subTypes = subTypeManager.querySubTypeListByCategoryName(category.getAccountId(), category.getCategoryName());
        }
        return subTypes;
    }

    public void updateSetCategoryOverhead(String accountId, String categoryName, long overheadTime) {
        // Stores overheadTime as given; no folder summary is recomputed.
        dbProvider.update(MCCategory.class, MCCategory.generatorOverheadTimeContentValues(overheadTime),
                "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", new String[]{accountId, categoryName});
    }

    // ----------------------------------------------------------------- sub types

    public APIResult<List<MsgSubScribe>> getMCCategoriesSubTypes(String accountId, String categoryName) {
        return result(subTypeManager.querySubTypeListByCategoryName(accountId, categoryName));
    }

    /**
     * Fetches the category's sub types and stores them.
     */
    public APIResult<List<MsgSubScribe>> refreshMCCategoriesSubTypes(String accountId, String categoryName) {
        // The server answers with a pair; only its second element, the sub-type list, is stored
        // and returned.
        APIResult<Pair<String, List<MsgSubScribe>>> remote = subTypeManager.requestSubTypes(accountId, categoryName);
        APIResult<List<MsgSubScribe>> result = new APIResult<>();
        if (remote != null && remote.isSuccess() && remote.getResult() != null) {
            List<MsgSubScribe> subTypes = remote.getResult().second;
            // Stored before the result is built, so a following getMCCategoriesSubTypes reads the
            // new list.
            subTypeManager.updateSubMsgTypes(accountId, categoryName, subTypes);
            result.setSuccess(true);
            result.setResult(subTypes);
        } else if (remote != null) {
            // On failure the error code and text are copied so callers see the server's reason;
            // with a null response the result stays empty.
            result.setErrorCode(remote.getErrorCode());
            result.setErrorString(remote.getErrorString());
        }
        return result;
    }

    public APIResult updateMCCategorySubTypesSubscribeInfo(String accountId, String categoryName,
                                                         List<MsgSubScribe> modifiedList, Boolean isOpen) {
        // The stored sub types are overwritten with modifiedList only after the server reports
        // success.
        APIResult result = subTypeManager.requestUpdateSubTypesSubscribe(accountId, categoryName, modifiedList, isOpen);
        if (result != null && result.isSuccess()) {
            subTypeManager.updateSubMsgTypes(accountId, categoryName, modifiedList);
        }
        return result;
    }

    public APIResult updateMCSubscription(String accountId, String categoryName, int action) {
        // The category row's HIDE column is updated only after the server reports success.
        APIResult result = subTypeManager.requestUpdateMCSubscription(accountId, categoryName, action);
        if (result != null && result.isSuccess()) {
            // Action 1 subscribes (shows) the category, action 2 stops it (hides it).
            dbProvider.update(MCCategory.class, MCCategory.generatorHideContentValues(action == 2),
                    "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", new String[]{accountId, categoryName});
        }
        return result;
    }

    // ----------------------------------------------------------------- messages

    /**
     * Fetches a page of the category's messages and stores them.
     */
    public APIResult<List<Message>> refreshMessages(MsgListQuery query) {
        APIResult<MessageBizList> remote = messageManager.requestMessages(query);
        APIResult<List<Message>> result = new APIResult<>();
        if (remote != null && remote.isSuccess() && remote.getResult() != null) {
            List<Message> messages = remote.getResult().getMessageList();
            // An empty or null page is not written but still counts as success, with that list as
            // the result.
            if (messages != null && !messages.isEmpty()) {
                messageManager.saveMessageList(messages);
            }
            result.setSuccess(true);
            result.setResult(messages);
        } else if (remote != null) {
            result.setErrorCode(remote.getErrorCode());
            result.setErrorString(remote.getErrorString());
        }
        return result;
    }

    /**
     * Catches up on the account's messages after a break in the push channel: the categories and
     * their unread counts are fetched again. True when that worked.
     */
    public boolean pullMessages(String accountId) {
        // Unlike refreshMCCategoriesAndLastContentAndUnread, this path does not recompute folder
        // summaries.
        APIResult<List<MCCategory>> result = categoryManager.requestMCCategories(accountId, true);
        if (result == null || !result.isSuccess() || result.getResult() == null) {
            return false;
        }
        categoryManager.replaceCategoriesAndKeepLocalValues(result.getResult());
        return true;
    }

    /**
     * A message pushed to the account: the category's latest message and, when asked, its unread
     * count are brought up to date, then the folder's summary.
     */
    public void updateNewPushMessage(PushMsg pushMsg, boolean addUnread) {
        if (pushMsg == null) {
            return;
        }
        String accountId = pushMsg.getAccountId();
        // The push's message type serves as the category name; a push for a category that is not
        // stored is dropped.
        MCCategory category = queryCategory(accountId, pushMsg.getMsgType());
        if (category == null) {
            return;
        }
        // Starts from the stored count, with null read as 0, so 3 becomes 4 with addUnread.
        // Without it the count is written back unchanged while the content and time are replaced.
        int unread = category.getUnread() != null ? category.getUnread() : 0;
        if (addUnread) {
            unread++;
        }
        dbProvider.update(MCCategory.class,
                MCCategory.generatorLastContentAndTimeAndUnreadValues(pushMsg.getNotifyContent(), pushMsg.getTimestamp(), unread),
                "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", new String[]{accountId, category.getCategoryName()});
        // Runs after the row update so that the folder summary sees the new content and count.
        if (category.getCurrentFolderType() != null) {
            folderManager.updateFolderLastContentAndTimeAndUnRead(accountId, category.getCurrentFolderType());
        }
    }
}
