/*
 * AccountEntity is the ORM row for the ACCOUNT table: the steelorm Table and Column annotations
 * map each field to a column name held in Columns. Every field is a boxed value or a String, read
 * and written through getters and setters that do no checks. Account extends it and builds all
 * login-state logic on these fields, overriding getLongNick and getUserSite and reading the
 * timestamps here to decide expiry. Two helpers turn the nullable user id into a primitive or a
 * string id.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import androidx.annotation.Nullable;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The table name here repeats TABLE_NAME as a literal, so the two must change together.
 */
@Table("ACCOUNT")
public class AccountEntity implements Serializable {

    /**
     * Kept fixed so serialized accounts still read back after compatible field changes; changing
     * it makes objects written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4980746495977346017L;

    public static final String TABLE_NAME = "ACCOUNT";

    /**
     * The annotations below take their column names from here, so renaming a constant changes the
     * column the ORM maps and stored rows no longer line up.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String OPEN_UID = "OPEN_UID";
        String ACCOUNT_LOGIN_TYPE = "ACCOUNT_LOGIN_TYPE";
        String HAVANA_SESSION_EXPIRED_TIME = "HAVANA_SESSION_EXPIRED_TIME";
        String NICK = "NICK";
        String DISPLAY_NAME = "DISPLAY_NAME";
        String SURVIVE_STATUS = "SURVIVE_STATUS";
        String ECODE = "ECODE";
        String MTOP_COOKIES = "MTOP_COOKIES";
        String MTOP_TOKEN = "MTOP_TOKEN";
        String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
        String LAST_LOGIN_APP_TIME = "LAST_LOGIN_APP_TIME";
        String DOMAIN_LIST = "DOMAIN_LIST";
        String EMPLOYEE_ID = "EMPLOYEE_ID";
        String MOBILE = "MOBILE";
        String REAL_NAME = "REAL_NAME";
        String LAST_WW_LOGIN_STATE = "LAST_WW_LOGIN_STATE";
        String LAST_WW_LOGIN_TOKEN = "LAST_WW_LOGIN_TOKEN";
        String LAST_LOGIN_JDY_TIME = "LAST_LOGIN_JDY_TIME";
        String JDY_USESSION = "JDY_USESSION";
        String KEEP_LONG = "KEEP_LONG";
        String LOGIN_WWSITE = "LOGIN_WWSITE";
        String LOGIN_ID_1688 = "LOGIN_ID_1688";
        String AUTO_LOGIN_WW = "AUTO_LOGIN_WW";
        String AVATAR = "AVATAR";
        String DOMAIN = "DOMAIN";
        String REMEMBER_ME = "REMEMBER_ME";
        String MTOP_TOKEN_EXPIRED_TIME = "MTOP_TOKEN_EXPIRED_TIME";
        String MTOP_SID = "MTOP_SID";
        String TOP_ACCESSTOKEN = "TOP_ACCESSTOKEN";
        String LOGIN_IM_TOKEN = "LOGIN_IM_TOKEN";
        String LONG_NICK = "LONG_NICK";
        String OPEN_ACCOUNT_LONG_NICK = "OPEN_ACCOUNT_LONG_NICK";//开户的longNick
        String USER_SITE = "USER_SITE";
        // openaccount 字段
        String JOB_ID = "JOB_ID";
        String JOB_STATUS = "JOB_STATUS";
        String JOB_NAME = "JOB_NAME";
        String PARENT_NICK = "PARENT_NICK";
        String PARENT_USER_ID = "PARENT_USER_ID";
        String NEED_VERIFY_S_M_S = "NEED_VERIFY_S_M_S";
        String SELF_DESC = "SELF_DESC";
        String USER_TYPE = "USER_TYPE"; //账号类型
        String CHECK_CODE_PHONE = "CHECK_CODE_PHONE";

    }

    // the table's primary key column is the lowercase "_id"
    @Column(value = "_id", primaryKey = true)
    private Integer id;

    /**
     * unique = true allows at most one row per user id; Account.genUniqueId and the sub-account
     * and employee checks all read it.
     */
    @Column(value = Columns.USER_ID, unique = true)
    private Long userId;

    @Column(value = Columns.OPEN_UID)
    private Long openUid;

    /**
     * Holds Account.TYPE_DEFAULT or TYPE_OPENACCOUNT; the Account constructor sets the default.
     */
    @Column(value = Columns.ACCOUNT_LOGIN_TYPE)
    private Integer accountLoginType;

