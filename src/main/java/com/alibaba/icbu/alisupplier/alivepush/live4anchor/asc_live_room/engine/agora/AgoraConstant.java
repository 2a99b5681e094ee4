/*
 * Agora engine constants: the application ID and the anchor's default user ID.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.agora;

public class AgoraConstant {

    public static final String APP_ID = "YOUR_AGORA_APP_ID";
    public static final int DEFAULT_ANCHOR_UID = 1;
}
