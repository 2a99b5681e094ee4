/*
 * Reacts to a quick-phrase change push by reloading that account's quick phrases in a
 * ThreadManager task named push-quickphrase, then posting EventQuickPhraseDataChange on the
 * default EventBus. The target account is chosen from control.userid, which is read before the
 * task is queued. If no account is found, only a warning is logged and no event is sent.
 */
package com.taobao.daldafen.biz.push.config;

import com.taobao.daldafen.module.im.biz.WWQuickPhraseManager;
import com.alibaba.icbu.alisupplier.api.im.EventQuickPhraseDataChange;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 快捷短语配置更新
 */
public class QuickPhraseConfigProcessor extends ConfigProcessor {

    /**
     * 快捷短语变更
     */
    public static final String CMD_QUICK_PHRASE_CHANGE = "qn.solution.qp.change";

    /**
     * Account lookup shared by every task this processor submits; it is fetched once, when the
     * processor is built.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(1169922923);
    }

    @Override
    public void process(JSONObject config) {
        if (config == null) {
            return;
        }

        // 推送指定了userid则取对应账号, 否则取当前账号
        JSONObject controlObj = config.optJSONObject("control");
        // A missing control object or userid gives -1. For example, {"control":{"userid":123}}
        // yields 123, while {} yields -1.
        final long userId = null != controlObj ? controlObj.optLong("userid", -1) : -1;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Account account;
                /**
                 * 用户id是否合法
                 */
                if (userId > 0) {
                    account = mAccountManager.getAccount(userId);
                } else {
                    account = mAccountManager.getCurrentAccount();
                }

                if (account != null) {
                    String longNick = account.getLongNick();
                    long id = account.getUserId();
                    // Reloads every phrase of the account from the server (from the stored
                    // version); the change event is posted whether or not that worked.
                    WWQuickPhraseManager phraseManager = new WWQuickPhraseManager();
                    phraseManager.loadRemoteQuickPhrase(longNick, id, -1, phraseManager.getVersion(longNick));
                    EventBus.getDefault().post(new EventQuickPhraseDataChange());
                } else {
                    LogUtil.w(mTAG, "onPacketReceived: wxAccount is null");
                }
            }
        };
        ThreadManager.getInstance().submit(task, "push-quickphrase", mUniqueId, false);
    }
}
