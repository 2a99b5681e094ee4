/*
 * One method, needMute, which returns false on every call.
 */
package com.taobao.avplayer;

public class DWInstanceHook {
    public boolean needMute() {
        return false;
    }
}
