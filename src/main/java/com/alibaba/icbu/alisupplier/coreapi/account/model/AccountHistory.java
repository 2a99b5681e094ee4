/*
 * Extends the stored account-history row with merge rules and conversions: site bits build up by
 * bitwise OR, identity rests on userId alone, and cookies move between array form and
 * stored-string form through AccountHelper. shallowCopy fills the row from a live IAccount.
 * shallowRecover writes the saved session and login fields back into an Account. Site and
 * login-type checks treat null as no match.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

public class AccountHistory extends AccountHistoryEntity {
    /**
     * 登录的站点，数值是多个站点数值按位或的结果
     */
    @Override
    public void setLoginHistorySite(Integer loginHistorySite) {
        // The first nonzero write replaces the value; after that each write is OR-ed in, so bits
        // are never cleared here. Example: stored 4, set 1 gives 5; a later set of 0 keeps 5.
        if (getLoginHistorySite() == null || getLoginHistorySite() == 0) {
            super.setLoginHistorySite(loginHistorySite);
        } else {
            //如果不是第一次写入站点，与已有站点按位或
            super.setLoginHistorySite(loginHistorySite | getLoginHistorySite());
        }
    }

    /**
     * Copies identity, login times, session tokens, cookies and site fields. loginHistorySite,
     * openUid, loginId, icbuLoginId, accountInputValid and id keep their values. Cookies go
     * through the array overload, so AccountHelper rebuilds the stored string.
     */
    public void shallowCopy(IAccount account) {
        setNick(account.getNick());
        setUserId(account.getUserId());
        setLastLoginTime(account.getLastLoginTime());
        setLastLoginAppTime(account.getLastLoginAppTime());
        setLastLoginJdyTime(account.getLastLoginJdyTime());
        setLongNick(account.getLongNick());
        setMtopSid(account.getMtopSid());
        setMtopToken(account.getMtopToken());
        setJdyUsession(account.getJdyUsession());
        setTopAccesstoken(account.getTopAccesstoken());
        setAutoLoginWW(account.getAutoLoginWW());
        setLoginWwsite(account.getLoginWwsite());
        setLastWWLoginState(account.getLastWWLoginState());
        setLastWWLoginToken(account.getLastWWLoginToken());
        setSurviveStatus(account.getSurviveStatus());
        setMtopTokenExpiredTime(account.getMtopTokenExpiredTime());
        setEcode(account.getEcode());
        setHavanaSessionExpiredTime(account.getHavanaSessionExpiredTime());
        setMtopCookies(account.getMtopCookiesArray());
        setAvatar(account.getAvatar());
        setAccountLoginType(account.getAccountLoginType());
        setMobile(account.getMobile());
        setUserSite(account.getUserSite());
    }

    /**
     * 浅度恢复，头像、ICBU loginId 不恢复
     */
    public void shallowRecover(Account account) {
        // Nick, longNick and userId are not written back, so the target keeps its own identity.
        // openUid is restored even though shallowCopy never sets it, so it holds whatever was last
        // given to setOpenUid.
        account.setLastLoginTime(getLastLoginTime());
        account.setLastLoginAppTime(getLastLoginAppTime());
        account.setLastLoginJdyTime(getLastLoginJdyTime());
        account.setMtopSid(getMtopSid());
        account.setMtopToken(getMtopToken());
        account.setJdyUsession(getJdyUsession());
        account.setTopAccesstoken(getTopAccesstoken());
        account.setAutoLoginWW(getAutoLoginWW());
        account.setLoginWwsite(getLoginWwsite());
        account.setLastWWLoginState(getLastWWLoginState());
        account.setLastWWLoginToken(getLastWWLoginToken());
        account.setSurviveStatus(getSurviveStatus());
        account.setMtopTokenExpiredTime(getMtopTokenExpiredTime());
        account.setEcode(getEcode());
        account.setHavanaSessionExpiredTime(getHavanaSessionExpiredTime());
        account.setMtopCookies(getMtopCookiesArray());
        account.setAccountLoginType(getAccountLoginType());
        account.setMobile(getMobile());
        account.setOpenUid(getOpenUid());
        account.setUserSite(getUserSite());
    }

    @Override
    public boolean equals(Object o) {
        // Identity is userId alone; a record without a userId equals only itself.
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountHistory)) {
            return false;
        }
        AccountHistory oo = (AccountHistory) o;
        return getUserId() != null && getUserId().equals(oo.getUserId());
    }

    @Override
    public int hashCode() {
        // Keeps to the equals contract: records with the same userId hash alike, and every record
        // without one hashes to 0.
        return getUserId() == null ? 0 : getUserId().hashCode();
    }

    /**
     * Site code that isIcbuAccount compares with userSite.
     */
    public static class Sites {
        public static final int ICBU = 4;
    }

    /**
     * Decodes the stored cookie string back into an array; the String[] overload of setMtopCookies
     * does the reverse.
     */
    public String[] getMtopCookiesArray() {
        return AccountHelper.convertCookiesToArray(getMtopCookies());
    }

    public boolean isIcbuAccount() {
        // A null site is not ICBU.
        return null != getUserSite() && getUserSite() == Sites.ICBU;
    }

    public boolean isOpenAccount() {
        // Only the open-account login type counts, and null gives false.
        if (getAccountLoginType() != null && getAccountLoginType() == Account.TYPE_OPENACCOUNT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encodes the array into the single string column through AccountHelper, then stores it with
     * the inherited String setter.
     */
    public void setMtopCookies(String[] cookies) {
        setMtopCookies(AccountHelper.convertCookiesToJson(cookies));
    }
}
