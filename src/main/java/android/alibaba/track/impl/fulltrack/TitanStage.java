/*
 * Plain record of one named stage, holding its start and finish timestamps, derived duration and
 * optional error code. start() must be called before a finish method for the duration to be
 * meaningful.
 */
package android.alibaba.track.impl.fulltrack;

import android.alibaba.track.base.fulltrack.Stage;

public class TitanStage implements Stage {

    public String name;
    public long startTime;
    public long finishTime;
    /**
     * Set only by the finish methods as finishTime minus startTime, and 0 until then. If start()
     * was never called, startTime stays 0 and the duration equals the raw finish timestamp.
     */
    public long duration = 0;
    public String errorCode;

    public TitanStage(String name) {
        this.name = name;
    }

    @Override
    public void finish(long timeStamp) {
        finishTime = timeStamp;
        // For example, start(1000) followed by finish(1250) gives a duration of 250.
        duration = finishTime - startTime;
    }

    @Override
    public void finish(long timestamp, String errorCode) {
        this.finishTime = timestamp;
        this.errorCode = errorCode;
        duration = finishTime - startTime;
    }

    @Override
    public String errorCode() {
        return errorCode;
    }

    @Override
    public long finishTime() {
        return finishTime;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public void start(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long startTime() {
        return startTime;
    }
}
