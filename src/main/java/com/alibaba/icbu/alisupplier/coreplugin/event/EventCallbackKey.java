/*
 * Constants whose values equal their names, for the SSO result and its failure detail.
 */
package com.alibaba.icbu.alisupplier.coreplugin.event;

public class EventCallbackKey {

    /**
     * 是否SSO成功
     */
    public static final String SSO_RESULT = "SSO_RESULT";

    /**
     * SSO登录失败具体错误信息
     */
    public static final String SSO_FAIL = "SSO_FAIL";
}
