// Stand-in for the OpenIM (mobileim) SDK: AmpTribe, written from what the program's callers use.
package com.alibaba.mobileim.tribe.conversation.amp;

public class AmpTribe extends com.alibaba.mobileim.gingko.model.tribe.YWTribe {
    public String getAmpTribeId() { return null; }
}
