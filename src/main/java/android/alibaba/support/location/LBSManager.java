/*
 * Wraps the platform LocationManager to get a single fix with a time limit and to check whether a
 * usable provider exists. startLocate picks the best enabled provider and requests updates. It
 * also posts a ten-second timeout on mHandler. A fix arriving through InnerWeakLocationListener
 * cancels the timeout and reports onLocated. If the timeout fires first, onFailed is reported and
 * stopLocate removes the updates. The timeout task and the listener hold this manager only weakly,
 * so the Handler and LocationManager do not keep it alive.
 */
package android.alibaba.support.location;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.lang.ref.WeakReference;

/**
 * 封装LBS service对应的接口。
 */
public class LBSManager {

    private static final String TAG = "LBSManager";

    /**
     * Zero minimum time and distance ask the provider for updates as often as it produces them.
     */
    private static final long MIN_TIME = 0;
    private static final long MIN_DISTANCE = 0;
    /**
     * Ten seconds, in milliseconds, as used by Handler.postDelayed.
     */
    private final static long TIME_OUT = 10 * 1000;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager, so the
     * timeout runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Lazily fetched and cached. stopLocate clears it so the next use fetches it again.
     */
    private LocationManager mLocationManager;
    private Context mContext;
    private OnLocateListener mOnLocateListener;
    private LocationListener locationListener;
    private Runnable mTimeoutRun;

    public LBSManager(Context context) {
        mContext = context;
        mTimeoutRun = new WeakTimeOutTask(this);
        locationListener = new InnerWeakLocationListener(this);
    }

