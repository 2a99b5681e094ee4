package com.daldafen.mc.bussiness.manager;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryEntity;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.api.MCApi;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;

/**
 * The message categories of an account: fetched from the server and kept in the MC_CATEGORY
 * table, and the per-folder figures read from it (unread count, latest message).
 */
public class MCCategoryManager extends BaseManager {

    private static final String VISIBLE = " and ( HIDE IS NULL or HIDE < 1 ) ";

    private final DBProvider dbProvider = DBManager.getDBProvider();

    /**
     * The account's subscribed categories from the server. includeHidden is passed on as the
     * request's "include_hidden" flag.
     */
    public APIResult<List<MCCategory>> requestMCCategories(String accountId, boolean includeHidden) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if (account == null) {
            return new APIResult<>();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("include_hidden", String.valueOf(includeHidden));
        APIResult<List<MCCategory>> result = MCApi.querySubscribedCategory(accountId, account, params);
        if (result != null && result.getResult() != null) {
            for (MCCategory category : result.getResult()) {
                category.setAccountId(accountId);
            }
        }
        return result;
    }

    /**
     * Stores the fetched categories: a category already stored gets the server's values but keeps
     * its local ones (unread count, latest message, top time); a new one is inserted.
     */
    public void replaceCategoriesAndKeepLocalValues(List<MCCategory> categories) {
        if (categories == null) {
            return;
        }
        for (MCCategory category : categories) {
            if (category == null || StringUtils.isEmpty(category.getAccountId())) {
                continue;
            }
            ContentValues values = MCCategory.generatorUpdateAndKeepLocalValuesContentValues(category);
            int count = dbProvider.update(MCCategory.class, values, "ACCOUNT_ID = ? and CATEGORY_NAME = ? ",
                    new String[]{category.getAccountId(), category.getCategoryName()});
            if (count <= 0) {
                dbProvider.replace(category);
            }
        }
    }

    /**
     * Sum of the unread counts of the visible categories in the folder.
     */
    public Integer queryCategoryUnReadInFolder(String accountId, String folderType) {
        List<MCCategory> categories = queryCategoriesInFolder(accountId, folderType, false);
        int unread = 0;
        for (MCCategory category : categories) {
            // Categories whose notices are off do not count.
            if (category.getUnread() != null && (category.getNoticeSwitch() == null || category.getNoticeSwitch() == 1)) {
                unread += category.getUnread();
            }
        }
        return unread;
    }

    /**
     * Whether a visible category of the folder whose notices are off has unread messages.
     */
    public boolean queryCategorySilenceUnReadInFolder(String accountId, String folderType) {
        for (MCCategory category : queryCategoriesInFolder(accountId, folderType, false)) {
            if (category.getNoticeSwitch() != null && category.getNoticeSwitch() == 0
                    && category.getUnread() != null && category.getUnread() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The category of the folder with the latest message.
     */
    public MCCategoryEntity queryLastMsgCategoryInFolder(String accountId, String folderType, boolean includeHide) {
        MCCategoryEntity last = null;
        for (MCCategory category : queryCategoriesInFolder(accountId, folderType, includeHide)) {
            if (category.getLastTime() != null && (last == null || category.getLastTime() > last.getLastTime())) {
                last = category;
            }
        }
        return last;
    }

    List<MCCategory> queryCategoriesInFolder(String accountId, String folderType, boolean includeHide) {
        String selection = "ACCOUNT_ID = ? and CURRENT_FOLDER_TYPE = ? " + (includeHide ? "" : VISIBLE);
        return dbProvider.queryForList(MCCategory.class, selection, new String[]{accountId, folderType}, null);
    }
}
