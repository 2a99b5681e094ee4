package android.nirvana.core.bus.route;

/**
 * 页面跳转前的校验。校验通过时调用 {@link InvokeHandler#invokeNext(ActionContext)} 继续跳转，
 * 不调用则跳转在这里停止。
 */
public interface Before {

    void before(InvokeHandler handler, ActionContext context);
}
