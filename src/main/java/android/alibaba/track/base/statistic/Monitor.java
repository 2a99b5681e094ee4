/*
 * Class annotation kept at runtime that names the module and monitor point a statistic object
 * belongs to.
 */
package android.alibaba.track.base.statistic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 统计对象所属的模块与监控点
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Monitor {
    String module();

    String monitorPoint();
}
