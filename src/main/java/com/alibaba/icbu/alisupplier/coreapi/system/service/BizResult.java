package com.alibaba.icbu.alisupplier.coreapi.system.service;

/**
 * Outcome of a business call: whether it succeeded, its result, and on failure an error code, an
 * error message and the argument the failure was about (an app key, a plugin id).
 */
public class BizResult<T> {

    private boolean success;
    private T result;
    private int code;
    private String errorMsg;
    private Object arg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setArg(Object arg) {
        this.arg = arg;
    }

    @Override
    public String toString() {
        return "BizResult{success=" + success + ", code=" + code + ", errorMsg=" + errorMsg
                + ", arg=" + arg + ", result=" + result + "}";
    }
}
