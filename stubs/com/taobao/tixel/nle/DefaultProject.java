/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.nle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.nle;

import com.taobao.tixel.dom.v1.VideoTrack;
import io.reactivex.Single;

public class DefaultProject extends com.taobao.taopai.business.project.Project {
    public DefaultProject(Object p0) {
    }

    public Single<VideoTrack> getSnapshotVideoTrack() {
        return null;
    }

    public Object getDocument() {
        return null;
    }

    public Object getVideoEncodeQuality() {
        return null;
    }
}
