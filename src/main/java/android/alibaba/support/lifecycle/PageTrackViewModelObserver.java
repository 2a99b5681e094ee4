/*
 * Page tracking callbacks: appear passes the page info with its track parameters, and disappear
 * passes only the page info.
 */
package android.alibaba.support.lifecycle;

import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;

/**
 * {@link PageTrackViewModel} 在页面进入、离开并完成埋点时回调
 */
public interface PageTrackViewModelObserver {

    void onPageAppearForTrack(TrackPageInfo pageInfo, TrackMap trackMap);

    void onPageDisAppearForTrack(TrackPageInfo pageInfo);
}
