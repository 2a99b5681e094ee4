/*
 * Static enter and exit hooks taking a receiver and a live id. Each call returns at once.
 */
package com.alibaba.icbu.alisupplier.alivepush.powermsg;

public final class PowerMsgHelper {

    public static void onEnter(PowerMsgDataDispatcher.IPowerMsgReceiver receiver, String liveId) {
    }

    public static void onExit(PowerMsgDataDispatcher.IPowerMsgReceiver receiver, String liveId) {
    }
}
