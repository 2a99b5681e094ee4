package com.alibaba.icbu.app.seller.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;

/**
 * CommonResponseParser, do the default parsing action.
 */
public class CommonResponseParser<T> implements ResponseParser<T> {

    @Override
    public T praseResponse(String responseBody) throws IOException {
        // A null body fails with NullPointerException instead of parsing to null.
        if (responseBody == null) {
            throw new NullPointerException("response is null");
        }

        return JSON.parseObject(responseBody, new TypeReference<T>() {
        });
    }
}
