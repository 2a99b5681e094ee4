// Stand-in for the message SDK wrapper: ICallbackResultCode, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.model;

public class ICallbackResultCode<T> {
}
