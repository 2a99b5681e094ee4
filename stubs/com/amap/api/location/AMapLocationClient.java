/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the fix comes from Android's own
 * LocationManager (last known position of any provider); the address, when asked for, from
 * Android's Geocoder. No request goes to the map service.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Takes the newest last-known fix from Android's enabled location providers and does not ask
 * AMap's service. That fix goes to the listener on the main thread, either once or on each
 * interval, with a floor of one second, until stopping. Without permission or any stored fix, the
 * listener gets a failure fix with code 12. A geocoding failure only adds error info and leaves
 * the code at zero.
 */
public class AMapLocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private boolean mStarted;
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            AMapLocationListener listener = mLocationListener;
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (mStarted && !mLocationOption.isOnceLocation()) {
                mHandler.postDelayed(this, Math.max(1000, mLocationOption.getInterval()));
            } else {
                mStarted = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.mLocationListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.mLocationOption = option;
        }
    }

    /**
     * Reports a fix to the listener on the main thread: once, or every interval until stopped.
     */
    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mLocate);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mLocationListener == listener) {
            mLocationListener = null;
        }
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    public void onDestroy() {
        stopLocation();
        mLocationListener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager manager = mContext == null ? null : (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            AMapLocation failure = new AMapLocation("none");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setErrorInfo("no location: permission missing or no provider has a position");
            return failure;
        }
        AMapLocation result = new AMapLocation(best);
        if (mLocationOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setCountry(address.getCountryName());
                    result.setProvince(address.getAdminArea());
                    result.setCity(address.getLocality());
                    result.setDistrict(address.getSubLocality());
                    result.setStreet(address.getThoroughfare());
                    result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                result.setErrorInfo("no address: " + e.getMessage());
            }
        }
        return result;
    }
}
