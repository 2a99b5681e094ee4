package com.alibaba.dingpaas.aim;

public class AIMConvTypingCommand {
    public static final String CONV_TYPING_COMMAND_CANCEL = "CONV_TYPING_COMMAND_CANCEL";
    public static final String CONV_TYPING_COMMAND_TYPING = "CONV_TYPING_COMMAND_TYPING";
}
