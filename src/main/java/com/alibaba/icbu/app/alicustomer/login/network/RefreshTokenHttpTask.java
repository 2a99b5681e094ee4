/*
 * Builds a token refresh request with the same AccessToken parsing and delivery as the login
 * request, differing only in its URL and its single refreshToken parameter.
 */
package com.alibaba.icbu.app.alicustomer.login.network;

import android.os.Handler;

import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.HandlerResponseDelivery;

/**
 * Send "refresh_token" http request.
 */
public class RefreshTokenHttpTask extends TokenBasicHttpTask {

    public RefreshTokenHttpTask(Handler handler, int what) {
        super(AppConfig.OCEAN_REFRESH_TOKEN, new HandlerResponseDelivery<AccessToken>(handler, what));
    }

    public RefreshTokenHttpTask(ResponseDelivery<AccessToken> delivery) {
        super(AppConfig.OCEAN_REFRESH_TOKEN, delivery);
    }

    /**
     * Returns this so it can be chained; a second call replaces the value.
     */
    public RefreshTokenHttpTask setRefreshToken(String refreshToken) {
        addParam("refreshToken", refreshToken);
        return this;
    }

}
