package com.alibaba.intl.android.notification.pojo;

import java.io.Serializable;

/**
 * How a push may take the full screen: whether it may ("true"), its style ("fold" or expanded),
 * its priority ("true" for high), the time window it may do so in, how long it stays, and the
 * pause before the next one. Values come as text, as the push carries them.
 */
public class FullScreenParams implements Serializable {
    private String fullScreenEnable;
    private String fullScreenStyle;
    private String priority;
    private String fullScreenStartTime;
    private String fullScreenEndTime;
    private String fullScreenDismissTime;
    private String fullScreenFatigueTime;

    public String getFullScreenEnable() {
        return fullScreenEnable;
    }

    public void setFullScreenEnable(String fullScreenEnable) {
        this.fullScreenEnable = fullScreenEnable;
    }

    public String getFullScreenStyle() {
        return fullScreenStyle;
    }

    public void setFullScreenStyle(String fullScreenStyle) {
        this.fullScreenStyle = fullScreenStyle;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getFullScreenStartTime() {
        return fullScreenStartTime;
    }

    public void setFullScreenStartTime(String fullScreenStartTime) {
        this.fullScreenStartTime = fullScreenStartTime;
    }

    public String getFullScreenEndTime() {
        return fullScreenEndTime;
    }

    public void setFullScreenEndTime(String fullScreenEndTime) {
        this.fullScreenEndTime = fullScreenEndTime;
    }

    public String getFullScreenDismissTime() {
        return fullScreenDismissTime;
    }

    public void setFullScreenDismissTime(String fullScreenDismissTime) {
        this.fullScreenDismissTime = fullScreenDismissTime;
    }

    public String getFullScreenFatigueTime() {
        return fullScreenFatigueTime;
    }

    public void setFullScreenFatigueTime(String fullScreenFatigueTime) {
        this.fullScreenFatigueTime = fullScreenFatigueTime;
    }
}
