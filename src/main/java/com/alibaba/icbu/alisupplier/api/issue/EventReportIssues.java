/*
 * Issue-report event holding a class name, a page, and a plugin's name, appkey and version. The
 * constructor stores all five as given, unchecked and possibly null, in public fields.
 */
package com.alibaba.icbu.alisupplier.api.issue;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventReportIssues {
    public String className;
    public String page;
    public String pluginName;
    public String pluginAppkey;
    public String pluginVersion;

    static {
        ReportUtil.by(-1212404905);
    }

    public EventReportIssues(String className, String page, String pluginName, String pluginAppkey, String pluginVersion) {
        this.className = className;
        this.page = page;
        this.pluginName = pluginName;
        this.pluginAppkey = pluginAppkey;
        this.pluginVersion = pluginVersion;
    }
}
