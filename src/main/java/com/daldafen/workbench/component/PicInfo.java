package com.daldafen.workbench.component;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Plain holder for a picture's remote url, local file path and a caller-defined tag. Any field may
 * be null.
 */
public class PicInfo {
    private String url;
    private Object tag;
    private String localPath;
    /**
     * For a local picture, its uploaded copy ("web://url=" and the CDN url); null until uploaded.
     */
    private String remoteUri;
    /**
     * The cloud file a picture picked from the file center stands for.
     */
    private RemoteFile remoteFile;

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

    /**
     * The url as the share text names it: "web://url=" and a web url, or "file://localpath=" and a
     * local path.
     */
    public String getUri() {
        return url;
    }

    public void setUri(String uri) {
        this.url = uri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public RemoteFile getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(RemoteFile remoteFile) {
        this.remoteFile = remoteFile;
    }
}
