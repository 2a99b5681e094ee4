/*
 * Value key for the span and stage maps, built from a trace id and a span id. Two instances are
 * equal exactly when both ids are equal.
 */
package android.alibaba.track.impl.fulltrack;

import java.util.Objects;

public class SpanModel {

    public String trackId;

    public String spanId;

    public SpanModel(String trackId, String spanId) {
        this.trackId = trackId;
        this.spanId = spanId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpanModel spanModel = (SpanModel) o;
        // Objects.equals treats two null ids as equal, and hashCode hashes the same pair, so equal
        // keys always land in the same bucket.
        return Objects.equals(trackId, spanModel.trackId) &&
                Objects.equals(spanId, spanModel.spanId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(trackId, spanId);
    }

}
