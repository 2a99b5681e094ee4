// Stand-in for the message SDK launcher: ChannelHelper, written from what the program's callers use.
// It says which message channels an account starts. No message channel's server is reachable in this
// build, so none is started.
package com.taobao.message.launcher.utils;

import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {
    private static final ChannelHelper INSTANCE = new ChannelHelper();

    public static ChannelHelper getInstance() { return INSTANCE; }

    public boolean isInitBc() { return false; }

    public boolean isInitCc() { return false; }

    public boolean isInitImba() { return false; }

    public boolean isInitDingTalk() { return false; }

    /** The channel types to start, as the flags above give them. */
    public List<String> getInitChannelList() {
        List<String> channels = new ArrayList<>();
        if (isInitBc()) channels.add("im_bc");
        if (isInitCc()) channels.add("im_cc");
        if (isInitImba()) channels.add("imba");
        if (isInitDingTalk()) channels.add("im_dingtalk");
        return channels;
    }
}
