// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public enum AIMConvTypingCommand {
    CONV_TYPING_COMMAND_TYPING,
    CONV_TYPING_COMMAND_CANCEL
}
