/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.base): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.base;

public interface MtopRequestListener<T> {
    default void onSuccess(Object p0) {
    }
}
