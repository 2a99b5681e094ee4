/*
 * Contract for one stored account. It exposes identity (user id, long nick, nick, site, domain),
 * login history and survive status. It also covers session data: Mtop token, sid and cookies,
 * ECode, Jdy and Havana sessions, and the IM token. Most getters return boxed types, so a null
 * result means the value was never set. The nested Columns interface gives string keys for these
 * fields, each equal to its own constant name.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

/**
 * 账号信息接口
 */
public interface IAccount {
    /**
     * Survive status values returned by getSurviveStatus; AccountHelper mirrors them, and its
     * isForeAccount treats only 2 as foreground.
     */
    public static final int SURVIVE_OFFLINE = 0;
    public static final int SURVIVE_ONLINE_BACK = 1;
    public static final int SURVIVE_ONLINE_FORE = 2;

    /**
     * 获取阿里Id
     */
    Long getUserId();

    /**
     * 获取Long nick
     */
    String getLongNick();

    /**
     * 获取nick
     */
    String getNick();

    /**
     * 获取真实名称
     */
    String getRealName();

    /**
     * 获取DisplayName
     */
    String getDisplayName();

    /**
     * 获取账号所属的域
     */
    Integer getDomain();

    /**
     * 获取用户类型
     */
    Integer getUserType();

    /**
     * 获取登录的旺旺站点
     */
    String getLoginWwsite();

    /**
     * 获取字符串形式的阿里Id
     */
    String getStrAliId();

    /**
     * 是否自动登录SDK
     *
     * @return 0: 手动登录SDK；1：自动登录
     */
    Integer getAutoLoginWW();

    /**
     * 是否记住密码
     *
     * @return true 是；false 否
     */
    boolean isRememberMe();

    /**
     * 设置是否记住密码
     *
     * @param rememberMe true 是；false 否
     */
    void setRememberMe(boolean rememberMe);

    /**
     * 上次登陆SDK的时间
     *
     * @return 上一次登录SDK的时间，毫秒数
     */
    Long getLastLoginTime();

    /**
     * 设置上次登陆SDK的时间
     *
     * @param lastLoginTime 时间，自1970开始的毫秒数
     */
    void setLastLoginTimeEx(Long lastLoginTime);

    /**
     * 生成账号唯一标识
     */
    String genAccountUniqueId();

    /**
     * 获取供应商信息
     */
    String getSelfDesc();

    String getParentNick();

    Integer getAccountLoginType();

    /**
     * 设置帐号登录类型EX
     *
     * @param accountLoginType
     */
    void setAccountLoginTypeEx(Integer accountLoginType);

    /**
     * Boxed like getUserId, so it may be null; unboxing it without a check can throw.
     */
    Long getParentUserId();

    /**
     * 帐号是否在线
     */
    boolean isOnline();

    boolean isNewUser();

    /** Logged in through the open-account login. */
    boolean isOpenAccount();

    /** The main account of an open-account login. */
    boolean isOpenAccountMain();

    String getAvatar();

    /**
     * Boxed and possibly null; AccountHelper.isForeAccount null-checks it before comparing with
     * SURVIVE_ONLINE_FORE.
     */
    Integer getSurviveStatus();

    /**
     * Setter paired with getSurviveStatus; values are meant to be one of the SURVIVE_* constants
     * above.
     */
    void setSurviveStatusEx(Integer surviveStatus);

    /**
     * 接千牛sdk的字段
     */
    public String getTopAccesstoken();

    /**
     * 设置 userId
     * 
     * @param userId
     */
    void setUserIdEx(Long userId);

    /**
     * 设置 nick
     * 
     * @param nick
     */
    void setNickEx(String nick);

    /**
     * 获取accessToken
     */
    String getMtopToken();

    /**
     * 获取accessToken过期时间
     */
    Long getMtopTokenExpiredTime();

    /**
     * 设置Mtop token
     *
     * @param mtopToken 可以为null
     */
    void setMtopTokenEx(String mtopToken);

    /**
     * 获取Mtop sid
     */
    String getMtopSid();

    /**
     * 设置Mtop sid
     *
     * @param sid 可以为null
     */
    void setMtopSidEx(String sid);

    /**
     * ECode是否过期
     */
    boolean isECodeExpired();

    /**
     * 设置ECode
     *
     * @param eCode
     */
    void setEcodeEx(String eCode);

    /**
     * 设置Cookies
     *
     * @param cookies
     */
    void setMtopCookies(String[] cookies);

    /**
     * Mtop sid是否过期
     */
    boolean isMTopSidExpired();

    /**
     * Mtop token是否过期
     */
    boolean isMTopTokenExpired();

    /**
     * Jdy session是否过期
     *
     * @return true或false
     */
    boolean isJdySessionExpired();

    /**
     * Jdy session是否过期
     */
    boolean isJdySessionExpired(int expire);

    /**
     * Havana session过期时间
     */
    Long getHavanaSessionExpiredTime();

    /**
     * Setter paired with getHavanaSessionExpiredTime.
     */
    void setHavanaSessionExpiredTimeEx(Long time);

    /**
     * 登录的im密钥
     */
    String getLoginImToken();

