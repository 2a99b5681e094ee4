/*
 * Builds a login request to the configured login URL. Its response is parsed as an AccessToken and
 * handed either to a given delivery or, through the first constructor, to a Handler as messages
 * tagged with what. Each setter stores one server parameter and returns this for chaining; calling
 * one twice keeps the last value.
 */
package com.alibaba.icbu.app.alicustomer.login.network;

import android.os.Handler;

import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.HandlerResponseDelivery;

public class LoginHttpTask extends TokenBasicHttpTask {

    public LoginHttpTask(Handler handler, int what) {
        this(new HandlerResponseDelivery<AccessToken>(handler, what));
    }

    public LoginHttpTask(ResponseDelivery<AccessToken> delivery) {
        super(AppConfig.OCEAN_LOGIN_URL, delivery);
    }

    public LoginHttpTask setAccountType(String accountType) {
        addParam("resourceOwnerScope", accountType);
        return this;
    }

    public LoginHttpTask setAccount(String account) {
        addParam("account", account);
        return this;
    }

    public LoginHttpTask setPassword(String password) {
        addParam("password", password);
        return this;
    }

    public LoginHttpTask setCheckCodeId(String checkCodeId) {
        addParam("ccId", checkCodeId);
        return this;
    }

    public LoginHttpTask setCheckCode(String checkCode) {
        addParam("checkCode", checkCode);
        return this;
    }

}
