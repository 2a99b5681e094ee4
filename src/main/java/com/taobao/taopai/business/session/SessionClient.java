package com.taobao.taopai.business.session;

import android.content.Intent;
import com.taobao.taopai.business.project.Project;
import java.util.Map;

public class SessionClient {
    private Map<String,String> mBizInfo;
    private Project mProject;
    private int mSubMission;
    private Object mUsageHint;

    public void setBizInfo(Map<String,String> p0) {
        this.mBizInfo = p0;
    }

    public void close() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public Project getProject() {
        return mProject;
    }

    public void fillSessionData(Object p0) {
    }

    public void setVideoInfo(int p0, int p1, int p2) {
    }

    public void initialize() {
    }

    public void setUsageHint(Object p0) {
        this.mUsageHint = p0;
    }

    public boolean isBroken() {
        return false;
    }

    public void initialize(Intent p0) {
    }

    public void setProject(Project p0) {
        this.mProject = p0;
    }

    public Object getBootstrap() {
        return null;
    }

    public String getId() {
        return null;
    }

    public void setSubMission(int p0) {
        this.mSubMission = p0;
    }
}
