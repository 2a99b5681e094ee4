/*
 * Base for callbacks that receive either a parsed result of type T or an error code and message.
 * Subclasses supply both delivery methods.
 */
package com.alibaba.icbu.app.seller.network;

public abstract class AbsResponseDelivery<T> {
    public void deliveryTokenInvalid(int errorCode, String errorMsg) {
        // 10003: token expired, not delivered as an error
        if (errorCode != 10003) {
            deliveryError(errorCode, errorMsg);
        }
    }

    protected abstract void deliveryError(int errorCode, String errorMsg);

    protected abstract void deliveryResult(T responseData);
}
