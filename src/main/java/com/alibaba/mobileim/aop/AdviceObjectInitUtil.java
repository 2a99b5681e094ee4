package com.alibaba.mobileim.aop;

/**
 * Makes the advice that the app bound to a pointcut (see AdviceBinder) for the page that asks for it.
 * An advice class takes the page as its Pointcut when it has such a constructor, else none. Null when
 * nothing is bound or the bound class can't be made.
 */
public class AdviceObjectInitUtil {

    public static com.alibaba.mobileim.aop.BaseAdvice initAdvice(com.alibaba.mobileim.aop.PointCutEnum pointCut, Object owner) {
        Class<?> adviceClass = AdviceBinder.getAdvice(pointCut);
        if (adviceClass == null || !BaseAdvice.class.isAssignableFrom(adviceClass)) {
            return null;
        }
        try {
            if (owner instanceof Pointcut) {
                try {
                    return (BaseAdvice) adviceClass.getConstructor(Pointcut.class).newInstance(owner);
                } catch (NoSuchMethodException ignored) {
                    // falls back to the constructor without a pointcut
                }
            }
            return (BaseAdvice) adviceClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** As initAdvice(PointCutEnum, Object); the user context is not needed to make the advice. */
    public static com.alibaba.mobileim.aop.BaseAdvice initAdvice(com.alibaba.mobileim.aop.PointCutEnum pointCut, Object owner, Object userContext) {
        return initAdvice(pointCut, owner);
    }
}
