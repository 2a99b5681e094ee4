/*
 * Holds five login values and converts them to and from JSON with org.json. toString puts all five
 * fields into a JSONObject and returns its text, or an empty string if building fails. The String
 * constructor reads the fields back by the same keys. The no-argument constructor leaves every
 * field at its default.
 */
package com.taobao.daldafen.domain;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class LoginByImPass {
    public long gmt;
    public String token;
    public String userssion;
    public long validTime;
    public String webpass;

    static {
        ReportUtil.by(2072753335);
    }

    @Override
    public String toString() {
        String result = "";
        try {
            JSONObject obj = new JSONObject();
            // JSONObject.put drops a key whose value is null. A null string field is therefore
            // missing from the output, and the String constructor then stops at that key.
            obj.put("webpass", this.webpass);
            obj.put("token", this.token);
            obj.put("userssion", this.userssion);
            obj.put("gmt", this.gmt);
            obj.put("validTime", this.validTime);
            result = obj.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public LoginByImPass(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The fields are read one after another, and the first missing or mistyped key throws.
            // Fields read before it stay set, the rest keep their defaults, and the error is only
            // logged.
            gmt = jsonObject.getLong("gmt");
            token = jsonObject.getString("token");
            userssion = jsonObject.getString("userssion");
            validTime = jsonObject.getLong("validTime");
            webpass = jsonObject.getString("webpass");
        } catch (Exception ex) {
            LogUtil.e("Impass", ex.getMessage());
        }
    }

    public LoginByImPass() {
    }

}
