package com.obravex.mediasdk.stream;

public class AMRTCMediaStreamState {
}
