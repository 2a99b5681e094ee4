/*
 * Unchecked exception for route failures. Its constructors match RuntimeException's for a message,
 * a cause, or both.
 */
package android.nirvana.core.bus.route;

/**
 * 路由无法完成跳转时抛出的异常
 */
public class RouteException extends RuntimeException {

    public RouteException(String message) {
        super(message);
    }

    public RouteException(Throwable cause) {
        super(cause);
    }

    public RouteException(String message, Throwable cause) {
        super(message, cause);
    }
}
