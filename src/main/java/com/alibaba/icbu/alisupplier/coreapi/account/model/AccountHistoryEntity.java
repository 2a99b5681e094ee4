/*
 * Maps one row of the account-history table to fields through steelorm's @Table and @Column
 * annotations, with each column name taken from the nested Columns interface. Every field is a
 * boxed type, so an unset column reads as null rather than zero or false. The accessors only read
 * and assign. AccountHistory builds its merge, copy and identity rules on top of them.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 该表存储所有历史登录过的账号信息
 *
 */
@Table(AccountHistoryEntity.TABLE_NAME)
public class AccountHistoryEntity implements Serializable {
    /**
     * The annotation's value names the column, so renaming a Columns constant changes which column
     * this field maps to.
     */
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_INPUT_VALID)
    private Integer  accountInputValid;
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_LOGIN_TYPE)
    private Integer  accountLoginType;
    @Column(primaryKey = false, unique = false, value = Columns.AUTO_LOGIN_WW)
    private Integer  autoLoginWW;
    /**
     * shallowCopy copies this field in, but shallowRecover never writes it back to an account.
     */
    @Column(primaryKey = false, unique = false, value = Columns.AVATAR)
    private String   avatar;
    @Column(primaryKey = false, unique = false, value = Columns.ECODE)
    private String   ecode;
    /**
     * Moved together with the token and session fields in both shallowCopy and shallowRecover.
     */
    @Column(primaryKey = false, unique = false, value = Columns.HAVANA_SESSION_EXPIRED_TIME)
    private Long     havanaSessionExpiredTime;
    /**
     * Neither shallowCopy nor shallowRecover touches this field; it changes only through its own
     * setter.
     */
    @Column(primaryKey = false, unique = false, value = Columns.ICBU_LOGIN_ID)
    private String   icbuLoginId;
    /**
     * Row primary key. Its column name is written inline here rather than taken from Columns.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer  id;
    @Column(primaryKey = false, unique = false, value = Columns.JDY_USESSION)
    private String   jdyUsession;
    @Column(primaryKey = false, unique = false, value = Columns.LAST_LOGIN_APP_TIME)
    private Long     lastLoginAppTime;
    @Column(primaryKey = false, unique = false, value = Columns.LAST_LOGIN_JDY_TIME)
    private Long     lastLoginJdyTime;
    @Column(primaryKey = false, unique = false, value = Columns.LAST_LOGIN_TIME)
    private Long     lastLoginTime;
    @Column(primaryKey = false, unique = false, value = Columns.LAST_WW_LOGIN_STATE)
    private Integer  lastWWLoginState;
    @Column(primaryKey = false, unique = false, value = Columns.LAST_WW_LOGIN_TOKEN)
    private String   lastWWLoginToken;
    /**
     * 登录过的站点，按位或累积
     */
    @Column(primaryKey = false, unique = false, value = Columns.LOGIN_HISTORY_SITE)
    private Integer  loginHistorySite;
    @Column(primaryKey = false, unique = false, value = Columns.LOGIN_ID)
    private String   loginId;
    @Column(primaryKey = false, unique = false, value = Columns.LOGIN_WWSITE)
    private String   loginWwsite;
    @Column(primaryKey = false, unique = false, value = Columns.LONG_NICK)
    private String   longNick;
    @Column(primaryKey = false, unique = false, value = Columns.MOBILE)
    private String   mobile;
    /**
     * Cookies are kept as one string; AccountHistory converts between it and a String[] through
     * AccountHelper.
     */
    @Column(primaryKey = false, unique = false, value = Columns.MTOP_COOKIES)
    private String   mtopCookies;
    @Column(primaryKey = false, unique = false, value = Columns.MTOP_SID)
    private String   mtopSid;
    @Column(primaryKey = false, unique = false, value = Columns.MTOP_TOKEN)
    private String   mtopToken;
    @Column(primaryKey = false, unique = false, value = Columns.MTOP_TOKEN_EXPIRED_TIME)
    private Long     mtopTokenExpiredTime;
    @Column(primaryKey = false, unique = false, value = Columns.NICK)
    private String   nick;
    /**
     * shallowRecover writes this field back to an account, but shallowCopy does not fill it.
     */
    @Column(primaryKey = false, unique = false, value = Columns.OPEN_UID)
    private Long     openUid;
    @Column(primaryKey = false, unique = false, value = Columns.SURVIVE_STATUS)
    private Integer  surviveStatus;
    @Column(primaryKey = false, unique = false, value = Columns.TOP_ACCESSTOKEN)
    private String   topAccesstoken;
    /**
     * The only column flagged unique, which matches AccountHistory's use of userId as its
     * identity.
     */
    @Column(primaryKey = false, unique = true, value = Columns.USER_ID)
    private Long     userId;
    /**
     * A single site code, unlike loginHistorySite, which may hold several codes OR-ed together.
     */
    @Column(primaryKey = false, unique = false, value = Columns.USER_SITE)
    private Integer  userSite;

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long   serialVersionUID = 7353842603436736115L;

    public static final String  TABLE_NAME       = "ACCOUNT_HISTORY";

    /**
     * Column-name constants, each equal to its own identifier and read by the field annotations.
     */
    public static interface Columns {
        public static final String ACCOUNT_INPUT_VALID          = "ACCOUNT_INPUT_VALID";
        public static final String ACCOUNT_LOGIN_TYPE           = "ACCOUNT_LOGIN_TYPE";
        public static final String AUTO_LOGIN_WW                = "AUTO_LOGIN_WW";
        public static final String AVATAR                       = "AVATAR";
        public static final String ECODE                        = "ECODE";
        public static final String HAVANA_SESSION_EXPIRED_TIME  = "HAVANA_SESSION_EXPIRED_TIME";
        public static final String ICBU_LOGIN_ID                = "ICBU_LOGIN_ID";
        /**
         * The id field's annotation does not use this constant; it names its column inline.
         */
        public static final String _ID                          = "_ID";
        public static final String JDY_USESSION                 = "JDY_USESSION";
        public static final String LAST_LOGIN_APP_TIME          = "LAST_LOGIN_APP_TIME";
        public static final String LAST_LOGIN_JDY_TIME          = "LAST_LOGIN_JDY_TIME";
        public static final String LAST_LOGIN_TIME              = "LAST_LOGIN_TIME";
        public static final String LAST_WW_LOGIN_STATE          = "LAST_WW_LOGIN_STATE";
        public static final String LAST_WW_LOGIN_TOKEN          = "LAST_WW_LOGIN_TOKEN";
        /**
         * Column for the site bitmask that AccountHistory builds up by OR.
         */
        public static final String LOGIN_HISTORY_SITE           = "LOGIN_HISTORY_SITE";
        public static final String LOGIN_ID                     = "LOGIN_ID";
        public static final String LOGIN_WWSITE                 = "LOGIN_WWSITE";
        public static final String LONG_NICK                    = "LONG_NICK";
        public static final String MOBILE                       = "MOBILE";
        public static final String MTOP_COOKIES                 = "MTOP_COOKIES";
        public static final String MTOP_SID                     = "MTOP_SID";
        public static final String MTOP_TOKEN                   = "MTOP_TOKEN";
        public static final String MTOP_TOKEN_EXPIRED_TIME      = "MTOP_TOKEN_EXPIRED_TIME";
        public static final String NICK                         = "NICK";
        public static final String OPEN_UID                     = "OPEN_UID";
        public static final String SURVIVE_STATUS               = "SURVIVE_STATUS";
        public static final String TOP_ACCESSTOKEN              = "TOP_ACCESSTOKEN";
        public static final String USER_ID                      = "USER_ID";
        public static final String USER_SITE                    = "USER_SITE";

    }

    public Integer getAccountInputValid() {
        return accountInputValid;
    }

    /**
     * AccountHistory.isOpenAccount compares this value with Account.TYPE_OPENACCOUNT.
     */
    public Integer getAccountLoginType() {
        return accountLoginType;
    }

    public Integer getAutoLoginWW() {
        return autoLoginWW;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEcode() {
        return ecode;
    }

    public Long getHavanaSessionExpiredTime() {
        return havanaSessionExpiredTime;
    }

    public String getIcbuLoginId() {
        return icbuLoginId;
    }

    public Integer getId() {
        return id;
    }

    public String getJdyUsession() {
        return jdyUsession;
    }

    public Long getLastLoginAppTime() {
        return lastLoginAppTime;
    }

    public Long getLastLoginJdyTime() {
        return lastLoginJdyTime;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public Integer getLastWWLoginState() {
        return lastWWLoginState;
    }

    public String getLastWWLoginToken() {
        return lastWWLoginToken;
    }

    /**
     * AccountHistory.setLoginHistorySite reads this to choose between replacing the value and
     * OR-merging into it.
     */
    public Integer getLoginHistorySite() {
        return loginHistorySite;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginWwsite() {
        return loginWwsite;
    }

    public String getLongNick() {
        return longNick;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the raw stored string; getMtopCookiesArray decodes it.
     */
    public String getMtopCookies() {
        return mtopCookies;
    }

    public String getMtopSid() {
        return mtopSid;
    }

    public String getMtopToken() {
        return mtopToken;
    }

    public Long getMtopTokenExpiredTime() {
        return mtopTokenExpiredTime;
    }

    public String getNick() {
        return nick;
    }

    public Long getOpenUid() {
        return openUid;
    }

    public Integer getSurviveStatus() {
        return surviveStatus;
    }

    public String getTopAccesstoken() {
        return topAccesstoken;
    }

    /**
     * AccountHistory's equals and hashCode rely only on this value.
     */
    public Long getUserId() {
        return userId;
    }

    public Integer getUserSite() {
        return userSite;
    }

    public void setAccountInputValid(Integer accountInputValid) {
        this.accountInputValid = accountInputValid;
    }

    public void setAccountLoginType(Integer accountLoginType) {
        this.accountLoginType = accountLoginType;
    }

    public void setAutoLoginWW(Integer autoLoginWW) {
        this.autoLoginWW = autoLoginWW;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setHavanaSessionExpiredTime(Long havanaSessionExpiredTime) {
        this.havanaSessionExpiredTime = havanaSessionExpiredTime;
    }

    public void setIcbuLoginId(String icbuLoginId) {
        this.icbuLoginId = icbuLoginId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJdyUsession(String jdyUsession) {
        this.jdyUsession = jdyUsession;
    }

    public void setLastLoginAppTime(Long lastLoginAppTime) {
        this.lastLoginAppTime = lastLoginAppTime;
    }

    public void setLastLoginJdyTime(Long lastLoginJdyTime) {
        this.lastLoginJdyTime = lastLoginJdyTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastWWLoginState(Integer lastWWLoginState) {
        this.lastWWLoginState = lastWWLoginState;
    }

    public void setLastWWLoginToken(String lastWWLoginToken) {
        this.lastWWLoginToken = lastWWLoginToken;
    }

    /**
     * Plain assignment. AccountHistory overrides it and calls this through super once the merged
     * value is computed.
     */
    public void setLoginHistorySite(Integer loginHistorySite) {
        this.loginHistorySite = loginHistorySite;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLoginWwsite(String loginWwsite) {
        this.loginWwsite = loginWwsite;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Stores the string as given; the String[] overload in AccountHistory encodes the array and
     * then calls this.
     */
    public void setMtopCookies(String mtopCookies) {
        this.mtopCookies = mtopCookies;
    }

    public void setMtopSid(String mtopSid) {
        this.mtopSid = mtopSid;
    }

    public void setMtopToken(String mtopToken) {
        this.mtopToken = mtopToken;
    }

    public void setMtopTokenExpiredTime(Long mtopTokenExpiredTime) {
        this.mtopTokenExpiredTime = mtopTokenExpiredTime;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * shallowRecover copies this value to accounts, so it must be set here for it to be restored.
     */
    public void setOpenUid(Long openUid) {
        this.openUid = openUid;
    }

    public void setSurviveStatus(Integer surviveStatus) {
        this.surviveStatus = surviveStatus;
    }

    public void setTopAccesstoken(String topAccesstoken) {
        this.topAccesstoken = topAccesstoken;
    }

    /**
     * Changing userId on an AccountHistory already held in a hash set or map changes its hash and
     * its equality.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserSite(Integer userSite) {
        this.userSite = userSite;
    }
}
