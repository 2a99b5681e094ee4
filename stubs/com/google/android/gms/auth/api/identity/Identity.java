// Stand-in for the outside library com.google.android.gms.auth.api.identity (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

import androidx.fragment.app.FragmentActivity;

public class Identity {
    public static SignInClient getSignInClient(FragmentActivity arg0) {
        return null;
    }
}
