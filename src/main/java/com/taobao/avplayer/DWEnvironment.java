package com.taobao.avplayer;

public class DWEnvironment {
    public static final int VERSION = 1;
}
