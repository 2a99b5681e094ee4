package com.alibaba.hermes.im.sdk.pojo;

/**
 * A server answer that carries only its status code (200 for success) and a message.
 */
public class BaseResponse {

    public int code;

    public String message;
}
