/*
 * Base description of a page for tracking. Subclasses supply the page name, and each instance
 * carries spm parts, a track id, a generated page id and switches for behavior, exposure and
 * delayed-resume tracking. Two static switches affect all instances: GLOBAL_BEHAVIOX_CONTROL is
 * checked on every isEnableBehavix call, while GLOBAL_RESUME_DELAY_CONTROL only seeds
 * enableDelayOnResume when an instance is built. copySelf creates a copy through newCopy and then
 * copies instance fields over, so an overriding newCopy decides the copy's type.
 */
package android.alibaba.track.base.model;

import android.alibaba.track.base.util.PageIdUtil;

import java.io.Serializable;

/**
 * 页面所需的基本信息
 *
 */
public abstract class TrackPageInfo implements Serializable {

    public static boolean GLOBAL_BEHAVIOX_CONTROL = true;
    public static boolean GLOBAL_RESUME_DELAY_CONTROL = false;

    public @interface TrackVersion {
        int TRACK_VERSION_1 = 1;
        int TRACK_VERSION_2 = 2;
    }

    protected String pageTrackId;
    /**
     * An instance field, not static, so getVersion returns 1 unless a subclass overrides it.
     */
    final public int DEFAULT_VERSION = TrackVersion.TRACK_VERSION_1;  //默认是1
    protected String spmRes;
    protected String spmId;
    protected String spmBySelf;
    protected boolean isEnablePageId =  true;
    protected boolean enableBehavix = true;
    /**
     * Read once at construction, so flipping GLOBAL_RESUME_DELAY_CONTROL later affects only pages
     * built afterwards.
     */
    protected boolean enableDelayOnResume = GLOBAL_RESUME_DELAY_CONTROL;
    protected boolean enableExpoTrack = true;
    protected boolean openSmartAppend = false;
    /**
     * 是否可以矫正曝光页面名称
     */
    private boolean correctExposurePageName = true;
    /**
     * 添加PageID标识
     */
    protected String pageId;


    public TrackPageInfo() {
        // Each instance gets its own id from PageIdUtil.generatePageId, including a new copy
        // before copySelf overwrites its id.
        pageId = PageIdUtil.generatePageId();
    }

    public abstract String getPageName();

    public String getPageType() {
        return "";
    }

    public int getVersion() {
        return DEFAULT_VERSION;
    }

    public TrackPageInfo(String pageTrackId) {
        this();
        this.pageTrackId = pageTrackId;
    }


    public void disablePageId() {
        isEnablePageId = false;
    }

    public void enablePageId() {
        isEnablePageId = true;
    }

    /**
     * Returns an empty string, not null, while the page id is disabled. The stored id is kept and
     * comes back after enablePageId.
     */
    public String getPageId() {
        if (isEnablePageId) {
            return pageId;
        }
        return "";
    }

    /**
     * The copy shares this page's pageId and the listed flags. spmBySelf and isEnablePageId are
     * not copied, so they keep whatever newCopy gave them.
     */
    final public TrackPageInfo copySelf() {
        TrackPageInfo newInstance = newCopy();
        newInstance.pageTrackId = pageTrackId;
        newInstance.spmRes = spmRes;
        newInstance.spmId = spmId;
        newInstance.enableBehavix = enableBehavix;
        newInstance.enableDelayOnResume = enableDelayOnResume;
        newInstance.enableExpoTrack = enableExpoTrack;
        newInstance.openSmartAppend = openSmartAppend;
        newInstance.correctExposurePageName = correctExposurePageName;
        newInstance.pageId = pageId;
        return newInstance;
    }

    /**
     * The default copy fixes the page name as read now, so later changes behind this page's
     * getPageName do not reach it. The copy also reports the base getPageType and getVersion.
     */
    public TrackPageInfo newCopy() {
        final String pageName = getPageName();

        return new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        };
    }


    public String getPageTrackId() {
        return pageTrackId;
    }

    public TrackPageInfo setPageTrackId(String pageTrackId) {
        this.pageTrackId = pageTrackId;
        return this;
    }

    public String getSpmRes() {
        return spmRes;
    }

    public void setSpmRes(String spmRes) {
        this.spmRes = spmRes;
    }

    public String getSpmId() {
        return spmId;
    }

    public void setSpmId(String spmId) {
        this.spmId = spmId;
    }

    /** Sets both parts of the page's spm: its id and its resource. */
    public void setSpm(String spmId, String spmRes) {
        this.spmId = spmId;
        this.spmRes = spmRes;
    }

    public String getSpmBySelf() {
        return spmBySelf;
    }

    public void setSpmBySelf(String spmBySelf) {
        this.spmBySelf = spmBySelf;
    }

    /**
     * True only when both this page's flag and the global switch are on.
     */
    public boolean isEnableBehavix() {
        return enableBehavix && GLOBAL_BEHAVIOX_CONTROL;
    }

    public void setEnableBehavix(boolean enableBehavix) {
        this.enableBehavix = enableBehavix;
    }

    public boolean isOpenSmartAppend() {
        return openSmartAppend;
    }

    public void setOpenSmartAppend(boolean openSmartAppend) {
        this.openSmartAppend = openSmartAppend;
    }

    /**
     * Always false in this base class.
     */
    public boolean isEnableWorkaroundExpo4ViewParam() {
        return false;
    }

    public boolean isEnableExpoTrack() {
        return enableExpoTrack;
    }

    public void setEnableExpoTrack(boolean enableExpoTrack) {
        this.enableExpoTrack = enableExpoTrack;
    }

    public boolean isEnableDelayOnResume() {
        return enableDelayOnResume;
    }

    public void setEnableDelayOnResume(boolean enableDelayOnResume) {
        this.enableDelayOnResume = enableDelayOnResume;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isCorrectExposurePageName() {
        return correctExposurePageName;
    }

    public TrackPageInfo setCorrectExposurePageName(boolean correctExposurePageName) {
        this.correctExposurePageName = correctExposurePageName;
        return this;
    }

    @Override
    public String toString() {
        // Calls getPageName, getVersion and getPageType, so subclass overrides show here.
        // spmBySelf and isEnablePageId are not printed.
        return getClass().getSimpleName() + "{" +
                       "pageName='" + getPageName() + '\'' +
                       ", pageTrackId='" + pageTrackId + '\'' +
                       ", spmRes='" + spmRes + '\'' +
                       ", spmId='" + spmId + '\'' +
                       ", enableBehavix=" + enableBehavix +
                       ", version=" + getVersion() +
                       ", pageType=" + getPageType() +
                       ", enableDelayOnResume=" + enableDelayOnResume +
                       ", enableExpoTrack=" + enableExpoTrack +
                       ", openSmartAppend=" + openSmartAppend +
                       ", correctExposurePageName=" + correctExposurePageName +
                       ", pageId=" + pageId +
                       '}';
    }
}
