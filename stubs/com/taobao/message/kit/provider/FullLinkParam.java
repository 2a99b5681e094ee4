// Stand-in for the message kit SDK: FullLinkParam, written from what the program's callers use.
package com.taobao.message.kit.provider;

public class FullLinkParam {

    public static class Builder {
        public Builder() {}
        public Builder(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {}
        public Object userId(Object arg0) { return null; }
    }
}
