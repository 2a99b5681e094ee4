// Stand-in for a Google Play services helper (a class of the default package, under its short name): the
// availability code of Google Play services on this device, as their availability check answers it.
package unnamed;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class hs {
    public static int a(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
