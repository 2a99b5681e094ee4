/*
 * Declares a monitor for full-track spans in which each call names its span by a String map, with
 * a second map naming the parent in asChildOf. The calls cover starting a span or child span,
 * stages, tags and finishing. Every method here is empty or returns null, so real behavior comes
 * from whatever subclass BaseInterface.getInterfaceInstance supplies. The nested TAGS type allows
 * chained tag adding by number, string or boolean.
 */
package android.alibaba.track.base.fulltrack;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

public abstract class FullTrackMonitorInterface extends BaseInterface {
    public abstract static class TAGS {
        public abstract TAGS addTag(String key, Number value);

        public abstract TAGS addTag(String key, String value);

        public abstract TAGS addTag(String key, boolean value);
    }

    /**
     * Cached after the first non-null lookup; while the lookup yields null, each getInstance call
     * repeats it.
     */
    private static FullTrackMonitorInterface mInstance;

    public static FullTrackMonitorInterface getInstance() {
        if (mInstance == null) {
            mInstance = BaseInterface.getInterfaceInstance(FullTrackMonitorInterface.class);
        }
        return mInstance;
    }

    public void start(@NonNull Map<String, String> spanContext, String module, String operationName) {
    }

    public void asChildOf(@NonNull Map<String, String> spanContext, @NonNull Map<String, String> parentSpanContext, String module, String operationName) {
    }

    public void startStage(@NonNull Map<String, String> spanContext, String stage) {
    }

    public void finishStage(@NonNull Map<String, String> spanContext, String stage) {
    }

    public void finishStage(@NonNull Map<String, String> spanContext, String stage, String stageResultMsg) {
    }

    public void finish(@NonNull Map<String, String> spanContext) {
    }

    public void finish(@NonNull Map<String, String> spanContext, String errorType, String errorMsg) {
    }

    /**
     * The base returns null, so a caller chaining on the result must check for null unless a
     * subclass returns a TAGS.
     */
    public TAGS addTag(@NonNull Map<String, String> spanContext, String key, String value) {
        return null;
    }

    public TAGS addTag(@NonNull Map<String, String> spanContext, String key, boolean value) {
        return null;
    }

    public TAGS addTag(@NonNull Map<String, String> spanContext, String key, Number value) {
        return null;
    }

}
