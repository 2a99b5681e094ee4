// Stand-in for the message SDK wrapper: ResultCode, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.model;

public class ResultCode {
    public String errorCode;
    public String passthroughError;
    public String passthroughErrorCode;
    public boolean isOK() { return false; }
}
