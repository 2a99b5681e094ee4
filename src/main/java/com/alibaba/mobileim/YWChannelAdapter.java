/*
 * Singleton IOpenAccountAdapter that reads the open id and session id from a SessionService given
 * through setSesssionService, and asks that service to refresh the session id. Until a service is
 * set, both getters return an empty string and refresh does nothing. It also holds a process-wide
 * flag for opening chat from an icon click.
 */
package com.alibaba.mobileim;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.model.Session;

public class YWChannelAdapter implements IOpenAccountAdapter {
    private static final String TAG = "YWChannelAdapter";
    private static YWChannelAdapter mInstance = new YWChannelAdapter();

    private SessionService mSessionService;

    /**
     * Static, so setting it through the instance changes it for every caller; defaults to true.
     */
    private static boolean sEnableOpenWWFromIconClick = true;

    public void setEnableOpenWWFromIconClick(boolean isOpen) {
        sEnableOpenWWFromIconClick = isOpen;
    }

    public boolean getEnableOpenWWFromIconClick() {
        return sEnableOpenWWFromIconClick;
    }

    public static YWChannelAdapter getInstance() {
        return mInstance;
    }


    public void setSesssionService(SessionService service) {
        mSessionService = service;
    }

    @Override
    public String getOpenId() {
        if (mSessionService == null) {
            return "";
        }
        Result<Session> sessionResult = mSessionService.getSession();
        // A missing result or session gives an empty string rather than null.
        if (sessionResult == null || sessionResult.data == null) {
            return "";
        }
        Session session = (Session) sessionResult.data;
        return session.getUserId();
    }

    @Override
    public String getSessionId() {
        if (mSessionService == null) {
            return "";
        }
        Result<String> sIdResult = mSessionService.getSId();
        // A non-null result with null data returns null here, unlike getOpenId.
        if (sIdResult != null) {
            return (String) sIdResult.data;
        }
        return "";
    }

    @Override
    public void refresh() {
        if (mSessionService != null) {
            mSessionService.refreshSId();
        }
    }
}
