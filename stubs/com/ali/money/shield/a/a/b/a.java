// Stand-in for the money-shield security SDK: no check is run; it answers "not passed". Only the members the program calls, written from its callers.
package com.ali.money.shield.a.a.b;

public class a {
    public String a() {
        return null;
    }
}
