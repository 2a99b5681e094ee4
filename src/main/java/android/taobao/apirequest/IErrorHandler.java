package android.taobao.apirequest;

/**
 * Handles a failed request.
 */
public interface IErrorHandler {
    void handlerError();
}
