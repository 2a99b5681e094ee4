// Stand-in for the message kit SDK: JSICallback, written from what the program's callers use.
package com.taobao.message.kit.jsi.bean;

/** The outcome of a JSI task: its result, or an error code and message. */
public interface JSICallback<T> {
    void onSuccess(T result);

    void onFail(String code, String msg);
}
