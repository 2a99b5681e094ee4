/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.entities): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.entities;

public class MediaImage {
    public String getPath() {
        return null;
    }

    public Object getSequence() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getMimeType() {
        return null;
    }
}
