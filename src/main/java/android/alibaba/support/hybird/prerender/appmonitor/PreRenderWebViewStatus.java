package android.alibaba.support.hybird.prerender.appmonitor;

/**
 * The moments in the life of a pre-rendered web view that are tracked.
 */
public enum PreRenderWebViewStatus {
    trigger,
    prerender_success,
    prerender_fail,
    reuse,
    clean
}
