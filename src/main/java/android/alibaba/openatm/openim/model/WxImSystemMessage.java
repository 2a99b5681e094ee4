/*
 * A WxImMessage that also records whether a system message was accepted or ignored. Both flags
 * start false and are set independently of each other. The inherited writeToParcel does not write
 * them.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImSystemMessage;

public class WxImSystemMessage extends WxImMessage implements ImSystemMessage{
    boolean isAccepted;
    boolean isIgnored;
    public WxImSystemMessage() {
    }

    @Override
    public boolean isAccepted() {
        return isAccepted;
    }

    @Override
    public boolean isIgnored() {
        return isIgnored;
    }

    @Override
    public void setAccepted(boolean value) {
        isAccepted = value;
    }

    @Override
    public void setIgnored(boolean ignored) {
        isIgnored = ignored;
    }
}
