package com.taobao.daldafen.domain;

/**
 * One target of the share grid: the name it shows and its icon (a drawable id, 0 for none).
 */
public class SharePlatform {

    private String displayName;
    private int img;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
