// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.helper;

public class BackgroundExecutor {
    public static Object getExecutor() {
        return null;
    }
}
