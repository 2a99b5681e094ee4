/*
 * Names the two flows a startup task can be placed in.
 */
package android.nirvana.core.task.annotation;

/**
 * 启动任务所在的任务流
 */
public enum StartupTaskFlowEnum {
    BUSINESS,
    BUSINESS_ASYNC
}
