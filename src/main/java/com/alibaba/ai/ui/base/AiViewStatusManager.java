/*
 * Holds one view's load status, starting at Ready, and reports each real change to a single
 * optional listener as an old/new pair.
 */
package com.alibaba.ai.ui.base;

public class AiViewStatusManager {

    public enum AiViewStatus {
        Ready, Loading, Success, Failed
    }

    private AiViewStatus status = AiViewStatus.Ready;

    private AiViewInterface.OnStatusChangedListener onStatusChangedListener;

    public void setStatus(AiViewStatus status) {
        AiViewStatus tmpStatus = this.status;
        this.status = status;
        // Setting the status it already has stores it but fires nothing, so Loading then Loading
        // notifies only once.
        if (tmpStatus != status) {
            if (onStatusChangedListener != null) {
                onStatusChangedListener.onStatusChanged(tmpStatus, status);
            }
        }
    }

    public AiViewStatus currentStatus() {
        return status;
    }

    public void setOnStatusChangedListener(AiViewInterface.OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }
}
