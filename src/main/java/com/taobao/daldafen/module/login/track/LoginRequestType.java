/*
 * Lists the login request kinds reported to RequestMonitor. Each constant keeps the display name
 * given in its constructor and returns it from getRequestTypeName.
 */
package com.taobao.daldafen.module.login.track;

import com.alibaba.icbu.alisupplier.track.RequestMonitor;

public enum LoginRequestType implements RequestMonitor.IRequestType {

    //登录
    UICLogin("UIC登陆"),
    UICAutoLogin("UIC免登"),
    JDYLogin("JDY登陆"),
    IMLogin("IM登陆"),
    ;

    private String name;

    private LoginRequestType(String name) {
        this.name = name;
    }

    @Override
    public String getRequestTypeName() {
        return name;
    }
}
