package com.obravex.mediasdk.device;

public class AMRTCMediaDeviceManager {
}
