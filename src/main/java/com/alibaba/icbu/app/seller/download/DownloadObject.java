package com.alibaba.icbu.app.seller.download;

import java.io.Serializable;

/**
 * One file to download: where it comes from and the name it is saved under. Sent to MainService
 * as the "object" extra.
 */
public class DownloadObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String fileName;

    public DownloadObject(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }
}
