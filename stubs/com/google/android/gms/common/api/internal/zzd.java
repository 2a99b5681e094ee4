// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api.internal;

/** The headless fragment that ties a Play services client to the lifecycle of its activity. */
public class zzd extends androidx.fragment.app.Fragment {
}
