/*
 * Field annotation kept at runtime that gives a constant value and a min–max range, which default
 * to 0, 0 and Double.MAX_VALUE.
 */
package android.alibaba.track.base.statistic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 统计对象中的数值指标字段。max 为 Double.MAX_VALUE 时不限定取值范围。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Measure {
    double constantValue() default 0;

    double min() default 0;

    double max() default Double.MAX_VALUE;
}
