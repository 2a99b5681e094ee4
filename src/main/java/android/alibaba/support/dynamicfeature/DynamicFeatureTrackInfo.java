/*
 * A mutable record of public fields that tracks one dynamic feature request: status, mode, start
 * and end times, module size, error code, confirmation flags and module name. Two methods render
 * the mode and status enums as fixed strings for reporting.
 */
package android.alibaba.support.dynamicfeature;

public class DynamicFeatureTrackInfo {
    public DynamicFeatureRequestStatus status;
    public DynamicFeatureRequest.DynamicRequestMode requestMode;
    public long startTime;
    public long endTime;
    public long moduleSize;
    public int errorCode;
    public boolean isRequireConfirm;
    public boolean isHandleConfirm;
    public boolean isAcceptConfirm;
    public String moduleName;

    /**
     * requestMode must be set first, because a switch on a null enum throws NullPointerException.
     * All three modes are listed, so the default branch is reached only by a mode not named here.
     */
    public String getRequestModeStr(){
        switch (requestMode){
            case DEFERRED_REQUEST:
                return "DEFERRED_REQUEST";
            case ASYNC_REQUEST:
                return "ASYNC_REQUEST";
            case BLOCK_REQUEST:
                return "BLOCK_REQUEST";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * status must be non-null for the same reason. The default branch returns "UNKNOWN" for any
     * status constant not listed.
     */
    public String getRequestStatusStr(){
        switch (status){
            case REJECT_REQUEST:
                return "REJECT_REQUEST";
            case ACCEPT_REQUEST:
                return "ACCEPT_REQUEST";
            case DOWNLOADING_REQUEST:
                return "DOWNLOADING_REQUEST";
            case REQUIRE_USER_CONFIRMATION:
                return "REQUIRE_USER_CONFIRMATION";
            case FAILED:
                return "FAILED";
            case CANCELED_REQUEST:
                return "CANCELED_REQUEST";
            case INSTALLED:
                return "INSTALLED";
            default:
                return "UNKNOWN";
        }
    }
}
