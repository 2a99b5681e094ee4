/*
 * A class despite its name. DWContext holds one, and its one method returns false.
 */
package com.taobao.avplayer;

public class IDWConfigAdapter {
    public boolean useHttpsSchemeForVideoUrl() {
        return false;
    }
}
