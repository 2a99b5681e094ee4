/*
 * Runtime-retained class marker describing a startup task; defaults are an empty name, priority 0,
 * process mode 0, the BUSINESS flow, and crashing on exceptions.
 */
package android.nirvana.core.task.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明一个启动任务：名字、优先级、运行的进程、所在任务流，以及出错时是否让启动崩溃
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartupTask {
    String name() default "";

    int priority() default 0;

    int processMode() default 0;

    StartupTaskFlowEnum taskFlow() default StartupTaskFlowEnum.BUSINESS;

    boolean crashWhenException() default true;
}
