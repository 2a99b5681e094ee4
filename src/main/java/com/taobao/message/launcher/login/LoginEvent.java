/*
 * String codes used both as login event names posted to listeners and as login status values in
 * BcPaasLoginServiceImpl, where IDEL is the initial status.
 */
package com.taobao.message.launcher.login;

/**
 * 登陆对外接口
 */
public class LoginEvent {
    public static final String LOGIN_SUCCESS ="00001" ;
    public static final String LOIGNING ="000010" ;
    public static final String LOGIN_FAILED ="00003" ;//登陆失败
    public static final String KICK_OFF ="00009" ;
    public static final String LOG_OUT ="000011" ;
    public static final String GET_TOKEN_FAILED ="000012" ;
    public static final String IDEL ="-00001" ;//登陆状态初始值

}
