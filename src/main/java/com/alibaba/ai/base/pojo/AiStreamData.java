package com.alibaba.ai.base.pojo;

/**
 * One part of a streamed AI answer: its text, the stream it belongs to, its time stamp, and
 * whether it is the last part.
 */
public interface AiStreamData {

    String content();

    boolean streamEnd();

    String streamId();

    /** Time stamp of the part in milliseconds, as text; null without one. */
    String timeStamp();
}