    /**
     * Absolute deadline in epoch seconds; from this moment Account treats both the ecode and the
     * mtop sid as expired.
     */
    @Column(value = Columns.HAVANA_SESSION_EXPIRED_TIME)
    private Long havanaSessionExpiredTime;

    @Column(value = Columns.NICK)
    private String nick;

    /**
     * Key for Account.equals and hashCode; when it is blank, Account builds it from loginWwsite
     * and nick and stores the result here.
     */
    @Column(value = Columns.LONG_NICK)
    private String longNick;

    //开户的longNick
    @Column(value = Columns.OPEN_ACCOUNT_LONG_NICK)
    private String openAccountLongNick;

    @Column(value = Columns.DISPLAY_NAME)
    private String displayName;

    /**
     * Holds one of Account's SURVIVE_ values, 0, 1 or 2; null reads as offline.
     */
    @Column(value = Columns.SURVIVE_STATUS)
    private Integer surviveStatus;

    @Column(value = Columns.ECODE)
    private String ecode;

    /**
     * Stored as one string; Account converts it to and from a cookie array through the account
     * behalf implementation.
     */
    @Column(value = Columns.MTOP_COOKIES)
    private String mtopCookies;

    /**
     * Account's token expiry checks do not read this field; they measure from lastLoginTime
     * instead.
     */
    @Column(value = Columns.MTOP_TOKEN_EXPIRED_TIME)
    private Long mtopTokenExpiredTime;

    /**
     * An empty token counts as expired whatever the timestamps say.
     */
    @Column(value = Columns.MTOP_TOKEN)
    private String mtopToken;

    /**
     * Account.hasCookie returns true only when this is non-empty and at least one cookie is
     * stored.
     */
    @Column(value = Columns.MTOP_SID)
    private String mtopSid;

    @Column(value = Columns.TOP_ACCESSTOKEN)
    private String topAccesstoken;

    @Column(value = Columns.LOGIN_IM_TOKEN)
    private String loginImToken;

    /**
     * Epoch seconds; the mtop token counts as expired 14 days after it and almost expired after
     * 12.
     */
    @Column(value = Columns.LAST_LOGIN_TIME)
    private Long lastLoginTime;

    /**
     * App的LastLoginTime
     */
    @Column(value = Columns.LAST_LOGIN_APP_TIME)
    private Long lastLoginAppTime;

    @Column(value = Columns.DOMAIN_LIST)
    private String domainList;

    /**
     * Account.isEmployeeAccount is true only when this equals userId.
     */
    @Column(value = Columns.EMPLOYEE_ID)
    private Long employeeId;

    // 默认手机号
    @Column(value = Columns.MOBILE)
    private String mobile;

    // 真实姓名
    @Column(value = Columns.REAL_NAME)
    private String realName;

    @Column(value = Columns.LAST_WW_LOGIN_STATE)
    private Integer lastWWLoginState;

    /**
     * IM最后一次登录的Token
     */
    @Column(value = Columns.LAST_WW_LOGIN_TOKEN)
    private String lastWWLoginToken;

    /**
     * 最后登录时间，用来检测session是否失效
     */
    @Column(value = Columns.LAST_LOGIN_JDY_TIME)
    private Long lastLoginJdyTime;

    /**
     * Counts as expired when empty, or once a week, less any buffer days, has passed since
     * lastLoginJdyTime, which is kept in milliseconds unlike lastLoginTime.
     */
    @Column(value = Columns.JDY_USESSION)
    private String jdyUsession;

    @Column(value = Columns.KEEP_LONG)
    private Long keepLong;

    /**
     * Prefix of the built long nick; when it is blank, Account uses a fixed prefix instead.
     */
    @Column(value = Columns.LOGIN_WWSITE)
    private String loginWwsite;


    @Column(value = Columns.LOGIN_ID_1688)
    private String loginId1688;

    /**
     * Null or any non-zero value makes Account.autoLoginIM return true; only 0 turns it off.
     */
    @Column(value = Columns.AUTO_LOGIN_WW)
    private Integer autoLoginWW;

    @Column(value = Columns.AVATAR)
    private String avatar;

    @Column(value = Columns.DOMAIN)
    private Integer domain;

