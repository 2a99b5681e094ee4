/*
 * Declares the message-center service contract on top of ISysMCService, adding account-scoped
 * category queries, keyword search and unread-count maintenance. It also re-declares the inherited
 * push, channel and diagnostic methods. Each account-scoped method takes the account id as its
 * first argument.
 */
package com.alibaba.icbu.alisupplier.api.mc;

import android.os.Bundle;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysMCService;

import java.util.List;

public interface IMCService extends ISysMCService {

    /**
     * Re-declared from ISysMCService; the two long arrays come back together in one Pair.
     */
    @Override
    Pair<long[], long[]> diagnose();

    /**
     * @param keyWord   搜索关键字
     */
    void syncQnSessionLastContentAndTimeAndUnreadByFolder(String accountId, String keyWord);

    /**
     * Returns a raw List, so the element type is set by the implementation and callers must cast.
     */
    List getMCCategoriesByKeywordFromLocal(String accountId, String keyWord, boolean isSearchAll);

    /**
     * 删除大类对应的未读消息数(包括子类、单条消息)
     */
    void cleanMCCategoriesUnReadInFolder(String accountId, String topic);

    void refreshMCCategoriesAndLastContentAndUnread(String accountId);

    /**
     * Typed as Object, so the caller must know the concrete result type and cast it.
     */
    Object queryCategoriesByKeyword(String accountId, String keyword, int searchType);

    List queryByKeyWords(String accountId, String keyword);

    void resetAccountSessions(String accountId);


    @Override
    void processMessage(Bundle bundle);

    @Override
    void updatePushMode(int mode, int uid);

    @Override
    boolean isMiPushMode();

    @Override
    boolean isUserForceDisableMiPush();

    @Override
    void postInvalidatedEvent(String actionName);

    @Override
    void switchChannel();
}
