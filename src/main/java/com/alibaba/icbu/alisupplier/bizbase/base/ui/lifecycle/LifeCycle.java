/*
 * Defines integer codes for activity and fragment lifecycle events, each group limited by an
 * IntDef kept only in source, so lint does the checking and any int still compiles. Activity codes
 * fill 100–150 and fragment codes fill 200–310 in steps of 10, and each group rises in lifecycle
 * order.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.lifecycle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 所有生命周期的入口, 如果需要更细粒度的划分, 只能增加这里的常量.
 *
 * 使用方法:
 * 1. 常量定义确保顺序都是从小到大.
 * 2. 大概按照100长度划分, 增加相关类型时, 只要不超过一个type段就行了.
 *
 */
public class LifeCycle {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ACTIVITY_CREATE,
            ACTIVITY_START,
            ACTIVITY_RESUME,
            ACTIVITY_STOP,
            ACTIVITY_PAUSE,
            ACTIVITY_DESTROY})
    public @interface ACTIVITY {}

    /**
     * The gaps of 10 leave room for finer events between existing ones without renumbering, for
     * example 105 between CREATE and START.
     */
    public static final int ACTIVITY_CREATE = 100;
    public static final int ACTIVITY_START = 110;
    public static final int ACTIVITY_RESUME = 120;
    public static final int ACTIVITY_PAUSE = 130;
    public static final int ACTIVITY_STOP = 140;
    public static final int ACTIVITY_DESTROY = 150;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            FRAGMENT_ATTACH,
            FRAGMENT_CREATE,
            FRAGMENT_CREATE_VIEW,
            FRAGMENT_ACTIVITY_CREATE,
            FRAGMENT_VIEW_RESTORED,
            FRAGMENT_START,
            FRAGMENT_RESUME,
            FRAGMENT_PAUSE,
            FRAGMENT_STOP,
            FRAGMENT_DESTROY_VIEW,
            FRAGMENT_DESTROY,
            FRAGMENT_DETACH})
    public @interface FRAGMENT{}


    /**
     * Twelve events at steps of 10 put the fragment range at 200–310, past the 100-wide block, so
     * the next type's range has to start above 310.
     */
    public static final int FRAGMENT_ATTACH = 200;
    public static final int FRAGMENT_CREATE = 210;
    public static final int FRAGMENT_CREATE_VIEW = 220;
    public static final int FRAGMENT_ACTIVITY_CREATE = 230;
    public static final int FRAGMENT_VIEW_RESTORED = 240;
    public static final int FRAGMENT_START = 250;
    public static final int FRAGMENT_RESUME = 260;
    public static final int FRAGMENT_PAUSE = 270;
    public static final int FRAGMENT_STOP = 280;
    public static final int FRAGMENT_DESTROY_VIEW = 290;
    public static final int FRAGMENT_DESTROY = 300;
    public static final int FRAGMENT_DETACH = 310;

}