    /**
     * 1 means remember; Account's boolean setter writes 1 or 0, and any other value reads as
     * false.
     */
    @Column(value = Columns.REMEMBER_ME)
    private Integer rememberMe;

    @Column(value = Columns.JOB_ID)
    private Integer jobId;


    @Column(value = Columns.JOB_STATUS)
    private Integer jobStatus;

    @Column(value = Columns.JOB_NAME)
    private String jobName;

    /**
     * Account.isXiaoer compares this with a fixed main-account nick.
     */
    @Column(value = Columns.PARENT_NICK)
    private String parentNick;

    /**
     * A positive value that differs from userId marks a sub account; null, 0 or the account's own
     * id mark a main account.
     */
    @Column(value = Columns.PARENT_USER_ID)
    private Long parentUserId;

    /**
     * Account overrides the getter only to return this value, and sets it through setUserSiteEx.
     */
    @Column(value = Columns.USER_SITE)
    private Integer userSite;

    //判断是否需要验证码
    @Column(value = Columns.NEED_VERIFY_S_M_S)
    private Integer needVerifySMS;

    @Column(value = Columns.SELF_DESC)
    private String selfDesc;

    @Column(value = Columns.CHECK_CODE_PHONE)
    private String checkCodePhone;

    //账号类型
    @Column(value = Columns.USER_TYPE)
    private Integer userType;

    /**
     * A null user id becomes 0, so callers get a primitive without a null check.
     */
    public long getIntAliId() {
        return getUserId() == null ? 0 : getUserId();
    }

    /**
     * Returns null for both a null and a zero user id; otherwise the decimal string, so 12345
     * gives "12345".
     */
    @Nullable
    public String getStrAliId() {
        // The null test must come first: comparing a null Long with 0 unboxes it and throws
        // NullPointerException.
        if (getUserId() == null || getUserId() == 0) {
            return null;
        }
        return String.valueOf(getUserId());
    }



