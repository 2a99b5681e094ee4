// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

import androidx.fragment.app.FragmentActivity;

public class Identity {
    public static SignInClient getSignInClient(FragmentActivity activity) {
        return new SignInClient();
    }
}
