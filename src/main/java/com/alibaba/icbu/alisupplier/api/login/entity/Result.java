package com.alibaba.icbu.alisupplier.api.login.entity;

/**
 * Outcome of a login or token call: whether it succeeded, a code and a message telling failures
 * apart, and the data it produced (a token, for one).
 */
public class Result<T> {

    public String code;

    public boolean success;

    public String message;

    public T data;

    public Result(String code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", success=" + success + ", message=" + message + ", data=" + data + "}";
    }
}
