/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.project): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.project;

import java.io.File;

public class Project {
    private int mVideoEncodeQuality;

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setVideoEncodeQuality(int p0) {
        this.mVideoEncodeQuality = p0;
    }

    public Object getAudioSampleRate() {
        return null;
    }

    public File getProjectDir() {
        return null;
    }

    public File getProjectCacheDir() {
        return null;
    }

    public boolean hasProjectDir() {
        return false;
    }

    public Object getDocument() {
        return null;
    }

    public boolean setUpWorkspace() {
        return false;
    }
}
