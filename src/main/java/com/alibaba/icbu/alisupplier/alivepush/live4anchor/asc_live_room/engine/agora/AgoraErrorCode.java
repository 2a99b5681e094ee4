/*
 * Negative error codes for Agora failures: failed connection state, missing engine and unsupported
 * codec.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.agora;

public class AgoraErrorCode {

    public static final int AGORA_CONNECTION_STATE_FAILED = -2000001;
    public static final int AGORA_ENGINE_NULL = -2000002;
    /**
     * agora sdk 不支持指定的编码方式
     */
    public static final int AGORA_CODEC_NOT_SUPPORT = -2000003;
}
