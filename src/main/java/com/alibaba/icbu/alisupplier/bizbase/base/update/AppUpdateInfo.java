/*
 * Serializable holder for the update-check reply: checkUpdateInfo parses the server's data JSON
 * into these public fields with fastjson, then copies a subset into a ClientVersionInfo.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.update;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    //是否强制更新
    public String forceUpdate;
    // 新版本号
    public String verName;
    // 新版本发布标识
    public String verCode;
    // 新版本名称
    public String appName;
    // 新特性
    public String newFeature;
    // 下载地址
    public String url;
    public String schema;
    public String platform;
    public String apkName;
    public String[] featureList;
    //1:弹窗
    public String noticeFlag = "1";
    public boolean showUpdateDialog = false;

    //升级标题
    public String upgradeTitle;
    //更新按钮文案
    public String upgradeButtonText;
    //升级副标题
    public String upgradeSubtitle;

    private AppUpdateInfo fulFill() {
        return this;
    }
}
