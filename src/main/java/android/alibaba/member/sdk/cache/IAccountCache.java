/*
 * Contract for keeping the signed-in account: setup, full save and load, token updates keyed by
 * email or login id, and clearing.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.AccountInfo;

public interface IAccountCache {

    void initCache();

    void updateUseridAndTokenToCache(String userid, String accessToken, long acccessTokenTimeout);

    void updateAccountTokenToCache(String email, String accessToken, long acccessTokenTimeout);

    AccountInfo getAccountInfoFromCache();

    void saveAccountInfoToCache(AccountInfo info);

    void clearAccountCache();

}
