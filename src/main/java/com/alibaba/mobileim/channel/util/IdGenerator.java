package com.alibaba.mobileim.channel.util;

public class IdGenerator {
    public static Object nextId() { return null; }
}
