/*
 * Reads a show flag, a title and a URL for login-failure help from a JSON string.
 */
package com.taobao.daldafen.module.login.api.model;

import org.json.JSONObject;

/**
 * 登录失败帮助
 */
public class LoginFailHelpMessage {
    public boolean show;
    public String title;
    public String url;

    public LoginFailHelpMessage(String JSONString) {
        try {
            // Any parse error or missing key is swallowed, so later fields keep their defaults
            // (false or null) while earlier ones stay set.
            JSONObject json = new JSONObject(JSONString);
            show = json.getBoolean("show");
            title = json.getString("title");
            url = json.getString("url");
        }  catch (Exception ignore) {
        }
    }
}
