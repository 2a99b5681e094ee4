// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.helper;

import java.util.concurrent.Executor;

public class BackgroundExecutor {
    public static Executor getExecutor() {
        return null;
    }
}
