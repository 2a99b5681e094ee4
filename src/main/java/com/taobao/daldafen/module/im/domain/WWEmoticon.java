/*
 * Serializable holder for one emoticon of a package, with no logic beyond its getters and setters;
 * the remote urls and the local paths are separate fields, so filling one pair does not fill the
 * other.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * One emoticon of a package: its name and description, the remote preview and gif urls, and the
 * local preview and dynamic files once the package is on disk.
 */
public class WWEmoticon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * packageId is a primitive long while WWEmoticonPackage.getPackageId() returns a Long, so
     * copying a null package id here throws a NullPointerException on unboxing.
     */
    private long packageId;
    private String name;
    private String description;
    private String previewUrl;
    private String gifUrl;
    /**
     * previewPath and dynamicPath stay null until a caller sets them.
     */
    private String previewPath;
    private String dynamicPath;

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDynamicPath() {
        return dynamicPath;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }
}
