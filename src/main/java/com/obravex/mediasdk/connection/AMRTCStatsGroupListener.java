package com.obravex.mediasdk.connection;

public interface AMRTCStatsGroupListener {
}
