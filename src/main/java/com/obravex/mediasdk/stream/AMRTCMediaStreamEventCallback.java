package com.obravex.mediasdk.stream;

public interface AMRTCMediaStreamEventCallback {
}
