/*
 * A completion callback with no result; both methods do nothing by default.
 */
package com.alibaba.dingpaas.aim;

public interface AIMConvServiceCompleteListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess() {}
}
