/*
 * Account adds login-state logic to the persisted AccountEntity row. It works out roles (sub,
 * open-account, employee and staff accounts) from stored ids and nicks. It decides whether each
 * stored credential (mtop token, mtop sid, ecode, jdy session) has expired by comparing its
 * timestamp with the clock. Cookie arrays pass through CoreApiImpl's account behalf
 * implementation, which converts between an array and the single string the entity stores. The
 * long nick is built from the login site and nick when it is blank and then written back, and
 * equals and hashCode both rest on it.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements IAccount mostly by delegating; each method ending in Ex forwards straight to the
 * matching entity setter.
 */
public class Account extends AccountEntity implements Serializable, Unique, IAccount {

    public static final String MTOP_TOKEN_EXCEPTION = "YXV0b0xvZ2luVG9rZW5fbnVsbA==";

    public static final int JOB_STATUS_UNAPPROVED = 0;
    public static final int JOB_STATUS_DEFAULT = 1;

    public static final int LOGIN_PAGE_RECOVER_DEFAULT = 0;
    public static final int LOGIN_PAGE_RECOVER_OPENACCOUNT = 1;
    public static final int LOGIN_PAGE_RECOVER_UNIFY = 2;

    //账号登录类型:默认方式
    public static final int TYPE_DEFAULT = 0;
    //账号登录类型:开户登录
    public static final int TYPE_OPENACCOUNT = 1;

    //账号状态：全线下
    public static final int SURVIVE_OFFLINE = 0;
    //账号状态: 应用切后台
    public static final int SURVIVE_ONLINE_BACK = 1;
    //账号状态: 应用前台
    public static final int SURVIVE_ONLINE_FORE = 2;

    private boolean isNewUser;

    /**
     * The domains a new user may choose from, with their positions; null until they are set.
     */
    private ArrayList<QnUserDomain> qnUserDomains;

    private String p;

    /**
     * Starting as TYPE_DEFAULT makes isOpenAccount, isOpenAccountMain and isOpenAccountSub return
     * false until another login type is set.
     */
    public Account() {
        setAccountLoginType(TYPE_DEFAULT);
    }

    /**
     * Writes this account's values into the given target and overwrites what it held;
     * qnUserDomains, employeeId, displayName, mobile, realName, openUid and userSite are not
     * copied and keep the target's own values.
     */
    public void copy(Account thiz) {
        thiz.setNick(getNick());
        thiz.setUserId(getUserId());
        thiz.setHavanaSessionExpiredTime(getHavanaSessionExpiredTime());
        // Goes through the array form, so the target stores the string re-made from the converted
        // array rather than this object's raw cookie string.
        thiz.setMtopCookies(getMtopCookiesArray());
        thiz.setMtopToken(getMtopToken());
        thiz.setP(getP());
        thiz.setNewUser(isNewUser());
        // getRememberMe returns Integer, so this picks the entity's Integer setter and keeps null
        // as null instead of using the boolean overload.
        thiz.setRememberMe(getRememberMe());
        thiz.setAvatar(getAvatar());
        thiz.setJdyUsession(getJdyUsession());
        thiz.setAutoLoginWW(getAutoLoginWW());
        thiz.setId(getId());
        thiz.setEcode(getEcode());
        thiz.setAccountLoginType(getAccountLoginType());
        thiz.setSurviveStatus(getSurviveStatus());
        thiz.setDomain(getDomain());
        thiz.setJobId(getJobId());
        thiz.setUserType(getUserType());
        thiz.setSelfDesc(getSelfDesc());

        thiz.setParentUserId(getParentUserId());
        thiz.setParentNick(getParentNick());
        thiz.setMtopSid(getMtopSid());
        thiz.setLongNick(getLongNick());
        thiz.setLoginWwsite(getLoginWwsite());
        thiz.setLastWWLoginState(getLastWWLoginState());
        thiz.setLoginId1688(getLoginId1688());
        thiz.setLastWWLoginToken(getLastWWLoginToken());
        thiz.setLastLoginTime(getLastLoginTime());
        thiz.setLastLoginJdyTime(getLastLoginJdyTime());
        thiz.setKeepLong(getKeepLong());
        thiz.setJobStatus(getJobStatus());
        thiz.setJobName(getJobName());
    }
    /*******************************************初始实体相关方法*********************************/

    @Override
    public boolean isNewUser() {
        return isNewUser;
    }

    //===========初始使用的方法
    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public ArrayList<QnUserDomain> getQnUserDomains() {
        return qnUserDomains;
    }

