/*
 * Receives the outcome of a route lookup: the matched page class, an error, or no match.
 */
package android.nirvana.core.bus.route;

/**
 * 跳转过程的回调：找到目标页面、跳转出错、没有能处理的页面
 */
public interface RouteCallback {

    void onFind(ActionContext action, Class targetClass);

    void onException(ActionContext action, Exception e);

    void onLoss(ActionContext action);
}
