package com.alibaba.mobileim.channel.util;

/** Gives message ids; the same sequence as {@link l#a()}. */
public class IdGenerator {
    public static long nextId() {
        return l.a();
    }
}
