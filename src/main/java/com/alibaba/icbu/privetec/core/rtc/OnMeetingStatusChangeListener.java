/*
 * Callback for a meeting ending by hang-up from either side; both methods default to no-op.
 */
package com.alibaba.icbu.privetec.core.rtc;

public interface OnMeetingStatusChangeListener {
    //正常挂断
    default void onSelfHangUp() {
    }

    //正常挂断
    default void onTargetHangUp() {
    }


}
