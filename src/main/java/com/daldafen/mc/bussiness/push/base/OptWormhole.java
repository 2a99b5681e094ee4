/*
 * Asks the shared ResourceManager to check resources for one account's userId, or for everything
 * when the account is null.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class OptWormhole {

	private ResourceManager resourceManager;

	static {
		ReportUtil.by(1429215018);
	}

	public OptWormhole() {
		this.resourceManager = ResourceManager.getInstance();
	}

	void checkResources(Account ac) {
		if (ac != null) {
			// ac must have a non-null userId here, since it is unboxed.
			resourceManager.check(ac.getUserId().longValue());
		}else {
			resourceManager.check();
		}
	}
}
