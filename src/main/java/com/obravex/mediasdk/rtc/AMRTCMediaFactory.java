package com.obravex.mediasdk.rtc;

public interface AMRTCMediaFactory {
}
