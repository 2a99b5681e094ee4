// Stand-in for the outside library com.ali.money.shield (not served by a registry): only the members the program calls, written from its callers.
package com.ali.money.shield;

public class ISecurityAuthCaller {
    public void onBindPhone() {}
}