    public void setQnUserDomains(ArrayList<QnUserDomain> qnUserDomains) {
        this.qnUserDomains = qnUserDomains;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    public Integer getUserSite() {
        return super.getUserSite();
    }


    /*******************************************核心实体相关方法*********************************/

    /**
     * 获取账号是否处于登录状态
     */
    @Override
    public boolean isOnline() {
        // Null counts as offline; 1, 2 and any other non-zero value count as online.
        return getSurviveStatus() != null && getSurviveStatus() != SURVIVE_OFFLINE;
    }

    /**
     * A sub account works under a main account, whose user id it keeps as its parent.
     */
    public boolean isSubAccount() {
        // Example: parent 100 with user 200 is a sub account; parent 100 with user 100, or a
        // parent of null or 0, is not.
        return getParentUserId() != null && getParentUserId() > 0 && !getParentUserId().equals(getUserId());
    }

    /**
     * Logged in through the open-account login.
     */
    public boolean isOpenAccount() {
        return getAccountLoginType() != null && getAccountLoginType() == TYPE_OPENACCOUNT;
    }

    /**
     * A staff account: a sub account of the staff main account.
     */
    public boolean isXiaoer() {
        return AccountHelper.XIAOER_MAIN_ACCOUNT.equals(getParentNick());
    }

    /**
     * The main account of an open-account login.
     */
    public boolean isOpenAccountMain() {
        return isOpenAccount() && !isSubAccount();
    }

    /**
     * A sub account of an open-account login.
     */
    public boolean isOpenAccountSub() {
        return isOpenAccount() && isSubAccount();
    }

    /**
     * An employee's own account: its employee id is its user id.
     */
    public boolean isEmployeeAccount() {
        // Null employee id gives false; Long.equals compares values, so two separate Long objects
        // holding 5 match.
        return getEmployeeId() != null && getEmployeeId().equals(getUserId());
    }

    /**
     * 是否处于强制登录状态
     */
    @Override
    public boolean isAccountSurviveOnlineForce() {
        // Tested first because comparing a null Integer with the int constant would unbox it and
        // throw NullPointerException.
        if (getSurviveStatus() == null) {
            return false;
        }
        return getSurviveStatus() == SURVIVE_ONLINE_FORE;
    }

    @Override
    public String genAccountUniqueId() {
        return genUniqueId();
    }

    @Override
    public boolean isMTopTokenExpired() {
        // Seconds, the same unit in which lastLoginTime is compared here.
        long now = System.currentTimeMillis() / 1000;
        // mTopToken保护时间2周
        long protectTime = 14 * 24 * 60 * 60;
        // Expired when there is no token or no login time, or 1,209,600 seconds (14 days) have
        // passed: a login at 1,000,000 is expired from 2,209,600 on.
        return TextUtils.isEmpty(getMtopToken())
                || getLastLoginTime() == null
                || (now >= getLastLoginTime() + protectTime);
    }

    /**
     * Same test as isMTopTokenExpired but with 12 days (1,036,800 s), so it turns true two days
     * sooner.
     */
    public boolean isMTopTokenAlmostExpired() {
        long now = System.currentTimeMillis() / 1000;
        // mTopToken即将过期时间12天
        long protectTime = 12 * 24 * 60 * 60;
        return TextUtils.isEmpty(getMtopToken())
                || getLastLoginTime() == null
                || (now >= getLastLoginTime() + protectTime);
    }

    @Override
    public boolean isJdySessionExpired() {
        // Milliseconds here, so lastLoginJdyTime is compared in milliseconds, unlike
        // lastLoginTime.
        long now = System.currentTimeMillis();
        // 旺铺cookie保护时间1周
        long protectTime = 7 * 24 * 60 * 60 * 1000;// 1week
        return TextUtils.isEmpty(getJdyUsession())
                || getLastLoginJdyTime() == null
                || now >= (getLastLoginJdyTime() + protectTime);
    }

    @Override
    public boolean isJdySessionExpired(int bufferDays) {
        long now = System.currentTimeMillis();
        // 旺铺cookie保护时间1周减去bufferDays天
        long protectTime = (7 - bufferDays) * 24 * 60 * 60 * 1000;
        return TextUtils.isEmpty(getJdyUsession())
                || getLastLoginJdyTime() == null
                || now >= (getLastLoginJdyTime() + protectTime);
    }

    @Override
    public boolean isECodeExpired() {
        // havanaSessionExpiredTime is an absolute deadline in seconds, not a duration;
        // isMTopSidExpired uses the same deadline, so both expire at the same moment.
        long now = System.currentTimeMillis() / 1000;
        return TextUtils.isEmpty(getEcode())
                || getHavanaSessionExpiredTime() == null
                || (now >= getHavanaSessionExpiredTime());
    }

    @Override
    public boolean isMTopSidExpired() {
        long now = System.currentTimeMillis() / 1000;
        return TextUtils.isEmpty(getMtopSid())
                || getHavanaSessionExpiredTime() == null
                || (now >= getHavanaSessionExpiredTime());
    }

    @Override
    public boolean hasCookie() {
        // The cookie array is fetched twice here, and each fetch converts the stored string again.
        return StringUtils.isNotEmpty(getMtopSid()) &&
                getMtopCookiesArray() != null &&
                getMtopCookiesArray().length > 0;
    }

    public boolean autoLoginIM() {
        // Null means on; only an explicit 0 turns automatic IM login off.
        return getAutoLoginWW() == null || getAutoLoginWW() != 0;
    }

    @Override
    public boolean isRememberMe() {
        // Only 1 reads as true; null, 0 and any other value read as false.
        return getRememberMe() != null && getRememberMe() == 1;

    }

    @Override
    public void setRememberMe(boolean rememberMe) {
        // The int argument boxes to Integer, so this calls the entity's Integer setter, not
        // itself.
        setRememberMe(rememberMe ? 1 : 0);
    }

    /**********************************************基类代理属性方法*************************************/

    @Override
    public String genUniqueId() {
        // String.valueOf on a null Long gives "null", so every account without a user id produces
        // that same id.
        return String.valueOf(getUserId());
    }

    @Override
    public String[] getMtopCookiesArray() {
        // Converted on every call; nothing here caches the array.
        return CoreApiImpl.getInstance().getAccountBehalfImpl().convertCookiesToArray(getMtopCookies());
    }

    @Override
    public void setMtopCookies(String[] cookies) {
        // Passes the converted string to the entity's String overload.
        setMtopCookies(CoreApiImpl.getInstance().getAccountBehalfImpl().convertCookiesToJson(cookies));
    }

    @Override
    public void setNickEx(String nick) {
        setNick(nick);
    }

    @Override
    public void setUserIdEx(Long userId) {
        setUserId(userId);
    }

    @Override
    public void setHavanaSessionExpiredTimeEx(Long time) {
        setHavanaSessionExpiredTime(time);
    }

    @Override
    public void setMtopTokenEx(String mtopToken) {
        setMtopToken(mtopToken);
    }

    @Override
    public void setAccountLoginTypeEx(Integer loginType) {
        setAccountLoginType(loginType);
    }

    @Override
    public void setSurviveStatusEx(Integer status) {
        setSurviveStatus(status);
    }

    @Override
    public void setEcodeEx(String ecode) {
        setEcode(ecode);
    }

    @Override
    public void setLastLoginTimeEx(Long time) {
        setLastLoginTime(time);
    }

    @Override
    public void setUserSiteEx(Integer site) {
        super.setUserSite(site);
    }


    @Override
    public void setMtopSidEx(String mtopSid) {
        super.setMtopSid(mtopSid);
    }

    /** The account id the program's stores and caches use: the long nick. */
    public String getAccountId() {
        return getLongNick();
    }

    @Override
    public String getLongNick() {
        // Reading can write: a blank stored long nick with a non-blank nick is rebuilt and stored.
        // Example: site "xy" with nick "shop" gives "xyshop"; with no site it gives
        // "enaliintshop".
        String tempLongNick = super.getLongNick();
        if (StringUtils.isBlank(tempLongNick) && StringUtils.isNotBlank(getNick())) {
            if (StringUtils.isNotBlank(getLoginWwsite())) {
                tempLongNick = getLoginWwsite() + getNick();
            } else {
                tempLongNick = "enaliint" + getNick();
            }
            // Stored so that later reads return this value unchanged, even if nick or site change
            // afterward.
            setLongNick(tempLongNick);
        }
        return tempLongNick;
    }

    @Override
    public String getWWSiteDomain() {
        // Falls back to the same prefix that getLongNick uses when no site is stored.
        String site = super.getLoginWwsite();
        if (StringUtils.isBlank(site)) {
            site = "enaliint";
        }
        return site;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any AccountEntity, so an Account can equal a plain entity; on a plain entity the
        // stored long nick is read as is, with no fallback.
        if (o == null || !(o instanceof AccountEntity)) return false;

        AccountEntity account = (AccountEntity) o;

        return StringUtils.equals(getLongNick(), account.getLongNick());
    }

    @Override
    public int hashCode() {
        // Uses the same long nick as equals, so equal objects get equal hashes; the read may also
        // store the value it builds.
        return (getLongNick() != null ? getLongNick().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Tokens, sid, ecode and cookies are left out of the text.
        return new StringBuilder(200).append(getNick()).append(" userId ").append(getUserId()).append(" activeStatus ").append(getSurviveStatus()).append(" ").append(getLastLoginTime())
                .toString();
    }
}
