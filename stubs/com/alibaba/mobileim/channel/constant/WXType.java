// Stand-in for the OpenIM (mobileim) SDK: WXType, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class WXType {
    /** The business a collected message belongs to. */
    public enum MsgCollectionType {
        Biz_PAMSG_P2P(1);

        private final int value;

        MsgCollectionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The kind of device a client runs on, as the login request names it. */
    public enum WXDevType {
        androidphone((byte) 2), androidpad((byte) 3);

        private final byte value;

        WXDevType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** The typing state that a chat sends to its peer. */
    public enum WXInpuState {
        inputStop(0), inputText(1), inputAudio(2);

        private final int value;

        WXInpuState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this number; inputStop for an unknown one. */
        public static WXInpuState valueOf(int value) {
            for (WXInpuState state : values()) {
                if (state.value == value) return state;
            }
            return inputStop;
        }
    }
    /** The kinds of plugin message that an offline round hands to the listener. */
    public enum WXPluginMsgType {
        plugin_msg(0), operation_off_msg(1), system_msg(2);

        private final int value;

        WXPluginMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a contact request is made: plainly, with a verify note, or with the answer to a question. */
    public enum WXAddContactType {
        normal, needVerify, answerQuestion
    }

    /** The kind of network the device is on, as the channel reports it in net_state events. */
    public enum WXCommuType {
        commu_null(0), commu_wifi(1), commu_wap(2), commu_net(3), commu_unknown(4);

        private final int value;

        WXCommuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this number; commu_unknown for an unknown one. */
        public static WXCommuType valueOf(int value) {
            for (WXCommuType type : values()) {
                if (type.value == value) return type;
            }
            return commu_unknown;
        }
    }

    public static class WXEnvType {
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType daily = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType online = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType pre = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType sandbox = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType test = null;
        public int getValue() { return 0; }
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType valueOf(int arg0) { return null; }
    }

    /** How far the channel has come in setting itself up; its number is the one stored. */
    public enum WXInitState {
        idle(0), initing(1), success(2), fail(3);

        private final int value;

        WXInitState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this number; an unknown number throws. */
        public static WXInitState valueOf(int value) {
            for (WXInitState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            throw new IllegalArgumentException("unknown init state " + value);
        }
    }

    /** The sign-in state of the channel: its number is the one YWLoginState reads. */
    public enum WXLoginState {
        idle(0), logining(2), success(3), fail(4), disconnect(5);

        private final int value;

        WXLoginState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this number; idle for an unknown one. */
        public static WXLoginState valueOf(int value) {
            for (WXLoginState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return idle;
        }
    }

    /** The presence of an account: its number is the one the channel sends. */
    public enum WXOnlineState {
        offline(0), online(1), stealth(2);

        private final int value;

        WXOnlineState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this number; offline for an unknown one. */
        public static WXOnlineState valueOf(int value) {
            for (WXOnlineState state : values()) {
                if (state.value == value) return state;
            }
            return offline;
        }
    }

    public static class WXPwdType {
        public static Object auth = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType openimid = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType password = null;
        public int getValue() { return 0; }
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType valueOf(int arg0) { return null; }
    }

    /** The system events that the channel service sends to its listeners, by number. */
    public enum WXSysEventType {
        net_state(0), net_strength(1), service_state(2), account_login(3), account_logout(4);

        private final int value;

        WXSysEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Sub types of the system messages that a tribe sends about itself. */
    public enum WXTribeMsgType {
        updateMemberNick(65359);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The status code of an order that a trade notice carries. */
    public static final class WxOrderStatus {
        private final int value;

        private WxOrderStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static WxOrderStatus valueOf(int value) {
            return new WxOrderStatus(value);
        }
    }
}
