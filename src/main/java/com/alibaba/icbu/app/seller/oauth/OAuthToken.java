/*
 * Holds one signed-in account's OAuth access and refresh tokens, their local expiry times and a
 * set of profile fields, and copies all of it to and from either a Vector of strings or a string
 * Map for storage. Token data comes in through setTokenInfo, updateAccessToken or
 * cloneAccessToken, and each of these ends in setExpiresOn, which stamps the local clock and
 * computes expiresOn. Profile data comes in through setAccountInfo. marshal and unmarshal must
 * list fields in the same order for the Vector form, and unmarshal empties the Vector as it reads.
 * isExpired compares expiresOn with the clock, and isValid checks only username and aliId.
 */
package com.alibaba.icbu.app.seller.oauth;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.icbu.app.alicustomer.login.network.AccessToken;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.Map;
import java.util.Vector;

/**
 * 账号系统的反馈的AccessToken设置为SDK原型: {@link com.alibaba.icbu.app.alicustomer.login.network.AccessToken}
 * 
 */
public class OAuthToken {

    /**
     * username and aliId start as "" rather than null; isValid needs both to be non-blank, and
     * cloneAccessToken pairs two tokens by comparing aliId.
     */
    public String      username                     = "";
    public String aliId                        = "";

    public String             resourceOwnerId;
    public String      accessToken;
    public String             refreshToken;
    /**
     * Lifetime in seconds as received, kept so it can be persisted and reused by cloneAccessToken;
     * it stays -1 until setExpiresOn or unmarshal sets it.
     */
    public long               accessTokenTimeOut           = -1;                // in seconds
    /**
     * Local wall-clock milliseconds taken when setExpiresOn last ran; -1 before that.
     */
    public long               authorizedTimeLocal          = -1;

    /**
     * Absolute deadline in milliseconds; it stays 0 until set, so a freshly built token reports
     * isExpired as true.
     */
    private long         expiresOn;
    
    /** refreshToken expire time in milliseconds. Default: Long.MAX_VALUE */
    private long         refreshExpiresOn     = Long.MAX_VALUE;

    /**
     * type defaults to TYPE_ICBU, and marshal stores its numeric value.
     */
    public static final int TYPE_MASTER = -1;
    public static final int TYPE_TAOBAO = 0;
    public static final int TYPE_ICBU   = 4;
    public int                  type                = TYPE_ICBU;
    public String              memberSeq;
    public String                    phoneNumber;
    public String nickName;
    public String lastName;
    public String firstName;
    public String companyId;
    public String companyName;
    public String loginId;
    public String adminSeq;
    public String personStatus;
    public String country;
    public String serviceType;
    public String portraitPath;
    public String gender;
    public String email;
    public String altEmail;
    public String address;
    public String zip;
    public String phoneCountry;
    public String phoneArea;
    public String phoneNum;
    public String faxNum;
    public String mobileNO;
    public String department;
    public String jobTitle;
    public String originalPortraitPath;
    public String serverLocation;
    public boolean isGoldSupplier;
    public int joiningYears;
    public boolean hasTAService;
    public boolean haveQuotePrivilege;
    
    /**
     * @return milliseconds since January 1, 1970 GMT
     */
    public long getExpiresOn() {
        return expiresOn;
    }
    
    /**
     * The argument is a lifetime in seconds, not a point in time. Example: 86400 gives expiresOn =
     * now + 86,400,000 - 7,200,000 = now + 79,200,000 ms, about 22 hours. Any lifetime of 7200
     * seconds or less puts expiresOn at or before now, so isExpired is true at once; the initial
     * -1 would give now - 7,201,000.
     */
    public void setExpiresOn(long accessTokenTimeout) {
        accessTokenTimeOut = accessTokenTimeout;
        authorizedTimeLocal = System.currentTimeMillis();
        // treat the token as expired two hours before the server does
        expiresOn = authorizedTimeLocal + accessTokenTimeOut * 1000 - 2 * 60 * 60 * 1000;
    }
    
    public long getRefreshExpiresOn() {
        return refreshExpiresOn;
    }

