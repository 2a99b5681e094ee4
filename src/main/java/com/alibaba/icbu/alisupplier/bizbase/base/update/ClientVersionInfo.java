/*
 * A plain serializable holder: each field has a getter and a setter with no checks, so a field
 * left unset reads as null, 0 or false, and whatever fills it decides the values.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.update;

import java.io.Serializable;

/**
 * Version of the client offered by the update check: built from an {@link AppUpdateInfo}.
 */
public class ClientVersionInfo implements Serializable {
    private String version;
    private int versionCode;
    private String message;
    private String downloadUrl;
    /**
     * Both flags start false, so an info whose flags were never set reads as not forced and with
     * no dialog.
     */
    private boolean forceUpdate;
    private boolean showUpdateDialog;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public void setShowUpdateDialog(boolean showUpdateDialog) {
        this.showUpdateDialog = showUpdateDialog;
    }
}
