/*
 * The customizer is built lazily under the instance lock on the first getKitCustomizer call and
 * then kept for the life of the process. A pointcut bound after that first call is never
 * consulted.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWKitCustomizer;

/**
 * Gives the kit customizer that the app bound to YWKIT_CUSTOMIZER_POINTCUT, made once; the default
 * customizer when none is bound or the bound class can't be made.
 */
public class YWKitCustomizeManager {
    private static final YWKitCustomizeManager INSTANCE = new YWKitCustomizeManager();
    private YWKitCustomizer mKitCustomizer;

    public static YWKitCustomizeManager getInstance() {
        return INSTANCE;
    }

    public synchronized YWKitCustomizer getKitCustomizer() {
        if (mKitCustomizer == null) {
            Class<?> adviceClass = AdviceBinder.getAdvice(PointCutEnum.YWKIT_CUSTOMIZER_POINTCUT);
            // The isAssignableFrom check keeps a bound class of some other type from reaching the
            // cast.
            if (adviceClass != null && YWKitCustomizer.class.isAssignableFrom(adviceClass)) {
                try {
                    // First tries a constructor that takes a Pointcut, passing null. If that
                    // constructor is missing or fails, the no-argument constructor is tried next.
                    mKitCustomizer = (YWKitCustomizer) adviceClass.getConstructor(Pointcut.class).newInstance((Pointcut) null);
                } catch (ReflectiveOperationException e) {
                    try {
                        mKitCustomizer = (YWKitCustomizer) adviceClass.getConstructor().newInstance();
                    } catch (ReflectiveOperationException ignored) {
                    }
                }
            }
            // Also reached when both constructors fail, so a caller never gets null back.
            if (mKitCustomizer == null) {
                mKitCustomizer = new YWKitCustomizer();
            }
        }
        return mKitCustomizer;
    }
}
