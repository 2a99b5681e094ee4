/*
 * Continuation handed to each check; calling invokeNext moves the navigation on to its next step.
 */
package android.nirvana.core.bus.route;

/**
 * 跳转校验链：执行下一个校验，全部通过后执行跳转
 */
public interface InvokeHandler {

    void invokeNext(ActionContext context);
}
