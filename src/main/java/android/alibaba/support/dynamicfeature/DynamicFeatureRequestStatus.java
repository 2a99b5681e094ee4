package android.alibaba.support.dynamicfeature;

/**
 * States of a request to install a dynamic feature.
 */
public enum DynamicFeatureRequestStatus {
    REJECT_REQUEST,
    ACCEPT_REQUEST,
    DOWNLOADING_REQUEST,
    REQUIRE_USER_CONFIRMATION,
    FAILED,
    CANCELED_REQUEST,
    INSTALLED
}
