// Stand-in for the APM adapter's switches, set by the app before init.
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {

    public static boolean needTBExecutor = true;
    public static boolean needOrange = true;
    public static boolean needWindVane;
    public static PageVisibleAlgorithm defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;
}
