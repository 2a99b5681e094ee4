/*
 * Stand-in for the Taopai project (com.taobao.taopai.business.project): the document of one edit,
 * its encode settings and its working directory.
 */
package com.taobao.taopai.business.project;

import com.taobao.tixel.dom.v1.TixelDocument;

import java.io.File;

public abstract class Project {
    private int mVideoEncodeQuality;
    private int mAudioSampleRate = 44100;
    private File mProjectDir;
    /** The record tag chosen for this project, if any. */
    public com.taobao.taopai.business.request.recordtag.TagInfo activeTag;
    /** The colour filter chosen for this project, if any. */
    public com.taobao.taopai.business.beautysticker.json.FilterRes1 filter;

    public abstract TixelDocument getDocument();

    public int getWidth() {
        return getDocument().getWidth();
    }

    public int getHeight() {
        return getDocument().getHeight();
    }

    public void setVideoEncodeQuality(int quality) {
        this.mVideoEncodeQuality = quality;
    }

    public int getVideoEncodeQuality() {
        return mVideoEncodeQuality;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    public void setAudioSampleRate(int sampleRate) {
        this.mAudioSampleRate = sampleRate;
    }

    public void setProjectDir(File dir) {
        this.mProjectDir = dir;
    }

    public File getProjectDir() {
        return mProjectDir;
    }

    public File getProjectCacheDir() {
        return null != mProjectDir ? new File(mProjectDir, "cache") : null;
    }

    public boolean hasProjectDir() {
        return null != mProjectDir;
    }

    /** Creates the project directory and its cache directory; false when there is none or it fails. */
    public boolean setUpWorkspace() {
        if (null == mProjectDir) {
            return false;
        }
        File cache = getProjectCacheDir();
        return (mProjectDir.isDirectory() || mProjectDir.mkdirs()) && (cache.isDirectory() || cache.mkdirs());
    }
}
