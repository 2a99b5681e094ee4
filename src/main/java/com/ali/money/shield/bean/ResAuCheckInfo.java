// Written from the program's own callers: the members they use.
package com.ali.money.shield.bean;

public class ResAuCheckInfo {
    public long getTime() {
        return 0;
    }
}
