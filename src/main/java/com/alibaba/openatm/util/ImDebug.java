/*
 * Queries the runtime context on every call: debug() is true in debug or hook mode, debugRun()
 * only in a debug build.
 */
package com.alibaba.openatm.util;

import com.alibaba.android.sourcingbase.SourcingBase;

public class ImDebug
{
    public static boolean debug()
    {
        return SourcingBase.getInstance().getRuntimeContext().isDebugOrHook();
    }

    public static boolean debugRun()
    {
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }
}
