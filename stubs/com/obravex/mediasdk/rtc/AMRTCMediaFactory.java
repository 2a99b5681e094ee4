/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.rtc;

public interface AMRTCMediaFactory {
    interface SwitchDeviceCallBack {
        void onDeviceSwitchCompleted(boolean isSuccess, int newIndex, String errMsg);
    }
}
