/*
 * Runs quick-phrase operations for one account by handing each to submitJob under a task name, and
 * reports every outcome by posting an event on MsgBus instead of returning it. Query reads the
 * local store and request loads from the remote side, each posting its list. Add, delete and edit
 * change a phrase through the manager; add and delete then reload the local list into the event,
 * edit does not. Every job uses the one manager held in a field. Only isLocalExpired runs and
 * answers on the calling thread.
 */
package com.taobao.daldafen.module.im.controller;

import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.module.im.biz.quickphrase.WWQuickPhraseManager;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;

import java.util.List;

public class WWShortcutWordHomeController extends BaseController {

    /**
     * Task names given to submitJob, one per operation; delete uses its own literal name.
     */
    private static final String TASK_REQUEST_DATA = "WWShortcutWordHomeController request data task";
    private static final String TASK_LOAD_DATA = "WWShortcutWordHomeController load data task";
    private static final String TASK_REQUEST_ADD_DATA = "WWShortcutWordHomeController request add task";
    private static final String TASK_REQUEST_EDIT_DATA = "WWShortcutWordHomeController request edit task";

    /**
     * Shared by every job this controller submits.
     */
    WWQuickPhraseManager mWwQuickPhraseManager = new WWQuickPhraseManager();

	public WWShortcutWordHomeController() {

    }

    /**
     * Posts a QueryDataEvent whose list is whatever the manager loads locally for the account with
     * the fixed argument 1.
     */
    public void queryQuickPhrase(final String accountId) {
        submitJob(TASK_LOAD_DATA, new Runnable() {
            @Override
            public void run() {
                QueryDataEvent event = new QueryDataEvent();
                List<Pair<SolutionGroup, List<WWQuickPhrase>>> result = mWwQuickPhraseManager.loadLocalQuickPhrase(accountId, 1);
                event.list = result;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Resolves the account first; if it is not found, the event is still posted with a null list,
     * so listeners must handle null.
     */
    public void requestQuickPhrase(final String accountId) {
        submitJob(TASK_REQUEST_DATA, new Runnable() {
            @Override
            public void run() {
                RequestDataEvent event = new RequestDataEvent();
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                if(account != null) {
                    List<Pair<SolutionGroup, List<WWQuickPhrase>>> result = mWwQuickPhraseManager.loadRemoteQuickPhrase(account.getLongNick(), account.getUserId(), 1, -1L);
                    event.list = result;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * The event is posted in all cases: isSuccess stays false and list stays null when the account
     * is missing or creation fails. Only a successful create reloads the local list into the
     * event.
     */
    public void addQuickPhrase(final String accountId, final WWQuickPhrase quickPhrase) {
        submitJob(TASK_REQUEST_ADD_DATA, new Runnable() {
            @Override
            public void run() {
                DataChangeEvent event = new DataChangeEvent();
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                if(account != null) {
                    boolean result = mWwQuickPhraseManager.createQuickPhrase(account.getLongNick(), account.getUserId(), quickPhrase);
                    event.isSuccess = result;
                    if(result) {
                        // The list is reloaded after the create so the event carries the state
                        // that now includes the new phrase.
                        List<Pair<SolutionGroup, List<WWQuickPhrase>>> items = mWwQuickPhraseManager.loadLocalQuickPhrase(accountId, 1);
                        event.list = items;
                        ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_addSuc);
                    } else {
                        ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_addFail);
                    }
                } else {
                    ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_addFail);
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * A null phrase is logged and returns before any job is submitted, so no event and no toast
     * follow.
     */
    public void deleteQuickPhrase(final String accountId, final WWQuickPhrase quickPhrase) {
        if (quickPhrase == null)  {
            ImLog.e("WWShortcutWordHomeController", "deleteQuickPhrase param is null.");
            return;
        }

        submitJob("deleteQuickPhrase", new Runnable() {
            @Override
            public void run() {
                DataChangeEvent event = new DataChangeEvent();
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                // Unlike add, an event is posted only when deletion succeeds; a missing account or
                // a failed delete shows only a failure toast.
                if(account != null) {
                    boolean result = mWwQuickPhraseManager.deleteQuickPhrase(accountId, account.getUserId(), quickPhrase.getPhraseId());
                    event.isSuccess = result;
                    if(result) {
                        event.list = mWwQuickPhraseManager.loadLocalQuickPhrase(accountId, 1);
                        MsgBus.postMsg(event);
                        ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_deleteSuc);
                    } else {
                        ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_fail2Delete);
                    }
                } else {
                    ToastUtils.showShort(SourcingBase.getInstance().getApplicationContext(), R.string.jdy_quickPhrase_fail2Delete);
                }
            }
        });
    }

    /**
     * Answers synchronously; an account that cannot be found counts as expired, so getAccount
     * returning null gives true without asking the manager.
     */
    public boolean isLocalExpired(String accountId) {
        boolean localExpired = true;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if(account != null) {
            localExpired = mWwQuickPhraseManager.isLocalExpired(accountId);
        }
        return localExpired;
    }

    /**
     * The event carries the phrase and the success flag but no reloaded list. If the account is
     * missing it is posted with isSuccess false and phrase null.
     */
    public void editQuickPhrase(final String accountId, final WWQuickPhrase quickPhrase) {

        submitJob(TASK_REQUEST_EDIT_DATA, new Runnable() {
            @Override
            public void run() {
                RequestEditDataEvent event = new RequestEditDataEvent();
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                if(account != null) {
                   boolean success = mWwQuickPhraseManager.updateQuickPhrase(account.getLongNick(), account.getUserId(), quickPhrase);
                    event.isSuccess = success;
                    event.phrase = quickPhrase;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Result of queryQuickPhrase: groups paired with their phrases from local storage.
     */
    public static class QueryDataEvent extends MsgRoot {
        public List<Pair<SolutionGroup, List<WWQuickPhrase>>> list;
    }

    /**
     * Result of requestQuickPhrase; list is null when the account was not found.
     */
    public static class RequestDataEvent extends MsgRoot {
        public List<Pair<SolutionGroup, List<WWQuickPhrase>>> list;
    }

    /**
     * Result of editQuickPhrase.
     */
    public static class RequestEditDataEvent extends MsgRoot {
        public WWQuickPhrase phrase;
        public boolean isSuccess;
    }

    /**
     * Posted by add always and by delete only on success; list is set only when isSuccess is true.
     */
    public static class DataChangeEvent extends MsgRoot {
        public List<Pair<SolutionGroup, List<WWQuickPhrase>>> list;
        public boolean isSuccess;
    }

}
