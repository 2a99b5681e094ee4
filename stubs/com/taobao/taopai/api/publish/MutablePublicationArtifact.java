/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.publish): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.publish;

public class MutablePublicationArtifact {
    public String getBizType() {
        return null;
    }

    public String getFilePath() {
        return null;
    }

    public String getFileType() {
        return null;
    }

    public String getMissionId() {
        return null;
    }
}
