/*
 * Records SystemClock.elapsedRealtime timestamps for the stages of one PayPal engine run and turns
 * them into durations. Each on* method stamps one field and sets the current stage name.
 * getPerfMetrics builds a map holding "stage" plus each cost whose endpoints are set. That map is
 * built on the first call and cached, so stamps taken after that call do not show in it.
 */
package android.alibaba.support.hybird.paypal;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class PayPalPerfMetrics {
    /**
     * -1 means a stage has not been stamped yet; getPerfMetrics checks for it before it subtracts.
     */
    private long engineStartTime = -1L;
    private long engineStartFinishedTime = -1L;

    private long startTokenizeTime = -1L;

    private long tokenizePayPalFinishSuccessReadyGetDevice = -1L;
    private long readyGetDeviceAlone = -1L;
    private long getDeviceAloneSuccess = -1L;
    private long getDeviceAloneFailure = -1L;

    private long tokenizePayPalFinishSuccess = -1L;
    private long tokenizePayPalFinishFailure = -1L;

    private String payPalStaged = "Unknown";

    /**
     * Null until the first getPerfMetrics call builds the map.
     */
    private Map<String, String> perfMap = null;

    /**
     * Costs are in milliseconds and stored as strings. For example, engineStartTime 1000 and
     * engineStartFinishedTime 1250 give engineStartCost "250". A startTokenizeTime of 1400 then
     * gives engineFinish2TokenizeStartCost "150".
     */
    public Map<String, String> getPerfMetrics() {
        if (perfMap == null) {
            perfMap = new HashMap<>();
            perfMap.put("stage", payPalStaged);
            // cost of start engine
            if (engineStartTime != -1 && engineStartFinishedTime != -1) {
                perfMap.put("engineStartCost", String.valueOf(engineStartFinishedTime - engineStartTime));
            }
            if (startTokenizeTime != -1 && engineStartFinishedTime != -1) {
                perfMap.put("engineFinish2TokenizeStartCost", String.valueOf(startTokenizeTime - engineStartFinishedTime));
            }

            // cost of get device by on success callback
            if (tokenizePayPalFinishSuccessReadyGetDevice != -1 && tokenizePayPalFinishSuccess != -1) {
                // Time between the ready-to-get-device stamp and the tokenize-success stamp. For
                // example, 2000 and 2300 give "300".
                perfMap.put("onPayPalGetDeviceCost", String.valueOf(tokenizePayPalFinishSuccess - tokenizePayPalFinishSuccessReadyGetDevice));
            }

            // cost of tokenize paypal
            if (tokenizePayPalFinishSuccess != -1) {
                perfMap.put("tokenizeStart2TokenizeSuccessCost", String.valueOf(tokenizePayPalFinishSuccess - startTokenizeTime));
            }
            if (tokenizePayPalFinishFailure != -1) {
                perfMap.put("tokenizeStart2TokenizeFailureCost", String.valueOf(tokenizePayPalFinishFailure - startTokenizeTime));
            }
        }
        // Every call returns the same map instance.
        return perfMap;
    }

    public void onEngineStart() {
        // elapsedRealtime is monotonic and counts time spent in deep sleep, so wall-clock changes
        // do not skew the durations.
        engineStartTime = SystemClock.elapsedRealtime();
        setPayPalStaged("onEngineStart");
    }

    public void onEngineStartFinished() {
        engineStartFinishedTime = SystemClock.elapsedRealtime();
        setPayPalStaged("onEngineStartFinished");
    }

    public void onPayPalGetDeviceAloneFailure() {
        getDeviceAloneFailure = SystemClock.elapsedRealtime();
        setPayPalStaged("onPayPalGetDeviceAloneFailure");
    }

    public void onPayPalGetDeviceAloneSuccess() {
        getDeviceAloneSuccess = SystemClock.elapsedRealtime();
        setPayPalStaged("onPayPalGetDeviceAloneSuccess");
    }

    public void onPayPalReadyGetDeviceAlone() {
        readyGetDeviceAlone = SystemClock.elapsedRealtime();
        setPayPalStaged("onPayPalReadyGetDeviceAlone");
    }

    public void onPayPalSuccessReadyGetDevices() {
        tokenizePayPalFinishSuccessReadyGetDevice = SystemClock.elapsedRealtime();
        setPayPalStaged("onPayPalSuccessReadyGetDevice");
    }

    public void onTokenizePayPalFailure() {
        tokenizePayPalFinishFailure = SystemClock.elapsedRealtime();
        setPayPalStaged("onTokenizePayPalFailure");
    }

    public void onTokenizePayPalStart() {
        startTokenizeTime = SystemClock.elapsedRealtime();
        setPayPalStaged("onTokenizePayPalStart");
    }

    public void onTokenizePayPalSuccess() {
        tokenizePayPalFinishSuccess = SystemClock.elapsedRealtime();
        setPayPalStaged("onTokenizePayPalSuccess");
    }

    /**
     * Only the latest stage name is kept, and each new stamp overwrites the previous one.
     */
    private void setPayPalStaged(String payPalStaged) {
        this.payPalStaged = payPalStaged;
    }
}
