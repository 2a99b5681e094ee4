package com.obravex.mediasdk.stream.audio;

public interface AMRTCAudioManager {
}
