/*
 * Gives a null intent for mentioning the passed members again; as it is not a BaseAdvice,
 * initAdvice returns null for it.
 */
package com.alibaba.mobileim.aop.custom;

public class IMTribeAtPageUI {
    public IMTribeAtPageUI() {}
    public IMTribeAtPageUI(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public android.content.Intent getAtAgainIntent(android.content.Context arg0, java.util.ArrayList<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember> arg1, String arg2, String arg3, long arg4) { return null; }
}
