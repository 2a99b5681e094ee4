/*
 * Gives process-wide access to the locally cached list of bound login accounts by forwarding each
 * call to one LoginAccountMutiBindCache. The cache is created only by initMutiAccontCache. Until
 * that method runs, every write and delete does nothing and getBindAccountList returns null, so
 * callers must initialize it first.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.cache.LoginAccountMutiBindCache;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;

import java.util.ArrayList;

public class BizMutiAccountLocal {

	private static BizMutiAccountLocal sSingleton;
	private LoginAccountMutiBindCache mMutiAccountCache;

	public static synchronized BizMutiAccountLocal getInstance(){
		if(sSingleton == null){
			sSingleton = new BizMutiAccountLocal();
		}
		return sSingleton;
	}

	/**
	 * Creating and initializing the cache happens once; later calls leave the existing cache in
	 * place.
	 */
	public void initMutiAccontCache(){
		if(mMutiAccountCache == null){
			mMutiAccountCache = new LoginAccountMutiBindCache();
			mMutiAccountCache.initCache();
		}
	}

	public void saveNewAccount(MutiLoginAccountEntity account){
		if(mMutiAccountCache != null){
			mMutiAccountCache.saveNewAccount(account);
		}
	}

	public ArrayList<MutiLoginAccountEntity> getBindAccountList(){
		if(mMutiAccountCache != null){
			return mMutiAccountCache.getBindAccountList();
		}

		// Null means the cache was never initialized, which is distinct from an empty list
		// returned by the cache.
		return null;
	}

	public void deleteAccount(String bindAccountId){
		if(mMutiAccountCache != null){
			mMutiAccountCache.deleteAccount(bindAccountId);
		}
	}

	public void deleteAccountOverQuantity(int quantity){
		if(mMutiAccountCache != null){
			mMutiAccountCache.deleteAccountOverQuantity(quantity);
		}
	}
	
	public void resetActiveStatus(){
		if(mMutiAccountCache != null){
			mMutiAccountCache.resetActiveStatus();
		}
	}
}
