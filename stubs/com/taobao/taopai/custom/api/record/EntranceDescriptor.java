/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.custom.api.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.custom.api.record;

public class EntranceDescriptor {
    public Object entranceName;

    public boolean isContainsType(int p0) {
        return false;
    }
}
