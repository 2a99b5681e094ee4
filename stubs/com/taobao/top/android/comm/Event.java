// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.comm;

public class Event {

    /** The commands a page can send to the client; each is named on the page by its js key. */
    public enum Type {
        SSO("sso"),
        SCAN("scan"),
        CALL("call");

        private final String jsKey;

        Type(String jsKey) {
            this.jsKey = jsKey;
        }

        public String getJsKey() {
            return jsKey;
        }
    }
}
