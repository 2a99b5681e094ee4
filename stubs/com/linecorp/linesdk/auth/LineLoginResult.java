// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    public void getErrorData() {}
    public LineCredential getLineCredential() {
        return null;
    }
    public LineProfile getLineProfile() {
        return null;
    }
    public void getResponseCode() {}
}
