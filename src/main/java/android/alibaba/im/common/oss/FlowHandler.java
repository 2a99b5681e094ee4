/*
 * Base of a chain of steps: each subclass does its work in handle and may pass the request to
 * mFlowHandler, the next link. The helpers forward UI feedback to the request's view status. They
 * return quietly when the view status is missing, and all except dismissDialog also return when
 * the context is missing.
 */
package android.alibaba.im.common.oss;

public abstract class FlowHandler {

    public abstract void handle(Request request);

    /**
     * Next link. DownloadFlow and InitFlow call it without a null check, so it must be set for
     * them.
     */
    public FlowHandler mFlowHandler;

    void showToast(Request request, String message) {
        if (request == null)
            return;
        if (request.getContext() == null)
            return;
        if (request.getIViewStatus() == null)
            return;
        request.getIViewStatus().showToast(request.getContext(), message);
    }

    void dismissDialog(Request request) {
        if (request == null)
            return;
        if (request.getIViewStatus() == null)
            return;
        request.getIViewStatus().dismissLoadingDialog();
    }

    void onSaveFailed(Request request, String message) {
        if (request.getContext() == null)
            return;
        if (request.getIViewStatus() == null)
            return;
        request.getIViewStatus().onSaveFailed(message);
    }

    void onSaveSuccess(Request request) {
        if (request.getContext() == null)
            return;
        if (request.getIViewStatus() == null)
            return;
        request.getIViewStatus().onSaveSuccess();
    }
}
