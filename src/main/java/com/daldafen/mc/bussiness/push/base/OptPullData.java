/*
 * Pulls messages for accounts, with a per-account throttle. pull either handles one userId or
 * walks the account list from AccountManager. Each pull goes through doPull, which asks
 * MCBizManager to pull messages for the account's long nick. lastPullTimes records, per userId,
 * when a pull last succeeded, and doPull skips accounts pulled within PULL_TIME_INTERVAL unless
 * force is set. Only successes are recorded, so a failed pull is tried again on the next call.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class OptPullData {

	private static final String TAG = "OptPullData";

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private static final long PULL_TIME_INTERVAL = 2 * 60 * 1000;

	private MCBizManager mcBizManager;

	private AccountManager accountManager;

	static {
		ReportUtil.by(-1324252058);
	}

	public OptPullData(MCBizManager mcBizManager, AccountManager accountManager) {
		this.mcBizManager = mcBizManager;
		this.accountManager = accountManager;
	}

	/**
	 * 各账号上次成功拉取的时间
	 */
	private ConcurrentHashMap<Long, Long> lastPullTimes =
			new ConcurrentHashMap<Long, Long>(5);


    /**
     * 主动拉取；userId<=0 时拉取所有在线账号
     */
	public boolean pull(long userId, boolean force) {
		Utils.logD(TAG, "pull -- " + userId);
		// 1、只有在线的进行拉取
		// 2、判断拉取的间隔时间
		if(userId>0){
			// A positive userId skips the list and its doPull result is returned directly; zero or
			// negative means every account from queryAccountList(1, 2).
			return doPull(userId, force);
		}

		List<Account> accounts = accountManager.queryAccountList(1, 2);
		if (accounts == null || accounts.size() == 0) {
			Utils.logD(TAG, "pull -- no online acc");
			// A null or empty list counts as success, since there is nothing to pull.
			return true;
		}

		boolean allRes = true;
		for (Account account : accounts) {
            // Entries without a userId are skipped and do not affect allRes.
            if(account == null || account.getUserId() == null) continue;
			// Every account is pulled; any single failure marks the overall result as failed.
			if(!doPull(account.getUserId(), force)) allRes = false;
            Utils.logD(TAG, "pull -- " + account.getUserId() + " -- " + allRes);
		}

		Utils.logD(TAG, "pull -- all res " + allRes);

		return allRes;
	}

	private boolean doPull(long userId, boolean force) {
		Utils.logD(TAG, "doPull -- " + userId);
		Long now = System.currentTimeMillis();
		boolean res = false;

		Long lastPullTime = lastPullTimes.get(userId);
		// The comparison is strictly greater than: with the last success at 1,000,000 ms, a call
		// at 1,120,000 is skipped and one at 1,120,001 pulls. A missing entry always pulls.
		if(force || lastPullTime == null || (now - lastPullTime > PULL_TIME_INTERVAL) ) {
			Account account = accountManager.getAccount(userId);
			if (account != null) {
				if(mcBizManager.pullMessages(account.getLongNick())) {
					// The time is stored only on success, and it is the time read before the pull
					// started.
					lastPullTimes.put(userId, now);
                    res = true;
					Utils.logD(TAG, "doPull -- success");
				}
			}
		}else {
			Utils.logD(TAG, "pull -- no need ");
		}
		// res stays false when the pull is throttled, when getAccount returns null, or when
		// pullMessages fails, so in pull's loop a throttled account also makes allRes false.
		return res;
	}
}