    /**
     * 设置refresh token的过期时间
     * 
     * @param refreshExpiresAt expire time in milliseconds
     */
    public void setRefreshExpiresOn(long refreshExpiresAt) {
        // Takes an absolute time and stores it one hour earlier: an input of T becomes T -
        // 3,600,000. Without a call the default Long.MAX_VALUE stays. unmarshal writes this field
        // directly, so the hour is not subtracted a second time when a saved token is reloaded.
        refreshExpiresOn = refreshExpiresAt - 60 * 60 * 1000;
    }

    public boolean isExpired() {
        // The comparison uses <=, so a deadline equal to the current millisecond already counts as
        // expired.
        return expiresOn <= System.currentTimeMillis();
    }
    
    /**
     * 如果<code>target</code>是Vector，请手动按反序列来，否则反序列话会顺序问题。<br/>
     * <br/>
     * IF <code>target</code> is a Vector, you should save the token string by turn, otherwise its order will be changed.
     */
    @SuppressWarnings("unchecked")
    public void marshal(final Object target) {
        // The Vector branch appends 41 entries after whatever the vector already holds. unmarshal
        // reads them back by position, so adding, removing or reordering a field here requires the
        // same change at the same place in unmarshal.
        if(target instanceof Vector){
            Vector<String> ss = (Vector<String>) target;
            // Null strings are written as "" so that no position is skipped; after a round trip
            // these fields come back as "" rather than null.
            ss.add(memberSeq == null ? "" : memberSeq);
            ss.add(username == null ? "" : username);
            ss.add(aliId == null ? "" : aliId);
            ss.add(resourceOwnerId == null ? "" : resourceOwnerId);
            ss.add(accessToken == null ? "" : accessToken);
            ss.add(refreshToken == null ? "" : refreshToken);
            // expiresOn is saved as an absolute time, so a reloaded token keeps its original
            // deadline instead of starting a new lifetime.
            ss.add(String.valueOf(expiresOn));
            ss.add(String.valueOf(refreshExpiresOn));
            ss.add(String.valueOf(type));
            ss.add(phoneNumber == null ? "" : phoneNumber);
            ss.add(nickName == null ? "" : nickName);
            ss.add(lastName == null ? "" : lastName);
            ss.add(firstName == null ? "" : firstName);
            ss.add(companyId == null ? "" : companyId);
            ss.add(companyName == null ? "" : companyName);
            ss.add(loginId == null ? "" : loginId);
            ss.add(adminSeq == null ? "" : adminSeq);
            ss.add(personStatus == null ? "" : personStatus);
            ss.add(country == null ? "" : country);
            ss.add(serviceType == null ? "" : serviceType);
            ss.add(portraitPath == null ? "" : portraitPath);
            ss.add(gender == null ? "" : gender);
            ss.add(email == null ? "" : email);
            ss.add(altEmail == null ? "" : altEmail);
            ss.add(address == null ? "" : address);
            ss.add(zip == null ? "" : zip);
            ss.add(phoneCountry == null ? "" : phoneCountry);
            ss.add(phoneArea == null ? "" : phoneArea);
            ss.add(phoneNum == null ? "" : phoneNum);
            ss.add(faxNum == null ? "" : faxNum);
            ss.add(mobileNO == null ? "" : mobileNO);
            ss.add(department == null ? "" : department);
            ss.add(jobTitle == null ? "" : jobTitle);
            ss.add(originalPortraitPath == null ? "" : originalPortraitPath);
            ss.add(serverLocation == null ? "" : serverLocation);
            ss.add(String.valueOf(accessTokenTimeOut));
            ss.add(String.valueOf(authorizedTimeLocal));
            // Booleans are written inverted: true becomes "0" and false becomes "1". unmarshal
            // treats only "0" as true, so "1", "" or a missing value all read back as false.
            ss.add(isGoldSupplier ? "0" : "1");
            ss.add(String.valueOf(joiningYears));
            ss.add(hasTAService ? "0" : "1");
            ss.add(haveQuotePrivilege ? "0" : "1");
        }else if(target instanceof Map){
            Map<String, String> map = (Map<String, String>) target;
            map.put("memberSeq", memberSeq == null ? "" : memberSeq);
            map.put("username", username == null ? "" : username);
            map.put("aliId", aliId == null ? "" : aliId);
            map.put("resourceOwnerId", resourceOwnerId == null ? "" : resourceOwnerId);
            map.put("accessToken", accessToken == null ? "" : accessToken);
            map.put("refreshToken", refreshToken == null ? "" : refreshToken);
            map.put("expiresOn", String.valueOf(expiresOn));
            map.put("refreshExpiresOn", String.valueOf(refreshExpiresOn));
            map.put("type", String.valueOf(type));
            map.put("phoneNumber", phoneNumber == null ? "" : phoneNumber);
            map.put("nickName", nickName == null ? "" : nickName);
            map.put("lastName", lastName == null ? "" : lastName);
            map.put("firstName", firstName == null ? "" : firstName);
            map.put("companyId", companyId == null ? "" : companyId);
            map.put("companyName", companyName == null ? "" : companyName);
            map.put("loginId", loginId == null ? "" : loginId);
            map.put("adminSeq", adminSeq == null ? "" : adminSeq);
            map.put("personStatus", personStatus == null ? "" : personStatus);
            map.put("country", country == null ? "" : country);
            map.put("serviceType", serviceType == null ? "" : serviceType);
            map.put("portraitPath", portraitPath == null ? "" : portraitPath);
            map.put("gender", gender == null ? "" : gender);
            map.put("email", email == null ? "" : email);
            map.put("altEmail", altEmail == null ? "" : altEmail);
            map.put("address", address == null ? "" : address);
            map.put("zip", zip == null ? "" : zip);
            map.put("phoneCountry", phoneCountry == null ? "" : phoneCountry);
            map.put("phoneArea", phoneArea == null ? "" : phoneArea);
            map.put("phoneNum", phoneNum == null ? "" : phoneNum);
            map.put("faxNum", faxNum == null ? "" : faxNum);
            map.put("mobileNO", mobileNO == null ? "" : mobileNO);
            map.put("department", department == null ? "" : department);
            map.put("jobTitle", jobTitle == null ? "" : jobTitle);
            map.put("originalPortraitPath", originalPortraitPath == null ? "" : originalPortraitPath);
            map.put("serverLocation", serverLocation == null ? "" : serverLocation);
            map.put("accessTokenTimeOut", String.valueOf(accessTokenTimeOut));
            map.put("authorizedTimeLocal", String.valueOf(authorizedTimeLocal));
            map.put("isGoldSupplier", isGoldSupplier ? "0" : "1");
            map.put("joiningYears", String.valueOf(joiningYears));
            map.put("hasTAService", hasTAService ? "0" : "1");
            map.put("haveQuotePrivilege", haveQuotePrivilege ? "0" : "1");
        }
    }

