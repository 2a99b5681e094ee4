package com.taobao.taopai.tracking;

import java.util.Map;

public class TixelMission {
    public int IMAGE_CAPTURE;
    public int IMAGE_EDIT;
    public int IMAGE_PREVIEW;
    public int UNSPECIFIED;
    public int VIDEO_CAPTURE;
    public int VIDEO_EDIT;
    public int VIDEO_EXPORT;
    public int VIDEO_IMPORT;
    public int VIDEO_PREVIEW;

    public void commit(String p0) {
    }

    public void functionStart(String p0) {
    }

    public void functionEnd(String p0, boolean p1, Throwable p2) {
    }

    public void functionEnd(String p0, Map<String,Object> p1) {
    }
}