    /**
     * Builds the criteria used to pick the location provider.
     */
    private static Criteria getCriteria(boolean gps) {
        // Only gps=true asks for fine accuracy; otherwise accuracy is left unset. Both variants
        // ask for low power and no cost.
        Criteria criteria = new Criteria();
        if (gps) {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        return criteria;
    }

    private LocationManager getLocationManager() {
        if (mLocationManager == null) {
            // Uses the application context, so the cached service does not hold on to an activity
            // passed as mContext.
            mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * Gets the gPS location.
     * 
     * @return the gPS location
     */
    public String getGPSLocation() {
        // Reads only the last known fix from the best enabled provider and never requests a new
        // one. The result is "latitude,longitude", for example "31.2,121.4", or "" when no
        // provider or fix exists.
        final Criteria criteria = getCriteria(false);
        final LocationManager locationManager = getLocationManager();
        final String provider = locationManager.getBestProvider(criteria, true);
        Location location = null;
        if (provider != null) {
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }

        return "";
    }

    /**
     * 判断GPS服务是否可用
     */
    public boolean isLocationServiceEnabled() {
        // The no-argument form asks for a fine-accuracy provider.
        return isLocationServiceEnabled(true);
    }

    /**
     * Called from the weak listener on each non-null fix. It does not remove the updates, so later
     * fixes keep arriving until stopLocate.
     */
    public void onLocationChanged(Location location) {
        // cancel the timeout task
        mHandler.removeCallbacks(mTimeoutRun);

        if (mOnLocateListener != null) {
            mOnLocateListener.onLocated(location);
        }
    }

    /**
     * Reached from WeakTimeOutTask. The listener is told of the failure before the updates are
     * removed.
     */
    public void onRequestTimeOut() {
        if (mOnLocateListener != null) {
            mOnLocateListener.onFailed();
        }
        stopLocate();
    }

    public void showLocationSettingsDialog() {
        // Null only if setContext(null) was called. The dialog needs a context.
        if (mContext == null) {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTextContent(mContext.getString(R.string.str_location_unaviable_notice));
        dialog.setConfirmLabel(mContext.getString(R.string.common_yes));
        dialog.setCancelLabel(mContext.getString(R.string.common_no));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {

            @Override
            public void onDialogClick(int which) {
                // Only the two buttons are handled. Any other value leaves the dialog open without
                // a callback.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (mOnLocateListener != null) {
                            mOnLocateListener.onCancelSettingLocation();
                        }
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // A RuntimeException such as ActivityNotFoundException from a missing
                        // settings screen is caught. The listener is still told the user chose
                        // settings.
                        try {
                            mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        if (mOnLocateListener != null) {
                            mOnLocateListener.onGotoSettingLocation();
                        }
                        dialog.dismiss();
                        break;
                }

            }
        });
        dialog.show();
    }

    /**
     * Start to Locate.
     */
    public void startLocate() {
        final LocationManager locationManager = getLocationManager();
        final Criteria criteria = getCriteria(false);
        // With enabledOnly true, only providers the user has switched on are considered.
        String provider = locationManager.getBestProvider(criteria, true);

        // The passive provider only relays fixes asked for by others, so it counts as no provider
        // and fails at once without a timeout.
        if (TextUtils.isEmpty(provider) || LocationManager.PASSIVE_PROVIDER.equals(provider)) {
            if (mOnLocateListener != null) {
                mOnLocateListener.onFailed();
            }
            return;
        }
        try {
            // Request for the location updates with provider
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
            // The timeout is posted only after the request succeeds. On an exception, onFailed
            // fires and no timeout is pending.
            mHandler.postDelayed(mTimeoutRun, TIME_OUT);
        } catch (Exception e) {
            if (mOnLocateListener != null) {
                mOnLocateListener.onFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * Stop to Locate.
     */
    public void stopLocate() {
        // The pending timeout is removed first, so it cannot fire onFailed after locating has
        // stopped.
        mHandler.removeCallbacks(mTimeoutRun);
        getLocationManager().removeUpdates(locationListener);
        resetLocationManager();
    }

    /**
     * @param highAccuracy 是否要求高精度定位
     * @return 判断GPS服务是否可用
     */
    public boolean isLocationServiceEnabled(boolean highAccuracy) {
        final Criteria criteria = getCriteria(highAccuracy);
        final String provider = getLocationManager().getBestProvider(criteria, true);

        if (TextUtils.isEmpty(provider)) {
            return false;
        }

        // Like startLocate, this treats the passive provider as unavailable. With highAccuracy
        // true, only fine-accuracy providers qualify.
        return !LocationManager.PASSIVE_PROVIDER.equals(provider);

    }

    private void resetLocationManager() {
        mLocationManager = null;
    }

    /**
     * Changes the context used by the dialog and by later service lookups. A LocationManager that
     * is already cached is kept.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setOnLocateListener(OnLocateListener listener) {
        mOnLocateListener = listener;
    }

    /**
     * onLocated may be called more than once per startLocate. onFailed covers no provider, a
     * request error and the timeout. The last two report dialog button choices.
     */
    public interface OnLocateListener {
        public void onLocated(Location location);

        public void onFailed();

        public void onCancelSettingLocation();

        public void onGotoSettingLocation();
    }

    /**
     * Posted on the Handler. It does nothing if the manager has already been collected.
     */
    public static class WeakTimeOutTask implements Runnable {
        WeakReference<LBSManager> mLBSManagerWeakReference;

        public WeakTimeOutTask(LBSManager lbsManager) {
            mLBSManagerWeakReference = new WeakReference<LBSManager>(lbsManager);
        }

        @Override
        public void run() {
            LBSManager lbsManager = mLBSManagerWeakReference.get();
            if (lbsManager == null) {
                return;
            }
            lbsManager.onRequestTimeOut();
        }
    }

    /**
     * Registered with LocationManager in place of the manager itself, so the system service keeps
     * only a weak link to it. Null fixes are dropped here.
     */
    public static class InnerWeakLocationListener implements LocationListener {
        WeakReference<LBSManager> mLBSManagerWeakReference;

        public InnerWeakLocationListener(LBSManager lbsManager) {
            mLBSManagerWeakReference = new WeakReference<LBSManager>(lbsManager);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LBSManager lbsManager = mLBSManagerWeakReference.get();
                if (lbsManager == null) {
                    return;
                }
                lbsManager.onLocationChanged(location);
            }
        }

        /**
         * Status and provider changes are ignored. Only fixes reach the manager.
         */
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
