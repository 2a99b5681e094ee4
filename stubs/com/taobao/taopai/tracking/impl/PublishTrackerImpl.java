/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.tracking.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.tracking.impl;

public class PublishTrackerImpl extends com.taobao.taopai.tracking.PublishTracker {
    public PublishTrackerImpl(Object p0) {
    }
}
