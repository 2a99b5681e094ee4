/*
 * Requests one location fix through the AMap client and hands the result to a single listener.
 * activate builds and starts a client only when none exists. The client calls onLocationChanged,
 * which turns the fix or its error into a LocationResult and passes it to callbackResultListener.
 * That method notifies the listener and then calls deactivate, which stops and destroys the
 * client. So each activate yields at most one callback, and the next activate creates a fresh
 * client. getInstance returns a new manager on every call, so a caller must keep its own reference
 * to set the listener and later deactivate.
 */
package com.alibaba.icbu.alisupplier.bizbase.base;

import android.Manifest;
import android.os.Build;
import androidx.core.content.PermissionChecker;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class QNLocationManager implements AMapLocationListener {
    static final String sTAG = "LocationManager";
    private AMapLocationClient mLocationClient;
    private boolean mNeedAddress;
    /**
     * Passed to the client option as its interval value.
     */
    private final static int MIN_DISTANCE = 500;

    private LocationResultListener mLocationResultListener;

    static {
        ReportUtil.by(917116174);
        ReportUtil.by(720605315);
    }

    public static QNLocationManager getInstance() {
        // Each call creates a separate manager with its own client and listener; no instance is
        // shared.
        QNLocationManager result = new QNLocationManager();
        return result;
    }

    private QNLocationManager() {
    }

    /**
     * 激活地理位置管理器
     */
    public void activate(boolean needAddress, long timeout) {
        try {
            // Below API 23 the permission is counted as granted. The result is only logged, and
            // location starts either way.
            boolean need = Build.VERSION.SDK_INT >= 23 ?
                    PermissionChecker.checkSelfPermission(
                            AppContext.getInstance().getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PermissionChecker.PERMISSION_GRANTED : true;
            LogUtil.d(sTAG, "location permission: " + need);
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage());
        }
        // Stored on every call, even when a client already exists, because onLocationChanged reads
        // it to decide whether to copy the address fields.
        mNeedAddress = needAddress;
        // If a client is already running, a second activate does not restart it or apply the new
        // timeout or address option.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(AppContext.getInstance().getContext());
            //设置定位监听
            mLocationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(needAddress);
            // One-shot mode, so a single fix is expected, after which callbackResultListener tears
            // the client down.
            option.setOnceLocation(true);
            option.setHttpTimeOut(timeout);
            option.setInterval(MIN_DISTANCE);
            mLocationClient.setLocationOption(option);

            mLocationClient.startLocation();
        }
    }

    /**
     * 去激活地理位置管理器
     */
    public synchronized void deactivate() {
        try {
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = null;
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    public void setLocationResultListener(LocationResultListener listener) {
        mLocationResultListener = listener;
    }

    /**
     * The listener runs before deactivate. A null result is not delivered, but the client is still
     * torn down.
     */
    private synchronized void callbackResultListener(LocationResult result) {
        try {
            if (mLocationResultListener != null && result != null) {
                mLocationResultListener.onLocationReturn(result);
            }
            deactivate();
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a successful fix; any other code, or a null location, takes the
        // failure branch.
        if(aMapLocation != null && aMapLocation.getErrorCode() == 0){
            //可在其中解析amapLocation获取相应内容
            if (mNeedAddress) { //有地址信息
                LocationResult locationResult = new LocationResult();
                locationResult.success = true;
                locationResult.longitude = aMapLocation.getLongitude();
                locationResult.latitude = aMapLocation.getLatitude();
                locationResult.altitude = aMapLocation.getAltitude();
                locationResult.accuracy = aMapLocation.getAccuracy();
                locationResult.province = aMapLocation.getProvince();
                locationResult.city = aMapLocation.getCity();
                locationResult.district = aMapLocation.getDistrict();
                locationResult.road = aMapLocation.getStreet();
                locationResult.address = aMapLocation.getAddress();
                locationResult.cityCode = aMapLocation.getCityCode();
                locationResult.country = aMapLocation.getCountry();
                callbackResultListener(locationResult);
            } else { //无地址信息
                LocationResult locationResult = new LocationResult();
                locationResult.success = true;
                locationResult.longitude = aMapLocation.getLongitude();
                locationResult.latitude = aMapLocation.getLatitude();
                locationResult.altitude = aMapLocation.getAltitude();
                locationResult.accuracy = aMapLocation.getAccuracy();
                callbackResultListener(locationResult);
            }
        } else {
            // For a null location the result has success false, errorCode 0 and errorMsg null, so
            // callers must check success rather than the code alone.
            LocationResult locationResult = new LocationResult();
            locationResult.success = false;
            if(aMapLocation != null) {
                locationResult.errorCode = aMapLocation.getErrorCode();
                locationResult.errorMsg = aMapLocation.getErrorInfo();
            }
            callbackResultListener(locationResult);
        }
    }

    public interface LocationResultListener {
        /**
         * 地理定位的回调
         */
        void onLocationReturn(LocationResult result);
    }

    /**
     * An inner, non-static class, so instances need an enclosing manager. bearing and speed are
     * not filled in by onLocationChanged.
     */
    public class LocationResult {
        public boolean success; //结果是否完整
        public int errorCode;//错误码,如果结果不完整有意义
        public String errorMsg;//错误信息,如果结果不完整有意义
        public double altitude;//海拔
        public float accuracy; //精度
        public double latitude; //纬度
        public double longitude; //经度
        public String address; // 地址信息
        public String country; //国家信息
        public float bearing; //方向（角度）
        public float speed; //速度
        public String province; // 省
        public String city; // 城市
        public String district; // 地区
        public String cityCode;
        public String road; // 街道信息
    }
}
