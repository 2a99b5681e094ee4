package com.obravex.mediasdk.connection;

public interface AMRTCMediaConnectionEvent {
}
