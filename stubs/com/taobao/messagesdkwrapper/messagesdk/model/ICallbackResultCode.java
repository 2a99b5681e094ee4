// Stand-in for the message SDK wrapper: ICallbackResultCode, the callback of an asynchronous SDK call,
// written from what the program's callers use: it gets the result code and the call's data.
package com.taobao.messagesdkwrapper.messagesdk.model;

public interface ICallbackResultCode<T> {
    void run(ResultCode resultCode, T data);
}
