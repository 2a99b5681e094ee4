/*
 * Maps the body of a token answer onto an AccessToken with fastjson, turning a null or unreadable
 * body into an IOException.
 */
package com.alibaba.icbu.app.alicustomer.login.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.network.ResponseParser;

import java.io.IOException;

/**
 * Reads the "accessToken" answer of the sign-in and refresh requests into an AccessToken.
 */
class TokenResponseParser implements ResponseParser<AccessToken> {

    @Override
    public AccessToken praseResponse(String responseBody) throws IOException {
        if (responseBody == null) {
            throw new IOException("response is null");
        }
        try {
            return JSON.parseObject(responseBody, AccessToken.class);
        } catch (RuntimeException e) {
            throw new IOException("bad token response", e);
        }
    }
}
