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

    /** Replaces the text of the part (for example with the text of all parts so far). */
    void setContent(String content);

    /** Marks whether the part is the last one. */
    void updateEndStatus(boolean streamEnd);
}
