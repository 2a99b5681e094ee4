// Stand-in for a Google Play services helper (a class of the default package): whether the services
// can be used on this device, as their availability check answers (0 when they can).
package unnamed;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesHelper {
    public static int getErrorCode(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
