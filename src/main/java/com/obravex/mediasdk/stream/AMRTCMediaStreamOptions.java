package com.obravex.mediasdk.stream;

public class AMRTCMediaStreamOptions {
}