    /**
     * Getters return the stored value as it is: null when the column was empty or never set.
     */
    public Integer getAccountLoginType() {
        return this.accountLoginType;
    }
    public Integer getAutoLoginWW() {
        return this.autoLoginWW;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public String getDisplayName() {
        return this.displayName;
    }
    public Integer getDomain() {
        return this.domain;
    }
    public String getEcode() {
        return this.ecode;
    }
    public Long getEmployeeId() {
        return this.employeeId;
    }
    public Long getHavanaSessionExpiredTime() {
        return this.havanaSessionExpiredTime;
    }
    public Integer getId() {
        return this.id;
    }
    public String getJdyUsession() {
        return this.jdyUsession;
    }
    public Integer getJobStatus() {
        return this.jobStatus;
    }
    public Long getKeepLong() {
        return this.keepLong;
    }
    public Long getLastLoginAppTime() {
        return this.lastLoginAppTime;
    }
    public Long getLastLoginJdyTime() {
        return this.lastLoginJdyTime;
    }
    public Long getLastLoginTime() {
        return this.lastLoginTime;
    }
    public Integer getLastWWLoginState() {
        return this.lastWWLoginState;
    }
    public String getLastWWLoginToken() {
        return this.lastWWLoginToken;
    }
    public String getCheckCodePhone() {
        return this.checkCodePhone;
    }
    public void setCheckCodePhone(String checkCodePhone) {
        this.checkCodePhone = checkCodePhone;
    }
    public String getLoginId1688() {
        return this.loginId1688;
    }
    public String getLoginImToken() {
        return this.loginImToken;
    }
    public String getLoginWwsite() {
        return this.loginWwsite;
    }
    /**
     * Raw stored value; Account overrides this and reads it through super before building a
     * fallback, so code holding an Account gets the built value.
     */
    public String getLongNick() {
        return this.longNick;
    }
    public String getMobile() {
        return this.mobile;
    }
    public String getMtopCookies() {
        return this.mtopCookies;
    }
    public String getMtopSid() {
        return this.mtopSid;
    }
    public String getMtopToken() {
        return this.mtopToken;
    }
    public Long getMtopTokenExpiredTime() {
        return this.mtopTokenExpiredTime;
    }
    public String getNick() {
        return this.nick;
    }
    public String getOpenAccountLongNick() {
        return this.openAccountLongNick;
    }
    public Long getOpenUid() {
        return this.openUid;
    }
    public String getParentNick() {
        return this.parentNick;
    }
    public Long getParentUserId() {
        return this.parentUserId;
    }
    public String getRealName() {
        return this.realName;
    }
    public Integer getRememberMe() {
        return this.rememberMe;
    }
    public Integer getSurviveStatus() {
        return this.surviveStatus;
    }
    public String getTopAccesstoken() {
        return this.topAccesstoken;
    }
    public Long getUserId() {
        return this.userId;
    }
    /**
     * Raw value; Account's override returns exactly this.
     */
    public Integer getUserSite() {
        return this.userSite;
    }
    public Integer getJobId() {
        return jobId;
    }
    public Integer getUserType() {
        return userType;
    }
    public String getJobName() {
        return jobName;
    }
    public String getSelfDesc() {
        return selfDesc;
    }

    /**
     * Setters store the argument as given with no checks; since every field is boxed or a String,
     * passing null clears the value.
     */
    public void setAccountLoginType(Integer accountLoginType) {
        this.accountLoginType = accountLoginType;
    }
    public void setAutoLoginWW(Integer autoLoginWW) {
        this.autoLoginWW = autoLoginWW;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public void setDomain(Integer domain) {
        this.domain = domain;
    }
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
    /**
     * Seconds; once the clock passes it, Account reports both ecode and mtop sid as expired.
     */
    public void setHavanaSessionExpiredTime(Long havanaSessionExpiredTime) {
        this.havanaSessionExpiredTime = havanaSessionExpiredTime;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setJdyUsession(String jdyUsession) {
        this.jdyUsession = jdyUsession;
    }
    public void setJobStatus(Integer jobStatus) {
        this.jobStatus = jobStatus;
    }
    public void setKeepLong(Long keepLong) {
        this.keepLong = keepLong;
    }
    public void setLastLoginAppTime(Long lastLoginAppTime) {
        this.lastLoginAppTime = lastLoginAppTime;
    }
    /**
     * Expects epoch milliseconds, the unit Account's jdy session checks compare against.
     */
    public void setLastLoginJdyTime(Long lastLoginJdyTime) {
        this.lastLoginJdyTime = lastLoginJdyTime;
    }
    /**
     * Expects epoch seconds, the unit Account's mtop token checks compare against.
     */
    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
    public void setLastWWLoginState(Integer lastWWLoginState) {
        this.lastWWLoginState = lastWWLoginState;
    }
    public void setLastWWLoginToken(String lastWWLoginToken) {
        this.lastWWLoginToken = lastWWLoginToken;
    }
    public void setLoginId1688(String loginId1688) {
        this.loginId1688 = loginId1688;
    }
    public void setLoginImToken(String loginImToken) {
        this.loginImToken = loginImToken;
    }
    public void setLoginWwsite(String loginWwsite) {
        this.loginWwsite = loginWwsite;
    }
    /**
     * Setting it blank lets Account build the long nick again on the next read.
     */
    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * Takes the string form; Account adds an array overload that converts the array and then calls
     * this.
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
    /**
     * Changing nick does not update a long nick that is already stored; Account builds one only
     * while longNick is blank.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }
    public void setOpenAccountLongNick(String openAccountLongNick) {
        this.openAccountLongNick = openAccountLongNick;
    }
    public void setOpenUid(Long openUid) {
        this.openUid = openUid;
    }
    public void setParentNick(String parentNick) {
        this.parentNick = parentNick;
    }
    public void setParentUserId(Long parentUserId) {
        this.parentUserId = parentUserId;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    /**
     * Account's setRememberMe(boolean) resolves to this overload through boxing.
     */
    public void setRememberMe(Integer rememberMe) {
        this.rememberMe = rememberMe;
    }
    public void setSelfDesc(String selfDesc) {
        this.selfDesc = selfDesc;
    }
    /**
     * Account.isOnline and isAccountSurviveOnlineForce both read this; setting null makes both
     * return false.
     */
    public void setSurviveStatus(Integer surviveStatus) {
        this.surviveStatus = surviveStatus;
    }
    public void setTopAccesstoken(String topAccesstoken) {
        this.topAccesstoken = topAccesstoken;
    }
    /**
     * Changing the user id changes Account.genUniqueId and the sub-account and employee checks,
     * which compare against it.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public void setUserSite(Integer userSite) {
        this.userSite = userSite;
    }
    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }
    public void setUserType(Integer userType) {
        this.userType = userType;
    }
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
