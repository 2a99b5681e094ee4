package com.taobao.wireless.amp.im.api.model;

/**
 * Outcome of a protocol step: success, the value made, or a message telling what failed.
 */
public class Result<T> {
    private boolean success;
    private T value;
    private String message;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
