package com.taobao.taopai.business.session;

/**
 * The step of a mission that a session serves; the type is its number in reports.
 */
public enum SubMission {
    IMPORT(1),
    PUBLISH(2),
    RECORE(3),
    VIDEOEDIT(4);

    private final int type;

    SubMission(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
