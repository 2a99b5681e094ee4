/*
 * Registers or unregisters push for accounts through NetProviderProxy and sends the channel given
 * at construction with every request. registerPush handles one account, or, for a null account,
 * every account in queryAccountList(1, 2). registerPushForAccount picks the API by account kind:
 * open accounts use REGISTER_OPEN_ACCOUNT_PUSH with the back user ids, and others use
 * REGISTER_PUSH or UNREGISTER_PUSH.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.mc.api.MCApi;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OptTpnPush {

	private static final String TAG = "OptTpnPush";

	private NetProviderProxy netProviderProxy;

	private AccountManager accountManager;

	/**
	 * Sent as the push_channel parameter, so 3 becomes "3".
	 */
	private int channel;

	static {
		ReportUtil.by(1702643701);
	}

	public OptTpnPush(NetProviderProxy netProviderProxy, AccountManager accountManager, int channel) {
		this.netProviderProxy = netProviderProxy;
		this.accountManager = accountManager;
		this.channel = channel;
	}

	/**
	 * 注册/注销推送，account 为 null 时处理所有在线账号
	 */
	boolean registerPush(Account account, boolean register) {
		if(account!=null)return registerPushForAccount(account, register, channel);

		List<Account> accounts = accountManager.queryAccountList(1, 2);
		// No accounts counts as success.
		if (accounts == null || accounts.size() == 0)
			return true;
		boolean allRes = true;
		for (Account ac : accounts) {
			if(ac == null) continue;
			// Every account is attempted even after a failure; allRes only records whether any
			// failed.
			if(!registerPushForAccount(ac, register, channel) || !allRes) allRes = false;
		}
		return allRes;
	}

    private boolean registerPushForAccount(Account ac, boolean register, int channel) {
        if(ac.isOpenAccount()){
            // Unregistering an open account makes no request and reports success.
            if(!register) return true;
            Account mainAccount = accountManager.getAccount(ac.getUserId());
            // If the account looked up by the same userId is offline, registration is skipped and
            // counts as success.
            if(!mainAccount.isOnline()) return true;
            Map<String, String> params = new HashMap<String, String>();
            String userIds = accountManager.getBackUserIds();
			LogUtil.e("wzy-push", "back_users: " + userIds);
            // back_users carries the string from getBackUserIds as it is.
            params.put("back_users", userIds);
            params.put("push_channel", String.valueOf(channel));
            APIResult apiRes = netProviderProxy.requestApi(mainAccount, MCApi.REGISTER_OPEN_ACCOUNT_PUSH, params, null);
			LogUtil.e("wzy-push", 
					(apiRes.isSuccess() ? "register success..." : "register failed..." + apiRes.getErrorCode() + ", " + apiRes.getErrorString()));
            return apiRes.isSuccess();
        }else{
            Map<String, String> params = new HashMap<String, String>();
        	params.put("account_type", String.valueOf(1));
			params.put("push_channel", String.valueOf(channel));
			params.put("login_wwsite", ac.getWWSiteDomain());

            APIResult apiRes = netProviderProxy.requestApi(ac, register ? MCApi.REGISTER_PUSH : MCApi.UNREGISTER_PUSH, params, null);
            Utils.logD(TAG, "regPush -- res " + apiRes.getJsonResult());
            if(apiRes.isSuccess()){
                LogUtil.d(TAG, "rainbow- register device ... response: " + apiRes.getJsonResult().toString());
                return true;
            }
            // An unregister that fails with error code "913" is still reported as success; any
            // other failure returns false.
            if(!register && apiRes.getErrorCode() != null && apiRes.getErrorCode().equals("913")) {
                return true;
            }
            return false;
        }
	}
}
