package com.alibaba.hermes.im.sdk.pojo;

/**
 * What the server decodes from a chat token: the target account's ids, or an error code and
 * message when the token could not be decoded.
 */
public class AccountInfoByToken {

    public String errorCode;

    public String errorMsg;

    public AccountInfo object;

    public static class AccountInfo {

        public String targetAliId;

        public String targetLoginId;
    }
}
