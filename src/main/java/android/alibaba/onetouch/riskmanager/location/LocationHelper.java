/*
 * Ties every callback to the start that made it through the counter mRound. start and onDestroy
 * bump the counter, and each result posted to the main looper checks it before it reaches the
 * listener. The single-update listeners of the current start are kept in mRequests, so that stop
 * can cancel them together with the timeout. start calls stop first, so requests from only one
 * start are pending at a time. The address lookup runs on a new thread for each fix, while every
 * listener call is posted to the main looper.
 */
package android.alibaba.onetouch.riskmanager.location;

import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the device is once per start: a recent last known fix of an enabled provider, or
 * else the first fix that GPS or the network reports within the time limit. The fix, with its
 * street address when the geocoder knows it, goes to the listener on the main thread; no enabled
 * provider, a refused permission or no fix in time goes to onLocationFailed.
 */
public class LocationHelper {

    /** A last known fix younger than this is taken without waiting for a new one. */
    private static final long LAST_FIX_MAX_AGE_MS = 2 * 60 * 1000L;
    /**
     * After this long with no fix, mTimeout removes the requests and reports a failure whose
     * message includes the 30000.
     */
    private static final long FIX_TIMEOUT_MS = 30 * 1000L;

    public interface OnLocationListener {
        void onLocationSuccess(LocationResult result);

        void onLocationFailed(LocationError error);
    }

    /**
     * Application context, used for the location service and for the geocoder.
     */
    private final Context mContext;
    /**
     * The updates, the timeout and every listener call run on this looper, so mRound and mRequests
     * change only on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnLocationListener mListener;
    /**
     * The listeners registered by the current start. stop unregisters them and empties the list.
     */
    private final List<LocationListener> mRequests = new ArrayList<>();
    /** Counts the starts, so that a fix or an address of an earlier start is dropped. */
    private int mRound;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Takes the round before stop, so the failure is posted for this start only.
            int round = mRound;
            stop();
            fail(round, "no location fix within " + FIX_TIMEOUT_MS + " ms");
        }
    };

    public LocationHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        mListener = listener;
    }

    /**
     * Cancels the previous start before bumping the counter, so an update of that start that was
     * already queued fails the round check. Example: two quick starts give rounds 1 and 2, and a
     * queued round-1 fix sees mRound 2 and is ignored.
     */
    public void start() {
        stop();
        final int round = ++mRound;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            // GPS is checked before network. That order only settles ties below, where an equal
            // fix time keeps the GPS fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
        }
        // With no enabled provider, which includes a null LocationManager, it fails at once and
        // arms no timeout.
        if (providers.isEmpty()) {
            fail(round, "no location provider enabled");
            return;
        }
        try {
            Location recent = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the newest fix that is no older than two minutes. Example: GPS fixed 3 min
                // ago and network 1 min ago gives the network fix. If both are over 2 min, nothing
                // is kept and new updates are requested.
                if (last != null && System.currentTimeMillis() - last.getTime() <= LAST_FIX_MAX_AGE_MS
                        && (recent == null || last.getTime() > recent.getTime())) {
                    recent = last;
                }
            }
            // A recent fix is resolved at once, with no update requested and no timeout.
            if (recent != null) {
                resolve(round, recent);
                return;
            }
            // One single update is requested per provider, and the first to arrive wins. Its stop
            // removes the other request and the timeout.
            for (String provider : providers) {
                LocationListener request = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Drops an update that was already queued when a later start or onDestroy
                        // changed the round.
                        if (round == mRound) {
                            stop();
                            resolve(round, location);
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                // Added before the request is made, so stop can remove it even if
                // requestSingleUpdate throws.
                mRequests.add(request);
                manager.requestSingleUpdate(provider, request, Looper.getMainLooper());
            }
            // Armed only after all requests are in place. A SecurityException skips it.
            mMainHandler.postDelayed(mTimeout, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            stop();
            fail(round, "location permission refused");
        }
    }

    /** Stops waiting for a fix; a fix of this start that arrives later is dropped. */
    public void stop() {
        // Removing the timeout keeps it from reporting a failure after a fix ended the wait.
        mMainHandler.removeCallbacks(mTimeout);
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (LocationListener request : mRequests) {
                manager.removeUpdates(request);
            }
        }
        mRequests.clear();
    }

    /**
     * Bumping the round drops results that are already posted or still geocoding. Clearing the
     * listener stops any later call to it.
     */
    public void onDestroy() {
        stop();
        mRound++;
        mListener = null;
    }

    /** Looks the address up off the main thread, then reports the fix there. */
    private void resolve(final int round, final Location location) {
        // Geocoding can block, so it runs on its own thread. Only the report goes back to the main
        // looper, where the round is checked again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationResult result = new LocationResult();
                result.longitude = location.getLongitude();
                result.latitude = location.getLatitude();
                result.address = addressOf(location);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (round == mRound && mListener != null) {
                            mListener.onLocationSuccess(result);
                        }
                    }
                });
            }
        }, "LocationHelper").start();
    }

    private String addressOf(Location location) {
        // Without a geocoder service the fix is reported with a null address.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // Joins the address lines with single spaces. Example: lines A and B give "A B".
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and
            // null is returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always posted, even from the main thread, so the listener is never called from inside start.
     */
    private void fail(final int round, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (round == mRound && mListener != null) {
                    mListener.onLocationFailed(new LocationError(message));
                }
            }
        });
    }
}
