// Stand-in for the outside library com.brinoro.portal (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.portal;

public class UploaderLogImpl {
    private boolean enableTLog;

    public void enable(int arg0) {}
    public void setEnableTLog(boolean arg0) { this.enableTLog = arg0; }
}
