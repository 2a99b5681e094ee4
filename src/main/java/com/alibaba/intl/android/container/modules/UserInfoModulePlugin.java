/*
 * Answers container requests about signed-in members through the callback form of onMethodCall,
 * which dispatches to getBaseInfo, getSession and getSessions. Each of the three sends exactly one
 * result through its ResultCallback. All three read accounts from MemberInterface and fail with
 * "not login" when no account is found. Accounts are shaped into JSON by two private mappers:
 * transferSession builds a compact record of loginId, aliId, accessToken and a foreground flag,
 * and transferUserInfoMap copies the full profile.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.List;

public class UserInfoModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context context, String method, JSONObject data) {
        // Always returns null; this plugin replies only through the callback form.
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject data, ResultCallback result) {
        // Putting the constant first in equals keeps a null method from throwing; an unknown or
        // null name returns false.
        if ("getBaseInfo".equals(method)) {
            getBaseInfo(data, result);
            return true;
        } else if ("getSession".equals(method)) {
            getSession(data, result);
            return true;
        } else if ("getSessions".equals(method)) {
            getSessions(data, result);
            return true;
        }
        return false;
    }

    /**
     * An absent or empty aliId selects the current account; otherwise the first logged-in account
     * whose aliId matches is used. For example, {"aliId":"42"} with logged-in accounts "7" and
     * "42" returns the second one. With only "7", or with a null login list, the reply is "not
     * login".
     */
    public void getBaseInfo(JSONObject data, ResultCallback resultCallback) {
        String aliId = null;
        if (data != null && data.containsKey("aliId")) {
            aliId = data.getString("aliId");
        }
        AccountInfo currentAccount = null;
        if (TextUtils.isEmpty(aliId)) {
            currentAccount = MemberInterface.getInstance().getCurrentAccountInfo();
        } else {
            List<AccountInfo> loginList = MemberInterface.getInstance().getLoginAccountList();
            if (loginList != null) {
                for (AccountInfo accountInfo : loginList) {
                    // aliId is non-empty at this point, so equals is called on it rather than on
                    // the account's field, which may be null.
                    if (aliId.equals(accountInfo.aliId)) {
                        currentAccount = accountInfo;
                        break;
                    }
                }
            }
        }
        if (currentAccount == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            JSONObject object = transferUserInfoMap(currentAccount);
            // isLoginIn is added after mapping, on top of the fields copied from the account.
            object.put("isLoginIn", 1);
            resultCallback.sendResult(Result.setResultSuccess(object));
        }
    }

    public void getSession(JSONObject data, ResultCallback resultCallback) {
        // data is not read. The session always describes the current account, so isForeground is
        // true unless that account's aliId is null or empty.
        AccountInfo currentAccount = MemberInterface.getInstance().getCurrentAccountInfo();
        if (currentAccount == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            JSONObject object = transferSession(currentAccount.aliId, currentAccount);
            resultCallback.sendResult(Result.setResultSuccess(object));
        }
    }

    public void getSessions(JSONObject data, ResultCallback resultCallback) {
        MemberInterface memberInterface = MemberInterface.getInstance();
        List<AccountInfo> loginList = memberInterface.getLoginAccountList();
        // Only a null list fails; an empty list succeeds with an empty sessions array.
        if (loginList == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            // The current aliId is read once and compared with every account, and each account
            // whose aliId equals it is marked as foreground.
            String currentAccountAlid = memberInterface.getCurrentAccountAlid();
            JSONArray jSONArray = new JSONArray();
            for (AccountInfo account: loginList) {
                JSONObject object = transferSession(currentAccountAlid, account);
                jSONArray.add(object);
            }
            JSONObject result = new JSONObject();
            result.put("sessions", jSONArray);
            resultCallback.sendResult(Result.setResultSuccess(result));
        }
    }

    private JSONObject transferSession(String currentAliId, AccountInfo account) {
        // A null or empty currentAliId makes every account non-foreground.
        boolean isMain = !TextUtils.isEmpty(currentAliId) && currentAliId.equals(account.aliId);
        JSONObject object = new JSONObject();
        object.put("loginId", account.loginId);
        object.put("aliId", account.aliId);
        object.put("isForeground", isMain);
        object.put("accessToken", account.accessToken);
        return object;
    }

    /**
     * Some fields are published under two keys: mobileNO also as mobilePhoneNumber, country also
     * as countryAbbr, and portraitPath also as userPhotoUrl.
     */
    private JSONObject transferUserInfoMap(AccountInfo accountInfo) {
        JSONObject userInfo = new JSONObject();
        userInfo.put("accessToken", accountInfo.accessToken);
        userInfo.put("serviceType", accountInfo.serviceType);
        userInfo.put("personStatus", accountInfo.personStatus);
        userInfo.put("vaccountId", accountInfo.vaccountId);
        userInfo.put("lastName", accountInfo.lastName);
        userInfo.put("country", accountInfo.country);
        userInfo.put("hasTAService", accountInfo.hasTAService);
        userInfo.put("isVMAccount", accountInfo.isVMAccount);
        userInfo.put("loginId", accountInfo.loginId);
        userInfo.put("gender", accountInfo.gender);
        userInfo.put("jobTitle", accountInfo.jobTitle);
        userInfo.put("companyName", accountInfo.companyName);
        userInfo.put("phoneNum", accountInfo.phoneNum);
        userInfo.put("mobileNO", accountInfo.mobileNO);
        userInfo.put("mobilePhoneNumber", accountInfo.mobileNO);
        userInfo.put("phoneCountry", accountInfo.phoneCountry);
        userInfo.put("aliId", accountInfo.aliId);
        userInfo.put("originalPortraitPath", accountInfo.originalPortraitPath);
        userInfo.put("haveQuotePrivilege", accountInfo.haveQuotePrivilege);
        userInfo.put("department", accountInfo.department);
        userInfo.put("joiningYears", accountInfo.joiningYears);
        userInfo.put("email", accountInfo.email);
        userInfo.put("memberId", accountInfo.memberId);
        userInfo.put("zip", accountInfo.zip);
        userInfo.put("address", accountInfo.address);
        userInfo.put("countryFullName", accountInfo.countryFullName);
        userInfo.put("countryAbbr", accountInfo.country);
        userInfo.put("businessTypes", accountInfo.businessTypes);
        userInfo.put("serverLocation", accountInfo.serverLocation);
        userInfo.put("portraitPath", accountInfo.portraitPath);
        userInfo.put("faxArea", accountInfo.faxArea);
        userInfo.put("firstName", accountInfo.firstName);
        userInfo.put("faxNum", accountInfo.faxNum);
        userInfo.put("faxCountry", accountInfo.faxCountry);
        userInfo.put("isGoldSupplier", accountInfo.isGoldSupplier);
        userInfo.put("phoneArea", accountInfo.phoneArea);
        userInfo.put("isAdmin", accountInfo.isAdmin);
        userInfo.put("userPhotoUrl", accountInfo.portraitPath);

        // allAccountParam is parsed with JSONObject.parse and nested under accountInfo; when it is
        // null, that key holds null.
        userInfo.put("accountInfo", accountInfo.allAccountParam == null? null : JSONObject.parse(accountInfo.allAccountParam));
        return userInfo;
    }
}
