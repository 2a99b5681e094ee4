package android.alibaba.support.hybird.ssrpage.core.prefetch;

/**
 * Where an early (prefetched) page request stands: not started, answer arriving, or finished.
 */
public enum EarlyNetworkStatus {
    ready,
    request_transmission,
    request_finish
}
