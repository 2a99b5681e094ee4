// Stand-in for the Tencent (QQ/WeChat) SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {

    public static class Req {
        public Object scope;
        public Object state;
    }
}
