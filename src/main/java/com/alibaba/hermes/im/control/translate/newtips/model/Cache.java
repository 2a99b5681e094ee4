package com.alibaba.hermes.im.control.translate.newtips.model;

/**
 * A conversation for which a translation tip was shown, and when (t, in seconds since the epoch).
 */
public class Cache {

    public String id;

    public long t;

    public Cache() {
    }

    public Cache(String id, long currentMills) {
        this.id = id;
        this.t = currentMills / 1000;
    }
}
