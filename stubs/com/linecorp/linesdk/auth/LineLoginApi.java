// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    /** Null: there is no LINE sign-in screen to open. */
    public static Intent getLoginIntent(Activity activity, String channelId) {
        return null;
    }
    /** Always a failed result: no LINE sign-in takes place here. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("LINE sign-in is not available"));
    }
}
