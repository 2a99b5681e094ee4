package com.taobao.wireless.amp.im.api.model;

/**
 * Answer of a call over the long connection: whether it succeeded, its value (a message list or a
 * single message in map form) or the failure message.
 */
public class RpcResult<T> {
    private boolean success;
    private T value;
    private String message;

    public boolean getSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
