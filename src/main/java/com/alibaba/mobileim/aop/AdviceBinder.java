package com.alibaba.mobileim.aop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the advice class that the app binds to each pointcut; a later bind replaces an earlier one.
 */
public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> sAdvices = new ConcurrentHashMap<>();

    public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        if (pointCut == null) {
            return;
        }
        if (adviceClass == null) {
            sAdvices.remove(pointCut);
        } else {
            sAdvices.put(pointCut, adviceClass);
        }
    }

    /** The class bound to the pointcut; null when none is. */
    public static Class<?> getAdvice(PointCutEnum pointCut) {
        return pointCut == null ? null : sAdvices.get(pointCut);
    }
}
