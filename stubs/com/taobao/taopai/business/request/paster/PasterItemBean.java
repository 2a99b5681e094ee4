/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.paster;

import java.io.File;
import java.io.Serializable;

/**
 * A sticker (paster) material: its ids, download address and unpacked location.
 */
public class PasterItemBean implements Serializable {
    public int action;
    public String coverUrl;
    public String itemId;
    public String itemMainUrl;
    public String itemName;
    public String materialType;
    public String name;
    public int status;
    public String tid;
    public String url;
    public File zipPath;
    public String zipUrl;

    public String getContentId() {
        return tid;
    }

    public String getType() {
        return materialType;
    }

    public File getPath() {
        return zipPath;
    }

    public String getName() {
        return name;
    }
}
