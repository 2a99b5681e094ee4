package com.obravex.mediasdk.connection;

public class AMRTCIceServer {
}
