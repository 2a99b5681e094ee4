/*
 * Token result whose two getters, token and public key, both return null.
 */
package com.taobao.video.vcp.impl.login;

public class TokenGetResult {
    public Object getToken() {
        return null;
    }

    public String getPubKey() {
        return null;
    }
}
