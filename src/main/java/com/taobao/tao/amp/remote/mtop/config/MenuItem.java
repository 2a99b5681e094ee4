/*
 * Holds one menu entry as public string fields: a title, an action, an icon, and an Android URL
 * paired with an Android version string.
 */
package com.taobao.tao.amp.remote.mtop.config;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MenuItem implements IMTOPDataObject {
    public String title;
    public String action;
    public String icon;
    public String androidUrl;
    public String androidVersion;

    static {
        ReportUtil.by(110921206);
        ReportUtil.by(-350052935);
    }
}