    @SuppressWarnings("unchecked")
    public void unmarshal(final Object target) {
        // Fields are taken from the front of the vector through pickString, which removes each
        // entry, so the vector ends up emptied and must start at index 0 with marshal's order.
        if(target instanceof Vector){
            Vector<String> ss = (Vector<String>) target;
            memberSeq = pickString(ss);
            username = pickString(ss);
            aliId = pickString(ss);
            resourceOwnerId = pickString(ss);
            accessToken = pickString(ss);
            refreshToken = pickString(ss);
            String en = pickString(ss);
            // A blank value becomes 0, which makes isExpired true; text that is not a number makes
            // Long.parseLong throw NumberFormatException.
            expiresOn = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            en = pickString(ss);
            // A blank value here becomes 0, not the Long.MAX_VALUE default, so the refresh
            // deadline then lies in the past.
            refreshExpiresOn = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            // Unlike the long fields, type has no blank fallback. An empty or exhausted vector
            // yields "", Integer.parseInt throws NumberFormatException, and the fields assigned
            // above keep their new values.
            type = Integer.parseInt(pickString(ss));
            phoneNumber = pickString(ss);
            nickName = pickString(ss);
            lastName = pickString(ss);
            firstName = pickString(ss);
            companyId = pickString(ss);
            companyName = pickString(ss);
            loginId = pickString(ss);
            adminSeq = pickString(ss);
            personStatus = pickString(ss);
            country = pickString(ss);
            serviceType = pickString(ss);
            portraitPath = pickString(ss);
            gender = pickString(ss);
            email = pickString(ss);
            altEmail = pickString(ss);
            address = pickString(ss);
            zip = pickString(ss);
            phoneCountry = pickString(ss);
            phoneArea = pickString(ss);
            phoneNum = pickString(ss);
            faxNum = pickString(ss);
            mobileNO = pickString(ss);
            department = pickString(ss);
            jobTitle = pickString(ss);
            originalPortraitPath = pickString(ss);
            serverLocation = pickString(ss);
            en = pickString(ss);
            accessTokenTimeOut = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            
            en = pickString(ss);
            authorizedTimeLocal = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            // Only the exact string "0" restores true, matching marshal's inverted encoding.
            isGoldSupplier = "0".equals(pickString(ss));
            String y = pickString(ss);
            // This local shadows the field. An unparseable or missing value is printed as a stack
            // trace and leaves joiningYears at 0 instead of stopping the restore.
            int joiningYears = 0;
            try {
                joiningYears = Integer.valueOf(y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.joiningYears = joiningYears;
            hasTAService = "0".equals(pickString(ss));
            haveQuotePrivilege = "0".equals(pickString(ss));
            
        }else if(target instanceof Map){
            // In the Map branch an absent key leaves the matching string field null, whereas the
            // Vector branch yields "".
            Map<String, String> map = (Map<String, String>) target;
            memberSeq = map.get("memberSeq");
            username = map.get("username");
            aliId = map.get("aliId");
            resourceOwnerId = map.get("resourceOwnerId");
            accessToken = map.get("accessToken");
            refreshToken = map.get("refreshToken");
            String en = map.get("expiresOn");
            expiresOn = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            en = map.get("refreshExpiresOn");
            refreshExpiresOn = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            // As in the Vector branch, type has no fallback: a missing key passes null to
            // Integer.parseInt, which throws NumberFormatException.
            type = Integer.parseInt(map.get("type"));
            phoneNumber = map.get("phoneNumber");
            nickName = map.get("nickName");
            lastName = map.get("lastName");
            firstName = map.get("firstName");
            companyId = map.get("companyId");
            companyName = map.get("companyName");
            loginId = map.get("loginId");
            adminSeq = map.get("adminSeq");
            personStatus = map.get("personStatus");
            country = map.get("country");
            serviceType = map.get("serviceType");
            portraitPath = map.get("portraitPath");
            gender = map.get("gender");
            email = map.get("email");
            altEmail = map.get("altEmail");
            address = map.get("address");
            zip = map.get("zip");
            phoneCountry = map.get("phoneCountry");
            phoneArea = map.get("phoneArea");
            phoneNum = map.get("phoneNum");
            faxNum = map.get("faxNum");
            mobileNO = map.get("mobileNO");
            department = map.get("department");
            jobTitle = map.get("jobTitle");
            originalPortraitPath = map.get("originalPortraitPath");
            serverLocation = map.get("serverLocation");
            
            en = map.get("accessTokenTimeOut");
            accessTokenTimeOut = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            
            en = map.get("authorizedTimeLocal");
            authorizedTimeLocal = StringUtil.isBlank(en) ? 0 : Long.parseLong(en);
            isGoldSupplier = "0".equals(map.get("isGoldSupplier"));
            String y = map.get("joiningYears");
            int joiningYears = 0;
            try {
                // Integer.valueOf(null) throws NumberFormatException, which is caught here, so a
                // missing key gives 0.
                joiningYears = Integer.valueOf(y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.joiningYears = joiningYears;
            hasTAService = "0".equals(map.get("hasTAService"));
            haveQuotePrivilege = "0".equals(map.get("haveQuotePrivilege"));
        }
    }
    
    /**
     * Returns "" once the vector is null or used up, so a short vector leaves later string fields
     * as "", long fields as 0 and booleans as false. remove(0) shifts every remaining element, so
     * each read costs time in proportion to what is left.
     */
    private String pickString(Vector<String> ss){
        if(ss == null || ss.size() == 0)
            return "";
        else
            return ss.remove(0);
    }

    public boolean isValid() {
        // Only the identity fields are checked; the token and its expiry are not, so a token can
        // pass this check and still be expired.
        return !StringUtil.isBlank(username) && !StringUtil.isBlank(aliId);
    }

    public boolean cloneAccessToken(OAuthToken anotherToken) {
        boolean isMatchAliId = false;
        // The two tokens match only when the other token and its aliId are non-null and equal to
        // this aliId. If this aliId is null, equals returns false, so there is no match.
        if (anotherToken != null && anotherToken.aliId != null) {
            if (anotherToken.aliId.equals(aliId)) {
                isMatchAliId = true;
            } else {
                isMatchAliId = false;
            }
        } else {
            isMatchAliId = false;
        }

        if (isMatchAliId) {
            // On a match the access token is always copied, and the refresh token only when the
            // other one is non-empty, so an existing refresh token is not erased. The expiry is
            // recomputed from the other token's lifetime in seconds starting from now, not from
            // its authorizedTimeLocal. Profile fields are left alone.
            accessToken = anotherToken.accessToken;
            if(!TextUtils.isEmpty(anotherToken.refreshToken)){
                refreshToken = anotherToken.refreshToken;
            }
            this.setExpiresOn(anotherToken.accessTokenTimeOut);
        }
        return isMatchAliId;
    }

    /**
     * 设置AccessToken 优化账号系统的AccessToken
     */
    public void setTokenInfo(AccessToken accessToken) {
        // Copies identity and token data from the login module's AccessToken. A refresh token is
        // taken only if non-empty, and the expiry is computed by setExpiresOn from the timeout.
        // username and the profile fields are unchanged, and a null argument throws
        // NullPointerException.
        aliId = accessToken.getAliId();
        resourceOwnerId = accessToken.getResourceOwnerId();
        this.accessToken = accessToken.getAccessToken();
        if(!TextUtils.isEmpty(accessToken.getRefreshToken())){
            refreshToken = accessToken.getRefreshToken();
        }
        this.setExpiresOn(accessToken.getAccessTokenTimeout());

    }

    /**
     * 新的账号系统SDK AccessToken 结构
     */
    public void setTokenInfo(android.alibaba.member.sdk.pojo.AccessToken accessToken) {
        // Same steps as the overload above, but for the member SDK's AccessToken type.
        aliId = accessToken.getAliId();
        resourceOwnerId = accessToken.getResourceOwnerId();
        this.accessToken = accessToken.getAccessToken();
        if(!TextUtils.isEmpty(accessToken.getRefreshToken())){
            refreshToken = accessToken.getRefreshToken();
        }
        this.setExpiresOn(accessToken.getAccessTokenTimeout());

    }

    /**
     * Replaces only aliId, the access token and its expiry; timeout is in seconds, as setExpiresOn
     * expects. The refresh token and refreshExpiresOn stay as they were.
     */
    public void updateAccessToken(final String aliId, final String newAccessToken, final long timeout) {
        this.aliId = aliId;
        accessToken = newAccessToken;
        setExpiresOn(timeout);
    }
    
    /**
     * Copies profile data only. companyId holds the String.valueOf text of vaccountId. The token
     * fields, username, aliId, memberSeq, nickName and phoneNumber are not set here and keep their
     * values.
     */
    public void setAccountInfo(AccountInfo accountInfo){
        lastName = accountInfo.lastName;
        firstName = accountInfo.firstName;
        companyId = String.valueOf(accountInfo.vaccountId);
        companyName = accountInfo.companyName;
        loginId = accountInfo.loginId;
        adminSeq = accountInfo.adminSeq;
        personStatus = accountInfo.personStatus;
        country = accountInfo.country;
        serviceType = accountInfo.serviceType;
        portraitPath = accountInfo.portraitPath;
        gender = accountInfo.gender;
        email = accountInfo.email;
        altEmail = accountInfo.altEmail;
        address = accountInfo.address;
        zip = accountInfo.zip;
        phoneCountry = accountInfo.phoneCountry;
        phoneArea = accountInfo.phoneArea;
        phoneNum = accountInfo.phoneNum;
        faxNum = accountInfo.faxNum;
        mobileNO = accountInfo.mobileNO;
        department = accountInfo.department;
        jobTitle = accountInfo.jobTitle;
        originalPortraitPath = accountInfo.originalPortraitPath;
        serverLocation = accountInfo.serverLocation;
        isGoldSupplier = accountInfo.isGoldSupplier;
        joiningYears = accountInfo.joiningYears;
        hasTAService = accountInfo.hasTAService;
        haveQuotePrivilege = accountInfo.haveQuotePrivilege;
    }
}
