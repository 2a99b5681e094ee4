// Stand-in for the outside library com.alibaba.security.common.track.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.common.track.model;

public class CommonTrackResult {
    public CommonTrackResult(int arg0, String arg1) {}
}
