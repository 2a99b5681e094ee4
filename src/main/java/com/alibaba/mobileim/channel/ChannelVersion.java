/*
 * Build-identification constants for the channel module, held as static strings with no behaviour.
 */
package com.alibaba.mobileim.channel;

public class ChannelVersion {
    public static final String VERSION = "";
    /**
     * 该代码git提交最后一次commit id
     */
    public static final String GIT_COMMIT = "b561b75d7d3ca06824e038ed79e5cf9183453760";
    
    /**
     * 该代码的git分支
     */
    public static final String GIT_BRANCH = "develop";
}
