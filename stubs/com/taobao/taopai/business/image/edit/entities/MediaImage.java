/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.entities): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.entities;

/** A picture being edited: its file, the copy shown while editing, and the filter chosen. */
public class MediaImage {
    private String regularPath;
    private com.taobao.taopai.business.beautysticker.json.FilterRes1 filterRes;

    /** The picture as shown while editing; the original file when there is no such copy. */
    public String getRegularPath() {
        return regularPath != null ? regularPath : getPath();
    }

    public void setRegularPath(String regularPath) {
        this.regularPath = regularPath;
    }

    public com.taobao.taopai.business.beautysticker.json.FilterRes1 getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(com.taobao.taopai.business.beautysticker.json.FilterRes1 filterRes) {
        this.filterRes = filterRes;
    }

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
