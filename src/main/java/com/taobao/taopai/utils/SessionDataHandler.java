/*
 * Preserves a session's project across a saved-state Bundle, choosing the mechanism by API level.
 * On API 23 and below, the project stays in one static field, and only the mission id and sequence
 * reach the Bundle, for a DefaultSessionClient. On newer levels the client fills the Bundle
 * itself. setProject returns the held project, and release drops it.
 */
package com.taobao.taopai.utils;

import android.os.Build;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionClient;

/**
 * 支持 android 6.0 及以下分段
 * 保存和恢复项目数据
 */
public class SessionDataHandler {
    private static Project mProject;

    public static void fillSessionData(SessionClient sessionClient, Bundle data) {
        if (sessionClient == null || data == null) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            mProject = sessionClient.getProject();
            if (sessionClient instanceof DefaultSessionClient) {
                DefaultSessionClient defaultSessionClient = (DefaultSessionClient) sessionClient;
                data.putString("taopai-mission-id", defaultSessionClient.getMission().id);
                data.putInt("taopai-mission-seq", defaultSessionClient.getMission().getSequence());
            }
        } else {
            sessionClient.fillSessionData(data);
        }
    }

    public static void setProject(SessionClient sessionClient) {
        // Does nothing until fillSessionData has stored a project on API 23 or below, and does
        // nothing again after release.
        if (sessionClient == null || mProject == null) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            sessionClient.setProject(mProject);
        }
    }

    public static Project getProject() {
        return mProject;
    }

    public static void release() {
        mProject = null;
    }
}
