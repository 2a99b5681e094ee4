/*
 * Turns a raw response body into a typed result and may fail with IOException.
 */
package com.alibaba.icbu.app.seller.network;

import java.io.IOException;

public interface ResponseParser<T> {
    T praseResponse(String responseBody) throws IOException;
}
