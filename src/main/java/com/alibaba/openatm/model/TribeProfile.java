/*
 * Serializable holder of a tribe conversation's title and icon; the plain getters and setters keep
 * whatever they are given, null included, without checks.
 */
package com.alibaba.openatm.model;

import java.io.Serializable;

/**
 * Title and icon of a tribe (group chat) conversation.
 */
public class TribeProfile implements Serializable {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
