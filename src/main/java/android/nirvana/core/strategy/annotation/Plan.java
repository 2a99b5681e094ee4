/*
 * Runtime-retained class marker naming the strategy classes a plan's conditions use, and whether
 * it is the plan used when no condition holds.
 */
package android.nirvana.core.strategy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标出一个方案类：strategy 为方案条件依赖的策略类，isDefault 为条件都不满足时使用的方案
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plan {
    Class<?>[] strategy() default {};

    boolean isDefault() default false;
}
