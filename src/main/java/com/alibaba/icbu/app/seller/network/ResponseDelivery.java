/*
 * Receives either a parsed result or an error code with its message.
 */
package com.alibaba.icbu.app.seller.network;

public interface ResponseDelivery<T> {
    public void deliveryResult(T resultData);

    public void deliveryError(int errorcode, String errorMsg);
}
