// Written from the program's own callers: the members they use.
package com.ali.money.shield.util;

public class EnvModeEnum {
    public static final EnvModeEnum ONLINE = null;
    public static final EnvModeEnum PREPARE = null;
    public static final EnvModeEnum TEST = null;

    public int ordinal() {
        return 0;
    }
}