    /**
     * Accounts 是否有 Cookie
     */
    boolean hasCookie();

    /**
     * Accounts全部的 Cookies
     */
    String[] getMtopCookiesArray();

    Integer getLastWWLoginState();

    String getLastWWLoginToken();

    /**
     * Getter paired with setEcodeEx; expiry is reported separately by isECodeExpired.
     */
    String getEcode();

    String getJdyUsession();

    Long getLastLoginJdyTime();

    String getMobile();

    Long getKeepLong();

    String getWWSiteDomain();

    boolean isAccountSurviveOnlineForce();

    /**
     * Boxed; AccountHelper.getUserSite reads it after a null check on the account itself.
     */
    Integer getUserSite();

    void setUserSiteEx(Integer site);

    /**
     * Boxed counterpart of the boolean isRememberMe, stored under the REMEMBER_ME column.
     */
    Integer getRememberMe();

    Long getLastLoginAppTime();

    /**
     * The open-account user id (open accounts only).
     */
    Long getOpenUid();

    /**
     * The 1688 login id of the account.
     */
    String getLoginId1688();

    /**
     * String counterpart of getMtopCookiesArray; AccountHelper.convertCookiesToJson and
     * convertCookiesToArray convert between a String[] and a JSON-array string.
     */
    String getMtopCookies();

    /**
     * Storage key names: each value equals its constant name, e.g. USER_ID is "USER_ID", so a key
     * can be typed or logged as plain text.
     */
    public static interface Columns {

        public static final String _ID = "_ID";

        public static final String USER_ID = "USER_ID";

        public static final String LONG_NICK = "LONG_NICK";

        public static final String NICK = "NICK";

        public static final String REAL_NAME = "REAL_NAME";

        public static final String REMEMBER_ME = "REMEMBER_ME";

        public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";

        public static final String AUTO_LOGIN_WW = "AUTO_LOGIN_WW";

        public static final String DISPLAY_NAME = "DISPLAY_NAME";

        public static final String USER_TYPE = "USER_TYPE";

        public static final String LOGIN_WWSITE = "LOGIN_WWSITE";

        public static final String AVATAR = "AVATAR";

        public static final String TOP_ACCESSTOKEN = "TOP_ACCESSTOKEN";

        public static final String MTOP_TOKEN = "MTOP_TOKEN";

        public static final String MTOP_TOKEN_EXPIRED_TIME = "MTOP_TOKEN_EXPIRED_TIME";

        public static final String MTOP_SID = "MTOP_SID";

        public static final String ECODE = "ECODE";

        public static final String CHECK_CODE_PHONE = "CHECK_CODE_PHONE";

        public static final String NEED_VERIFY_S_M_S = "NEED_VERIFY_S_M_S";

        public static final String PARENT_NICK = "PARENT_NICK";

        public static final String PARENT_USER_ID = "PARENT_USER_ID";

        public static final String OPEN_ACCOUNT_LONG_NICK = "OPEN_ACCOUNT_LONG_NICK";

        public static final String OPEN_UID = "OPEN_UID";

        /**
         * Kept separate from DOMAIN below, matching the separate domainList and domainMask
         * arguments of IAccountBehalf.updateAccountDomainInfo.
         */
        public static final String DOMAIN_LIST = "DOMAIN_LIST";

        public static final String JDY_USESSION = "JDY_USESSION";

        public static final String KEEP_LONG = "KEEP_LONG";

        public static final String LAST_LOGIN_JDY_TIME = "LAST_LOGIN_JDY_TIME";

        public static final String LAST_LOGIN_APP_TIME = "LAST_LOGIN_APP_TIME";

        /**
         * 登录后的IM token
         */
        public static final String LOGIN_IM_TOKEN = "LOGIN_IM_TOKEN";

        public static final String HAVANA_SESSION_EXPIRED_TIME = "HAVANA_SESSION_EXPIRED_TIME";

        /**
         * A single column for the cookies, matching the single-string getMtopCookies rather than
         * the array form.
         */
        public static final String MTOP_COOKIES = "MTOP_COOKIES";

        public static final String LAST_WW_LOGIN_TOKEN = "LAST_WW_LOGIN_TOKEN";

        public static final String LAST_WW_LOGIN_STATE = "LAST_WW_LOGIN_STATE";

        public static final String DOMAIN = "DOMAIN";

        public static final String ACCOUNT_LOGIN_TYPE = "ACCOUNT_LOGIN_TYPE";

        // 供应商相关信息
        public static final String SELF_DESC = "SELF_DESC";

        public static final String USER_SITE = "USER_SITE";

        public static final String SURVIVE_STATUS = "SURVIVE_STATUS";

        /**
         * Key for the value read by getLoginId1688.
         */
        public static final String LOGIN_ID_1688 = "LOGIN_ID_1688";

        public static final String MOBILE = "MOBILE";

        /**
         * 员工工号
         */
        public static final String EMPLOYEE_ID = "EMPLOYEE_ID";

        /**
         * 是否审核通过
         */
        public static final String JOB_STATUS = "JOB_STATUS";

        public static final String JOB_NAME = "JOB_NAME";

        public static final String JOB_ID = "JOB_ID";
    }
}
