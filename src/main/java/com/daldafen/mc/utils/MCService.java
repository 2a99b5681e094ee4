/*
 * Implements the IMCService interface by passing each call on to another object. Category, folder
 * and session calls go to MCBizManager or MCCategoryFolderManager. Push-mode questions go to
 * MCPushEnv. Push message handling and invalidation events go to a new MessagePushManagerMN made
 * for each call. The class keeps no state of its own beyond one shared MCBizManager.
 */
package com.daldafen.mc.utils;

import android.os.Bundle;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.manager.MCCategoryFolderManager;
import com.daldafen.mc.bussiness.push.env.MCPushEnv;

import java.util.List;

public class MCService implements IMCService {

    /**
     * One manager instance serves every folder, session and keyword call except
     * getMCCategoriesByKeywordFromLocal.
     */
    MCBizManager mcBizManager = new MCBizManager();

    @Override
    public void updatePushMode(int i, int i1) {
    }

    @Override
    public boolean isMiPushMode() {
        return MCPushEnv.isMiPushMode();
    }

    @Override
    public boolean isUserForceDisableMiPush() {
        return MCPushEnv.isUserForceDisableMiPush();
    }

    @Override
    public void cleanMCCategoriesUnReadInFolder(String s, String s1) {
        mcBizManager.cleanMCCategoriesUnReadInFolder(s, s1);
    }

    @Override
    public void processMessage(Bundle bundle) {
        // Returns at once: MessagePushManagerMN hands the real work to a background task, so
        // callers must not expect the effects to be done on return.
        MessagePushManagerMN mMessagePushManagerMN = new MessagePushManagerMN();
        mMessagePushManagerMN.processMessage(bundle);
    }

    @Override
    public void refreshMCCategoriesAndLastContentAndUnread(String s) {
        mcBizManager.refreshMCCategoriesAndLastContentAndUnread(s);
    }

    @Override
    public void resetAccountSessions(String s) {
        mcBizManager.resetAccountSessions(s);
    }

    @Override
    public void syncQnSessionLastContentAndTimeAndUnreadByFolder(String s, String s1) {
        mcBizManager.syncQnSessionLastContentAndTimeAndUnreadByFolder(s, s1);
    }

    @Override
    public void postInvalidatedEvent(String s) {
        MessagePushManagerMN mn = new MessagePushManagerMN();
        // Posts the session and category update events only if the nick matches the foreground
        // account.
        mn.postInvalidatedEvent(s);
    }

    @Override
    public List<MCCategoryFolder> queryByKeyWords(String s, String s1) {
        return MCCategoryFolderManager.queryByKeyWords(s, s1);
    }

    @Override
    public List getMCCategoriesByKeywordFromLocal(String s, String s1, boolean b) {
        // Uses a fresh MCBizManager rather than the shared field, so this call shares no state
        // with the manager's other calls.
        return new MCBizManager().getMCCategoriesByKeywordFromLocal(s, s1, b);
    }

    @Override
    public Object queryCategoriesByKeyword(String key, String longNick, int wxPageNum) {
        // Hands the page number through unchanged and returns whatever the manager gives back,
        // typed as a plain Object.
        return mcBizManager.getCategoriesByKeyword(key, longNick, wxPageNum);
    }

    @Override
    public void switchChannel() {
    }

    @Override
    public Pair<long[], long[]> diagnose() {
        return null;
    }

}
