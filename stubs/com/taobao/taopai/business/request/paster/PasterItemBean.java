/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.paster;

import java.io.File;

public class PasterItemBean {
    public Object action;
    public Object coverUrl;
    public boolean itemId;
    public Object itemMainUrl;
    public Object itemName;
    public Object materialType;
    public String name;
    public Object status;
    public Object tid;
    public Object url;
    public Object zipPath;
    public Object zipUrl;

    public String getContentId() {
        return null;
    }

    public Object getType() {
        return null;
    }

    public File getPath() {
        return null;
    }

    public String getName() {
        return null;
    }
}
