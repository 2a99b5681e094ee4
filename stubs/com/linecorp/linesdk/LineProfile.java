// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
