// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

public class EnvironmentElement {
    public EnvironmentElement(int arg0, String arg1, String arg2, String arg3) {}
}
