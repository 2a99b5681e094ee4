package com.daldafen.workbench.component;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Plain holder for a picture's remote url, local file path and a caller-defined tag. Any field may
 * be null.
 */
public class PicInfo {
    private String url;
    private Object tag;
    private String localPath;

    static {
        ReportUtil.by(1840186606);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
