/*
 * A timestamped record of one state-machine step: entering or leaving a state, handling a message,
 * or a status change, with a short content label and an optional description.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

public class Event {

    /**
     * Action codes 0–2 and status codes 3–5 do not overlap, so the single action field can hold
     * either kind.
     */
    public static final int ACTION_ENTER_STATE = 0;

    public static final int ACTION_EXIT_STATE = 1;

    public static final int ACTION_PROCESS_MSG = 2;

    /* status */
    public static final int STATUS_BROKEN = 3;

    public static final int STATUS_CLOSED = 4;

    public static final int STATUS_WORKING = 5;

    public int action;

    public long time;

    public String content;

    public String desc;

    public Event(int action, String content, String desc, long time) {
        this.action = action;
        this.content = content;
        this.desc = desc;
        this.time = time;
    }

    public static Event generatorEvent(int action, String content, String desc) {
        // Stamps the event with the current wall-clock time in milliseconds.
        return new Event(action, content, desc, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "[Event] action-" + action + " content-" + content +
                " desc-" + desc + " time-" + time;
    }
}
