// Stand-in for the money-shield security SDK's record store: it keeps no records, so every lookup answers null.
// Only the members the program calls, written from its callers.
package com.ali.money.shield.a.a.a;

public class a {
    public com.ali.money.shield.a.a.b.a a(String key) {
        return null;
    }
}
