// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;

public class LineLoginApi {
    public static Intent getLoginIntent(Activity arg0, String arg1) {
        return null;
    }
    public static LineLoginResult getLoginResultFromIntent(Intent arg0) {
        return null;
    }
}
