// Stand-in for the message SDK wrapper: DataCallback, how the message SDK hands back the result of a
// call: the data (possibly in several parts), then completion, or an error.
package com.taobao.messagesdkwrapper.internal.tool.callback;

public interface DataCallback<T> {
    default void onData(T data) {}
    default void onComplete() {}
    default void onError(String errorCode, String errorMsg, Object errorObj) {}
}
