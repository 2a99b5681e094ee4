package android.alibaba.track.base.fulltrack;

/**
 * A named step of a span, with its start and finish times and the error code it ended with.
 */
public interface Stage {

    void start(long startTime);

    void finish(long timeStamp);

    void finish(long timestamp, String errorCode);

    String name();

    long startTime();

    long finishTime();

    String errorCode();
}
