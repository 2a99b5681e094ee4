/*
 * Workflow node that opens the login screen for adding an account and turns a successful login
 * callback into the node's result. execute calls init with mode 3, which registers the callback
 * with LoginCaller before starting the SDK and showing the login UI. On success the callback
 * decodes the user id from the response, looks up or creates an Account, passes it to
 * LoginController, and completes the node with the nick, user id, token and mode. The failure and
 * cancel callbacks set no status.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.qianniu.module.login.aliuser.LoginSdk;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.aliuser.sdk.biz.api.LoginCaller;
import com.taobao.daldafen.module.login.oa.OpenAccountLoginService;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class AddAccountLoginNode extends AbstractBizNode {
    private static final String sTAG = "AddAccountLoginNode";
    /**
     * Output bundle whose keys un, userId, havana-token and login_mode are the same keys
     * LoginJdyNode reads from its parameters.
     */
    private Bundle bundle = new Bundle();
    ConfigManager configManager = ConfigManager.getInstance();

    public void init(final int loginMode) {
        AliUserLogin.setLoginAppreanceExtions(TaobaoUIConfig.getALoginApprearanceExtensions(TaobaoUIConfig.LoginUIType.ADDACCOUNT));
        Bundle params = new Bundle();

        params.putInt("login_mode", loginMode);
        // The callback is registered before the login UI is shown below, so a login finished on
        // that screen reaches afterLoginHavana.
        LoginCaller.instance().prepare(params, jdyCallback);
        LoginSdk.initSdk(configManager);
        LoginSdk.waitSdkReady();
        LoginManager.enablePack();

        OpenAccountLoginService loginService = OpenAccountLoginService.getInstance();
        loginService.showLogin(AppContext.getInstance().getContext(), true, false);

    }

    LoginCaller.LoginHavanaCallback jdyCallback = new LoginCaller.LoginHavanaCallback() {

        @Override
        public void onLoginSuccess(RpcResponse rpcResponse) {
            afterLoginHavana(rpcResponse);
        }

        @Override
        public void onLoginFail(RpcResponse rpcResponse) {
        }

        public void afterLoginHavana(RpcResponse rpcResponse) {
            if (rpcResponse == null) {
                return;
            }
            LoginReturnData loginReturnData = (LoginReturnData)rpcResponse.returnValue;
            String data = loginReturnData.data;
            AliUserResponseData aliUserResponseData = JSON.parseObject(data, AliUserResponseData.class);
            // Starts empty and unsuccessful; its data field is read after loginSuccess and stored
            // under havana-token, so whatever loginSuccess leaves there is passed on.
            Result<String> loginResult = new Result<String>("", false, "", "");
            // The decoded userId string is converted with NumberUtils.toLong; when no stored
            // account matches, a blank Account is used so loginSuccess gets a non-null account.
            Account account = AccountManager.getInstance().getAccount(NumberUtils.toLong(aliUserResponseData.userId));
            if(account == null){
                account = new Account();
            }
            LoginController.getInstance().loginSuccess(account, rpcResponse, loginResult);
            bundle.putString("un", account.getNick());
            bundle.putLong("userId", account.getUserId());
            bundle.putString("havana-token", loginResult.data);
            // getLoginMode returns 3, the value that LoginJdyNode and DowngradeJdyNode treat as
            // the add-account case.
            bundle.putInt("login_mode", getLoginMode());
            setStatus(NodeState.Success, bundle);
        }

        @Override
        public void onLoginCancle() {
        }
    };

    public int getLoginMode() {
        return 3;
    }

    @Override
    public void execute(Context context, Bundle param) {
        init(3);
    }
}
