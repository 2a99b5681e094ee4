/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.module;

import java.util.Map;

public class WXUserTrackModule {
    public boolean mWXSDKInstance;

    public void customAdvance(String p0, int p1, String p2, String p3, String p4, Map<String,String> p5) {
    }

    public void click(String p0, String p1, Map<String,String> p2) {
    }

    public void expose(String p0, int p1, String p2, String p3, String p4, Map<String,String> p5) {
    }

    public void custom(String p0, String p1, Map<String,String> p2) {
    }

    public void updateNextProp(Map<String,String> p0) {
    }

    public void pageAppear() {
    }

    public void pageDisAppear() {
    }

    public void updateNextPageUtparam(String p0) {
    }

    public void updatePageUtparam(String p0) {
    }

    public void skipPage() {
    }

    public void setExposureView(String p0, String p1, Map<String,String> p2) {
    }

    public void refreshPageExposure() {
    }

    public void refreshBlockExposureData(String p0) {
    }

    public void refreshExposureViewWithBlock(String p0, String p1) {
    }
}
