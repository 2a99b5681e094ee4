package com.taobao.tao.amp.model;

import com.taobao.wireless.amp.im.api.model.AMPVideoMessage;

/**
 * A video message with the local paths of its cover picture and video file, kept on this device
 * only.
 */
public class AMPVideoMessageEx extends AMPVideoMessage {
    private static final long serialVersionUID = 1L;
    private String localPicPath;
    private String localVideoPath;

    public String getLocalPicPath() { return localPicPath; }
    public void setLocalPicPath(String localPicPath) { this.localPicPath = localPicPath; }
    public String getLocalVideoPath() { return localVideoPath; }
    public void setLocalVideoPath(String localVideoPath) { this.localVideoPath = localVideoPath; }
}
