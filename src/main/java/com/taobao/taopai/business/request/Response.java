package com.taobao.taopai.business.request;

/**
 * The envelope of a gateway answer: api name, version, return codes and the payload.
 */
public class Response<T> {
    public String api;
    public String v;
    public String[] ret;
    public T data;

    /** Copies the envelope (not the payload) of another answer. */
    public void from(Response<?> other) {
        this.api = other.api;
        this.v = other.v;
        this.ret = other.ret;
    }
}
