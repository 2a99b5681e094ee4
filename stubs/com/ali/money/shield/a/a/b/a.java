// Stand-in for the outside library com.ali.money.shield.a.a.b (not served by a registry): only the members the program calls, written from its callers.
package com.ali.money.shield.a.a.b;

public class a {
    public void a() {}
}
