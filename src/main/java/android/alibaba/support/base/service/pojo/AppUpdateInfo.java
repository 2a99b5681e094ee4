/*
 * Holds the update-check result as public String fields. The version code and the force flag stay
 * text, so callers parse or compare them.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

/**
 * 版本更新检查的结果
 */
public class AppUpdateInfo implements Serializable {

    /**
     * 新版本的版本号（versionCode），数字字符串
     */
    public String verCode;
    /**
     * The version name, kept separate from the numeric verCode.
     */
    public String verName;
    /**
     * 新版本说明
     */
    public String newFeature;
    /**
     * "1" 表示必须更新
     */
    public String forceUpdate;
    /**
     * 安装包下载地址
     */
    public String url;
}
