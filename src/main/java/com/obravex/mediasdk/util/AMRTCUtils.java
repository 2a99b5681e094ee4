package com.obravex.mediasdk.util;

public class AMRTCUtils {
}
