/*
 * Defines the byte layout of the Rainbow frame header and the message type codes shared by the
 * packet writers and the reader.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

public class ProtocolConstants {
    /**
     * Every frame starts with these two bytes; RainbowPacketReader skips input until it finds
     * them.
     */
    public static final byte[] MAGIC_NUM = {(byte)'B', (byte)'X'};
    /** 编码 */
    public static final String UTF8 = "UTF-8";
    /** 包头长度 */
    public static final int HEADER_LEN = 17;
    /** SessionId索引 */
    public static final int SESSION_ID_INDEX = 4;
    /** 业务类型索引 */
    public static final int BIZ_TYPE_INDEX = 3;
    /** 标识位索引 */
    public static final int FLAG_INDEX = 8;
    /** 数据长度索引 */
    public static final int DATA_LEN_INDEX = 13;

    /**
     * 业务消息类型，应符合网络协议
     */
    public enum RainbowMsgType{
        /**
         * Each code is written into byte 3 of the header; no constant uses 7.
         */
        HANDSHAKE((byte) 0), HTTP_PROXY((byte) 1), BIND_USER((byte) 2),
        PUSH((byte) 3), ACTION((byte) 4), REPEAT_HANDSHAKE((byte) 5), SOLUTION_PUSH((byte) 6),
        PING((byte) 8);

        private byte code;
        RainbowMsgType(byte code) {
            this.code = code;
        }
        public byte getCode() {
            return code;
        }
    }
}
