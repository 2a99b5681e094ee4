package android.alibaba.support.playback;

/** 空占位类 */
public final class PlaybackEmptyMarkerL {
}
