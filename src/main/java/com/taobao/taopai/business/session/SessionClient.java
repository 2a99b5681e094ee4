package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.session.SessionUsage;

import java.util.Map;

/**
 * One capture or edit session of a page: its project, what it is used for, and the lifecycle of
 * the page that owns it.
 */
public abstract class SessionClient {
    private Map<String, String> mBizInfo;
    private Project mProject;
    private SubMission mSubMission;
    private SessionUsage mUsageHint = SessionUsage.UNSPECIFIED;
    private boolean mBroken;
    private boolean mClosed;

    public void setBizInfo(Map<String, String> bizInfo) {
        this.mBizInfo = bizInfo;
    }

    public Map<String, String> getBizInfo() {
        return mBizInfo;
    }

    public Project getProject() {
        return mProject;
    }

    public void setProject(Project project) {
        this.mProject = project;
    }

    public void setUsageHint(SessionUsage usage) {
        this.mUsageHint = usage;
    }

    public SessionUsage getUsageHint() {
        return mUsageHint;
    }

    public void setSubMission(SubMission subMission) {
        this.mSubMission = subMission;
    }

    public SubMission getSubMission() {
        return mSubMission;
    }

    /** True when the session could not be set up, e.g. its saved project could not be restored. */
    public boolean isBroken() {
        return mBroken;
    }

    protected void setBroken(boolean broken) {
        this.mBroken = broken;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        mClosed = true;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void initialize() {
        initialize(null);
    }

    public abstract void initialize(Intent intent);

    /** Puts what the next page needs to continue this session into the intent. */
    public abstract void fillSessionData(Intent intent);

    /** Puts what is needed to restore this session into the bundle. */
    public abstract void fillSessionData(Bundle bundle);

    public abstract void setVideoInfo(int width, int height, int orientation);

    public abstract SessionBootstrap getBootstrap();

    public abstract String getId();
}
