/*
 * Keeps one stored MCCategoryFolder row per account and type in step with the category messages
 * inside it. updateFolderLastContentAndTimeAndUnRead asks the member MCCategoryManager for the
 * folder's newest category, its unread count and its silence state. It turns them into
 * ContentValues through the static builder and updates the matching row. When no row matches, it
 * builds a folder with generatorFolder, replaces it in and updates again. queryFolder and
 * queryByKeyWords read rows back, and deleteAll removes folder rows without an account filter.
 */
package com.daldafen.mc.bussiness.manager;

import android.content.ContentValues;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryEntity;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

// MC分类文件夹操作
public class MCCategoryFolderManager {

    /**
     * Supplies the latest category, the unread count and the silence state used when a folder is
     * refreshed.
     */
    protected MCCategoryManager mcCategoryManager = new MCCategoryManager();

    /**
     * Builds an unsaved folder from the given values; HIDE and NOTICE_SWITCH are not set here.
     */
    public static MCCategoryFolder generatorFolder(String accountId, String type, String lastContent, Long lastMsgTime, Integer unReadCount){
        MCCategoryFolder folder = new MCCategoryFolder();
        folder.setAccountId(accountId);
        folder.setType(type);
        folder.setLastContent(lastContent);
        folder.setLastTime(lastMsgTime);
        folder.setUnread(unReadCount);
        if (type != null)
        switch (type){
            // Only type "4" gets an overhead time of now and a fixed drawable path; other types,
            // and a null type, leave those fields unset.
            case "4":
                // 如果是常用分类文件需要手动加上权重
                folder.setOverheadTime(System.currentTimeMillis());
                folder.setPicPath("drawable://" + R.drawable.ic_mc_category_message);
                break;
        }
        return folder;
    }

    public static ContentValues generatorUpdateLastContentAndTimeAndUnReadContentValues(String lastContent, Long lastTime, Integer unRead, boolean switchMsg){
        ContentValues contentValues = new ContentValues();
        // HIDE is written only to unhide: unRead 3 puts HIDE false, while unRead 0 leaves the
        // stored HIDE value as it was. unRead is unboxed here, so it must not be null.
        if(unRead > 0){
            contentValues.put("HIDE", false);
        }
        contentValues.put("LAST_CONTENT", lastContent);
        contentValues.put("LAST_TIME", lastTime);
        contentValues.put("UNREAD", unRead);
        contentValues.put("NOTICE_SWITCH", switchMsg?1:0);
        return contentValues;
    }

    public MCCategoryFolder queryFolder(String accountId, String type, boolean includeHide){
        // A blank account or type returns null without querying.
        if(!StringUtils.isEmpty(accountId) && !StringUtils.isEmpty(type)){
            // ACCOUNT_ID = ? AND TYPE = ? AND (HIDE IS NULL OR HIDE <1 )
            String selectStr = SqlUtils.buildAnd("ACCOUNT_ID", "TYPE");
            // With includeHide true, hidden rows are matched as well.
            if(!includeHide){
                selectStr = selectStr + " and ( HIDE IS NULL or HIDE <1 ) ";
            }
            String[] selectArgs = new String[] {accountId, type};
            return DBManager.getDBProvider().queryForObject(MCCategoryFolder.class, selectStr, selectArgs);
        }
        return null;
    }

    // 查询关键字查询
    public static List<MCCategoryFolder> queryByKeyWords(String accountId, String query){
            String selectStr = "ACCOUNT_ID = ? and CHINESE_NAME LIKE ?";
            // The keyword is wrapped for a substring match on CHINESE_NAME, so "abc" becomes
            // "%abc%".
            String[] selectArgs = new String[] {accountId, "%" + query + "%"};
            return DBManager.getDBProvider().queryForList(MCCategoryFolder.class, selectStr, selectArgs, null);

    }

    public void updateFolderLastContentAndTimeAndUnRead(String accountId, String type){
        if(StringUtils.isEmpty(type)){
            return;
        }
        String lastContent = null;
        Long lastTime = null;
        // 通过文件最新消息来获取最新内容
        MCCategoryEntity lastCategory = mcCategoryManager.queryLastMsgCategoryInFolder(accountId, type, false);
        if(lastCategory != null){
            lastTime = lastCategory.getLastTime();
            if(!StringUtils.isEmpty(lastCategory.getLastContent())){
                // The content is prefixed with the category name, so name Orders and content Paid
                // give "[Orders]Paid". With empty content, lastContent stays null while lastTime
                // is still taken.
                lastContent = "[" + lastCategory.getChineseName() + "]" + lastCategory.getLastContent();
            }
        }
        Integer unRead = mcCategoryManager.queryCategoryUnReadInFolder(accountId, type);
        boolean switchUnRead = false;
        // 如果有未读则返回的时false
        if(unRead <= 0){
            // The silence check runs only when nothing is unread, so any unread count above 0
            // writes NOTICE_SWITCH as 0.
            switchUnRead = mcCategoryManager.queryCategorySilenceUnReadInFolder(accountId, type);
        }
        ContentValues contentValues = MCCategoryFolderManager.generatorUpdateLastContentAndTimeAndUnReadContentValues(lastContent, lastTime, unRead, switchUnRead);
        int count = DBManager.getDBProvider().update(MCCategoryFolder.class, contentValues, "ACCOUNT_ID = ? and TYPE =? ", new String[]{accountId, type});
        boolean result = count > 0;
        if(!result){
            // 如果没有文件聚合项则插入
            MCCategoryFolder folder = MCCategoryFolderManager.generatorFolder(accountId, type, contentValues.getAsString("LAST_CONTENT"), contentValues.getAsLong("LAST_TIME"), contentValues.getAsInteger("UNREAD"));
            DBManager.getDBProvider().replace(folder);
            // This second update writes HIDE and NOTICE_SWITCH, which generatorFolder does not set
            // on the inserted folder.
            DBManager.getDBProvider().update(MCCategoryFolder.class, contentValues, "ACCOUNT_ID = ? and TYPE =? ", new String[]{accountId, type});
        }
    }

    public void deleteAll(){
        // No selection is passed, so no account filter applies.
        DBManager.getDBProvider().delete(MCCategoryFolder.class, null, null);
    }

}
