/*
 * Runtime-retained method marker giving the strategy id under which the method's value appears in
 * condition expressions.
 */
package android.nirvana.core.strategy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 策略类中给出策略值的方法，strategyId 为条件表达式中使用的名字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StrategyMethod {
    String strategyId();
}
