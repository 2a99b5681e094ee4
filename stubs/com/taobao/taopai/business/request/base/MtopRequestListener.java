/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.base): the
 * answer of one gateway request made through AbsMtopRequestClient.
 */
package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

public interface MtopRequestListener<T> {
    void onSuccess(T data);

    void onFailure(MtopResponse response);

    default void onSystemFailure(MtopResponse response) {
        onFailure(response);
    }
}
