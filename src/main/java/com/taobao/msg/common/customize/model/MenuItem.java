/*
 * Serializable description of one menu entry: its title, icon, action and Android link and
 * version.
 */
package com.taobao.msg.common.customize.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MenuItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;

    public String icon;

    public String action;

    public String androidUrl;

    public String androidVersion;
}
