// Stand-in for the outside library com.tencent.mm.opensdk.modelmsg (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {

    public static class Req {
        public Object scope;
        public Object state;
    }
}
