/*
 * Serves two bridge actions. "doGetInfo" returns the logged-in account from BizMember as a JSON
 * string, and "language" returns the app's language setting along with a fixed system type. For
 * doGetInfo, the "type" field picks the shape: "international" puts aliId, loginId and account at
 * the top level, and "all" nests them under "international". Every doGetInfo reply carries
 * mainLoginType 4.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.intl.android.i18n.base.LanguageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServicePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String param, WVCallBackContext context) {
        if ("doGetInfo".equals(action)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                String type = jsonObject.optString("type");
                JSONObject object = new JSONObject();
                // Matching ignores case, so "International" also works. A missing "type" gives ""
                // from optString and matches neither branch. Account fields are added only when a
                // logged-in account has a non-empty aliId; for example, type "all" with nobody
                // logged in yields {"mainLoginType":4}.
                if (type.equalsIgnoreCase("international")) {
                    AccountInfo aiInfo = BizMember.getInstance().getLoginAccountInfo();
                    if(null != aiInfo && !TextUtils.isEmpty(aiInfo.aliId)) {
                        object.put("aliId", aiInfo.aliId);
                        object.put("loginId", aiInfo.loginId);
                        object.put("account", 4);
                    }
                } else if (type.equalsIgnoreCase("all")){
                    JSONObject internationalData = new JSONObject();

                    AccountInfo aiInfo = BizMember.getInstance().getLoginAccountInfo();
                    if(null != aiInfo && !TextUtils.isEmpty(aiInfo.aliId)) {
                        internationalData.put("aliId", aiInfo.aliId);
                        internationalData.put("loginId", aiInfo.loginId);
                        internationalData.put("account", 4);
                        object.put("international", internationalData);
                    }
                }

                object.put("mainLoginType",4);

                context.success(object.toString());
            } catch (Exception e) {
                context.error("doGetInfo failed");
            }
            return true;
        } else if ("language".equals(action)) {
            JSONObject object = new JSONObject();
            String language = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
            try {
                // Only a JSONException from the put calls is caught here.
                object.put("languageCode", language);
                object.put("systemType", "Android");
                context.success(object.toString());
            } catch (JSONException e) {
                context.error("language failed");
            }
            return true;
        } else {
            // Unknown actions return false so the bridge can try another plugin.
            return false;
        }
    }

}
