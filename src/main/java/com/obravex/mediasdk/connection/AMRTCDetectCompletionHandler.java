package com.obravex.mediasdk.connection;

public interface AMRTCDetectCompletionHandler {
}
