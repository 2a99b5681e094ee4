/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.unipublish.goodselect): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.unipublish.goodselect;

public class OnionSelectGood {
    private String itemId;
    private String picUrl;

    public void setItemId(String p0) {
        this.itemId = p0;
    }

    public void setPicUrl(String p0) {
        this.picUrl = p0;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
