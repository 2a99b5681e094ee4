/*
 * Decides whether the login workflow should show the gesture lock, and reports the answer through
 * setStatus as NodeState.TRUE or FALSE on the same bundle. Account type 1 and login mode 3 always
 * answer FALSE. Mode 2 answers FALSE while the last pattern check has not expired against the
 * corrected server time. Otherwise the global preference "key_need_lock_guesture" decides, and it
 * defaults to false.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.login.lock.model.LockPatternManager;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * 判断是否需要展示手势锁
 */
public class IfNeedLockPatternNode extends AbstractBizNode {

    private LockPatternManager lockPatternManager = new LockPatternManager();
    private AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(-1443694588);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // With a null bundle the method returns without calling setStatus, so no TRUE/FALSE
        // outcome is recorded for this run.
        if(bundle!=null){
            int accountType=bundle.getInt("account_type");
            if(1==accountType){
                this.setStatus(NodeState.FALSE, bundle);
                return;
            }

            // A missing "login_mode" reads as 0 and falls through the default branch to the
            // preference check. For example, mode 2 with an unexpired check ends with FALSE, while
            // mode 2 with an expired check goes on to the preference.
            int mode=bundle.getInt("login_mode", 0);
            switch (mode) {
                case 2:
                    long userId=bundle.getLong("userId");
                    // 上次校验时间未过期时不展示手势锁
                    if(!lockPatternManager.isLastCompareTimeExpired(lockPatternManager.getLastCompareTime(),
                            TimeManager.getCorrectServerTime())) {
                        this.setStatus(NodeState.FALSE, bundle);
                        return;
                    }
                    break;
                case 3:
                    this.setStatus(NodeState.FALSE, bundle);
                    return;
                default:
                    break;
            }

            // Reached for any mode except 3, and for mode 2 only after expiry; an unset preference
            // yields FALSE.
            if (PriviVel.global().getBoolean("key_need_lock_guesture", false)) {
                this.setStatus(NodeState.TRUE, bundle);
            }else{
                this.setStatus(NodeState.FALSE, bundle);
            }
        }
    }

}
