/*
 * Lets an error handler be run as a Runnable: run just calls the subclass's handlerError, so the
 * handler can be posted to anything that runs Runnables.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

@Deprecated
public abstract class DefaultErrorHandler implements IErrorHandler, Runnable {
    @Override
    public abstract void handlerError();

    static {
        ReportUtil.by(410393706);
        ReportUtil.by(922985426);
        ReportUtil.by(-1390502639);
    }

    @Override
    public void run() {
        handlerError();
    }
}
