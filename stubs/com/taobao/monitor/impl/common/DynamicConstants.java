// Stand-in for the APM SDK's switches: the app sets them before init; the page-visible algorithm
// switches are read by the calculator factory.
package com.taobao.monitor.impl.common;

public class DynamicConstants {

    public static boolean calculateFragmentOpt;
    public static boolean initPerformanceOpt = true;
    public static boolean needFragment;
    public static boolean needFrameData;
    public static boolean needImage;
    public static boolean needLauncher = true;
    public static boolean needNetwork;
    public static boolean needNewApm;
    public static boolean needPageLoad = true;
    public static boolean needPeriodicMemoryNotify;
    public static boolean needSaveMode;
    public static boolean needShadowAlgorithm;
    public static boolean needSpecificViewAreaAlgorithm;
    public static boolean needCanvasAlgorithm;
    public static boolean needStartActivityTrace;
    public static boolean needWeex;
    public static PageVisibleAlgorithm defaultAlgorithm = PageVisibleAlgorithm.SHADOW;
}
