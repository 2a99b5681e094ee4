/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.nle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.nle;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

public class ProjectCompat {
    public static AudioTrack getSnapshotAudioTrack(DefaultProject p0, int p1) {
        return null;
    }

    public static boolean isMute(VideoTrack p0) {
        return false;
    }

    public static Object getSnapshotVideoTrack(Object p0) {
        return null;
    }

    public static VideoTrack findFirstVideoTrack(Object p0) {
        return null;
    }

    public static TrackGroup cloneAnimationTrackGroup(Document p0) {
        return null;
    }

    public static ImageTrack findByType(Object p0, Class<ImageTrack> p1) {
        return null;
    }
}
