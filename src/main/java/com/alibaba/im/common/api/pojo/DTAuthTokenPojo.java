package com.alibaba.im.common.api.pojo;

/**
 * Server reply to an IM token request: whether the request succeeded ("true") and the tokens the
 * IM engine signs in with.
 */
public class DTAuthTokenPojo {
    public String bizSuccess;
    public Token result;

    public static class Token {
        public String accessToken;
        public String refreshToken;
    }
}
