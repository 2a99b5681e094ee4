/*
 * Holds the request parameters shared by the token requests and hands BasicHttpTask a token parser
 * and signing tool; subclasses add fields through addParam.
 */
package com.alibaba.icbu.app.alicustomer.login.network;

import com.alibaba.icbu.app.seller.network.BasicHttpTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanSignatureTool;

import java.util.HashMap;

/**
 * Base Http request for "accessToken" response.
 */
public class TokenBasicHttpTask extends BasicHttpTask<AccessToken> {

    private final HashMap<String, String> paramMap = new HashMap<String, String>();

    TokenBasicHttpTask(String requestUrl, ResponseDelivery<AccessToken> delivery) {
        super(requestUrl,
                new TokenResponseParser(),
                delivery,
                new OceanSignatureTool());

        // Present in every request unless a subclass overwrites the same key.
        paramMap.put("needRefreshToken", Boolean.TRUE.toString());
    }

    protected void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    @Override
    protected HashMap<String, String> getParamsObject() {
        // A fresh copy is returned, so changes made by the caller do not reach paramMap.
        return new HashMap<String, String>(paramMap);
    }

}
