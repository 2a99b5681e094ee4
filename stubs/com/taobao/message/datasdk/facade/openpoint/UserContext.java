// Stand-in for the message kit SDK: UserContext, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public class UserContext {
    public Object getChannelType() { return null; }
    public Object getIdentifier() { return null; }
}
