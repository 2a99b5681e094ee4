package com.alibaba.icbu.app.seller.network;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

/**
 * CommonResponseParser, do the default parsing action. The result type is the type argument of
 * the subclass, e.g. {@code new CommonResponseParser<Result>() {}}.
 */
public class CommonResponseParser<T> implements ResponseParser<T> {

    @Override
    public T praseResponse(String responseBody) throws IOException {
        // A null body fails with NullPointerException instead of parsing to null.
        if (responseBody == null) {
            throw new NullPointerException("response is null");
        }

        return JSON.parseObject(responseBody,
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
