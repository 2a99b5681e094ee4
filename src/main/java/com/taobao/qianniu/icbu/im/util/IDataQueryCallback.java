/*
 * Receives a query's result on success, or an error code and cause.
 */
package com.taobao.qianniu.icbu.im.util;

public interface IDataQueryCallback<T> {

    void onQuerySucc(T t);

    void onQueryFailed(String errorCode, Throwable ex);
}
