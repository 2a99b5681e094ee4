package com.taobao.taopai.tracking;

/**
 * One capture or edit mission: an id shared by all the sessions of the mission, and the sequence
 * number of the current session within it.
 */
public class Mission {
    public final String id;
    private final int sequence;

    public Mission(String id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }
}
