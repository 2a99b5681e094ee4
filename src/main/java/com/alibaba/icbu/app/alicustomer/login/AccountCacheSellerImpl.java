/*
 * Serves the member SDK's account cache from the OAuth token store, using only the token of the
 * ICBU type. Reads build a fresh AccountInfo from that token each time, a token update writes the
 * access token back to the same entry, and clearing removes it. initCache, saveAccountInfoToCache
 * and updateUseridAndTokenToCache have empty bodies, so the token store holds the only state here.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.member.sdk.cache.IAccountCache;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

public class AccountCacheSellerImpl implements IAccountCache {

    @Override
    public void initCache() {
    }

    @Override
    public AccountInfo getAccountInfoFromCache() {
    	// A null result means no ICBU token, or one without an aliId; callers get no partial
    	// AccountInfo in that case.
    	OAuthToken token = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_ICBU);
    	AccountInfo accountInfo = null;
    	if (token != null && !TextUtils.isEmpty(token.aliId)) {
    		accountInfo = new AccountInfo();
    		accountInfo.aliId = token.aliId;
    		accountInfo.loginId = token.username;
    		accountInfo.accessToken = token.accessToken;
    		accountInfo.refreshToken = token.refreshToken;
    		// A positive timeout from the token is copied along with its own authorized time; zero
    		// or less means the token has no timeout, so both values are derived from its expiry
    		// instead.
    		if(token.accessTokenTimeOut > 0){
    			accountInfo.accessTokenTimeOut = token.accessTokenTimeOut;
    			accountInfo.authorizedTimeLocal = token.authorizedTimeLocal;
    		}else{
    			long expiresOn = token.getExpiresOn();
    			// 超时设为 10 小时，授权时间按 expiresOn 加两小时再减去超时推算
    			accountInfo.accessTokenTimeOut = 36000L;
    			// The timeout is in seconds, hence the times 1000. With expiresOn = E ms this
    			// gives E + 7,200,000 − 36,000,000 = E − 28,800,000, so authorizedTimeLocal plus
    			// the timeout lands at E plus two hours.
    			accountInfo.authorizedTimeLocal = expiresOn + 2 * 60 * 60 * 1000 - accountInfo.accessTokenTimeOut*1000;
    		}
    		// Without a companyId only the id and token fields are filled, and the profile and
    		// company fields stay at their defaults.
    		if( !TextUtils.isEmpty(token.companyId)){
    			accountInfo.lastName = token.lastName;
    			accountInfo.firstName = token.firstName;
    			// A companyId that is not a number leaves vaccountId unset, but the fields after
    			// it are still copied.
    			try {
    				accountInfo.vaccountId = Long.valueOf( token.companyId );
				} catch (Exception e) {
					e.printStackTrace();
				}
    			accountInfo.companyName = token.companyName;
    			accountInfo.adminSeq = token.adminSeq;
    			accountInfo.personStatus = token.personStatus;
    			accountInfo.country = token.country;
    			accountInfo.serviceType = token.serviceType;
    			accountInfo.portraitPath = token.portraitPath;
    			accountInfo.gender = token.gender;
    			accountInfo.email = token.email;
    			accountInfo.altEmail = token.altEmail;
    			accountInfo.address = token.address;
    			accountInfo.zip = token.zip;
    			accountInfo.phoneCountry = token.phoneCountry;
    			accountInfo.phoneArea = token.phoneArea;
    			accountInfo.phoneNum = token.phoneNum;
    			accountInfo.faxNum = token.faxNum;
    			accountInfo.mobileNO = token.mobileNO;
    			accountInfo.department = token.department;
    			accountInfo.jobTitle = token.jobTitle;
    			accountInfo.originalPortraitPath = token.originalPortraitPath;
    			accountInfo.serverLocation = token.serverLocation;

    			accountInfo.isGoldSupplier = token.isGoldSupplier;
    			accountInfo.joiningYears = token.joiningYears;
    			accountInfo.hasTAService = token.hasTAService;
    			accountInfo.haveQuotePrivilege = token.haveQuotePrivilege;
    		}
    	}
    	
        return accountInfo;
    }

    @Override
    public void saveAccountInfoToCache(AccountInfo accountInfo) {
    }

    @Override
    public void updateAccountTokenToCache(String userName, String accessToken, long authorizedTime) {
    	// userName is not used; the token is written by type, so it always lands on the ICBU entry
    	// that getAccountInfoFromCache reads.
    	OAuthTokenStore.getInstance().updateAccessTokenByTypeWithInitMemberAccount(OAuthToken.TYPE_ICBU, accessToken, authorizedTime);
    }

    @Override
    public void updateUseridAndTokenToCache(String userName, String accessToken, long authorizedTime) {
    }

    @Override
    public void clearAccountCache() {
        // This removes the same ICBU entry that getAccountInfoFromCache reads from.
        OAuthTokenStore.getInstance().removeTokenByType(OAuthToken.TYPE_ICBU);
    }
}
