/*
 * Runtime-retained method marker identifying a plan method by id, with a condition expression over
 * strategy values (empty by default) and the strategy ids it reads.
 */
package android.nirvana.core.strategy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方案中的方法：planId 标识方法，condition 为用策略值写成的条件表达式，strategyId 为条件用到的策略
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PlanMethod {
    String planId();

    String condition() default "";

    String[] strategyId() default {};
}
