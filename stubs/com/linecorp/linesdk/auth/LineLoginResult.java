// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineApiError errorData;

    public LineLoginResult(LineApiResponseCode responseCode, LineApiError errorData) {
        this.responseCode = responseCode;
        this.errorData = errorData;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
    /** Null: nobody signs in here. */
    public LineCredential getLineCredential() {
        return null;
    }
    /** Null: nobody signs in here. */
    public LineProfile getLineProfile() {
        return null;
    }
    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }
}
