/*
 * Runs the post-login account callbacks chosen by login_mode and login_path, then reports Success
 * with the module-info-ready flag set to false.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**完成欢迎页之后的一些业务逻辑
 */
public class WelcomeBizNode extends AbstractBizNode {
    private static final String sTAG = "WelcomeBizNode";
    private final MultiAccountManager multiAccountManager = MultiAccountManager.getInstance();

    private boolean isRecoverBackAccount(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        int loginMode = bundle.getInt("login_mode", 0);
        // && binds tighter than ||, so this is true for mode 0, or for mode 2 with login_path 1.
        return loginMode == 0 || loginMode == 2 && bundle.getInt("login_path") == 1;
    }

    private boolean isRecoverMode(Bundle bundle) {
        int loginMode = bundle == null ? 0 : bundle.getInt("login_mode", 0);
        ImLog.dLogin(sTAG, "isRecoverMode -- " + (loginMode == 2));
        return loginMode == 2;
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        String accountId = bundle.getString("un");
        //非恢复模式
        if(!isRecoverMode(bundle) || bundle.getInt("login_path") == 1){
            multiAccountManager.execLoginCallback(accountId);
        }
        // 后台恢复账号模式
        if(isRecoverBackAccount(bundle)){
            multiAccountManager.recoverBackAccount();
        }
        Bundle output = new Bundle();
        // Output is a new bundle, so the incoming params are not passed on.
        output.putBoolean("intent_key_module_info_ready", false);
        setStatus(NodeState.Success, output);
    }
}
