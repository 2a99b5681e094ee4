// Stand-in for the outside library com.linecorp.linesdk (not served by a registry): only the members the program calls, written from its callers.
package com.linecorp.linesdk;

public class LineProfile {
    public void getUserId() {}
}
