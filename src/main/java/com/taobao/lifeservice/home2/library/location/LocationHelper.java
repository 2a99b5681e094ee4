/*
 * Gets the device location, turns it into a delivery address through DeliverAddressProvider, and
 * reports the result to a Callback from LifeHomeActivity. requestLocation starts the flow. On
 * Android M and later a permission task runs first, and only a grant goes on to onRequestLocation.
 * When a fix has lon, lat and city code, it is reported at once through onlyLocationFinish. Every
 * successful fix is then sent to the address provider, and arriveAddressInfoParse picks one
 * address from the provider's results or reports an error. The chosen address is kept in static
 * volatile fields shared by all instances and is saved through LocationUtil, so later reads work
 * without a new fix.
 */
package com.taobao.lifeservice.home2.library.location;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.activity.ChangeLocationAddressActivity;
import com.taobao.lifeservice.home2.LifeHomeActivity;
import com.taobao.lifeservice.home2.base.Constants;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.view.LSAddressSelectDialog;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.Globals;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /**
     * Error kinds passed to onLocationErrorOccur. This class only ever passes NO_PERM, whether
     * permission was denied, the fix failed or the address lookup found nothing usable.
     */
    public enum LocationErrorEnum {
        NO_PERM,
        LOCATION_ERROR
    }

    /**
     * onlyLocationFinish can fire before the address lookup finishes. onLocationAddressInfoArrive
     * carries the final chosen address, and onLocationErrorOccur ends a failed attempt.
     */
    public interface Callback {

        /**
         * needToast is false on the provider lookup path, because onRequestAddress always passes
         * false. It is true when the user picks an address in the select dialog.
         */
        void onLocationAddressInfoArrive(DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean needToast);

        void onLocationErrorOccur(LocationErrorEnum e);

        /**
         * Gets the raw fix (lon, lat, address, city, city code, no address id), only when lon, lat
         * and city code are all non-empty.
         */
        void onlyLocationFinish(DeliverAddressProvider.ArriveAddressInfo addressInfo);
    }

    /**
     * Set to true whenever an address is committed and to false on every failure path. It is
     * static, so all instances and the static getters see the latest outcome.
     */
    private static volatile boolean s_is_location_successed;
    private LifeHomeActivity mLifeHomeActivity = null;
    private int ACCESS_FINE_LOCATION_CODE = 0x70;
    private Looper mMainLooper = null;
    private Callback mCallback = null;
    /**
     * Latest fix or chosen address held in memory. It is null in a fresh process, and then
     * getLastLocalArriveAddressInfo falls back to the stored copy.
     */
    private static volatile DeliverAddressProvider.ArriveAddressInfo s_current_address_info;
    /**
     * Every assignment in this class gives it the same value as s_current_address_info.
     * arriveAddressInfoParse also reads it as the fallback when the provider returns an empty
     * list.
     */
    private static volatile DeliverAddressProvider.ArriveAddressInfo s_last_arrive_address_info;
    /**
     * This instance's copy of the last address it committed.
     */
    private DeliverAddressProvider.ArriveAddressInfo mAddressInfo = null;

    /**
     * True once an address has been selected, until a later location or address lookup fails.
     */
    public static boolean isLocationSuccessed() {
        return s_is_location_successed;
    }

    /**
     * Prefers the in-memory address. Otherwise it reads the JSON written by saveAddress2File,
     * which gives null if nothing was stored or the stored value fails to parse.
     */
    public static DeliverAddressProvider.ArriveAddressInfo getLastLocalArriveAddressInfo() {
        if (s_current_address_info != null) {
            return s_current_address_info;
        } else {
            return LocationUtil.readAddressFromFile();
        }
    }

    /**
     * Memory only: stays null until a fix or selection happens in this process.
     */
    public static DeliverAddressProvider.ArriveAddressInfo getLastArriveAddressInfo() {
        return s_last_arrive_address_info;
    }

    /**
     * Keeps the activity's main looper, which is later handed to the location client as the looper
     * for its callback.
     */
    public LocationHelper(LifeHomeActivity lifeHomeActivity, Callback callback) {
        this.mLifeHomeActivity = lifeHomeActivity;
        mMainLooper = mLifeHomeActivity.getMainLooper();
        this.mCallback = callback;
    }

    /**
     * Entry point. The "location" tag applied here is later cancelled on the failure path or in
     * arriveAddressInfoParse. From API 23, runtime permission must be granted before asking for a
     * fix.
     */
    public final void requestLocation(){
        TagAnalytics.getInstance("daojia").applyTag("location", "requestLocation", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onRequestPermissionRationale();
        } else {
            onRequestLocation();
        }
    }

    /**
     * Asks for fine and coarse location, showing a rationale. A grant logs a hit and goes on to
     * onRequestLocation. A denial logs a hit and reports NO_PERM without trying for a fix.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionRationale() {
        PermissionUtil.buildPermissionTask(Globals.getApplication(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
                .setRationalStr("到家需要获取位置信息以提供更好的服务")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        UTHitBuilders.UTCustomHitBuilder hitBuilder1 = new UTHitBuilders.UTCustomHitBuilder("Daojia_AllowPosition");
                        TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder1.build());
                        LocationHelper.this.onRequestLocation();
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                UTHitBuilders.UTCustomHitBuilder hitBuilder1 = new UTHitBuilders.UTCustomHitBuilder("Daojia_CancelPosition");
                TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder1.build());
                LocationHelper.this.mCallback.onLocationErrorOccur(LocationErrorEnum.NO_PERM);
            }
        }).execute();
    }

    private void onRequestLocation() {
        // Taken before the request so the callback can report elapsed time. elapsedRealtime is
        // monotonic, so wall-clock changes don't skew the duration.
        final long locationStart = SystemClock.elapsedRealtime();
        DeliverAddressProvider.getInstance().setNeeDefaultValue(false);
        final TBLocationOption option = new TBLocationOption();
        // Sets time limit, accuracy and timeout options (ten minutes, ten meters, ten seconds).
        option.setTimeLimit(TBLocationOption.TimeLimit.TEN_MIN);
        option.setAccuracy(TBLocationOption.Accuracy.TENMETER);
        option.setTimeout(TBLocationOption.Timeout.TEN_SECONDS);

        TBLocationCallback locationCallback= new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO locationDTO) {
                long locationEnd = SystemClock.elapsedRealtime();
                long locationTime = locationEnd - locationStart;
                TagAnalytics.getInstance("daojia").applyTag( "location_pref", locationTime + "", null);
                // A null DTO or an unsuccessful result cancels the pending location tag, clears
                // the success flag and reports the error. onRequestAddress is not called on this
                // path.
                if (locationDTO == null || !locationDTO.isNavSuccess()) {
                    TagAnalytics.getInstance("daojia").cancelTag("location");
                    s_is_location_successed = false;
                    mCallback.onLocationErrorOccur(LocationErrorEnum.NO_PERM);
                    TagAnalytics.getInstance("daojia").applyTag("location_failure", "getLonLat", null);
                } else {
                    DeliverAddressProvider.ArriveAddressInfo addressInfo = new DeliverAddressProvider.ArriveAddressInfo();
                    addressInfo.lon = locationDTO.getLongitude();
                    addressInfo.lat = locationDTO.getLatitude();
                    addressInfo.address = locationDTO.getAddress();
                    addressInfo.city = locationDTO.getCityName();
                    addressInfo.cityCode = locationDTO.getCityCode();
                    // A fix is stored and published only when lon, lat and city code are all
                    // present. Otherwise it is still sent to the lookup below but is neither saved
                    // nor reported early.
                    if (!TextUtils.isEmpty(addressInfo.lon) && !TextUtils.isEmpty(addressInfo.lat)
                            && !TextUtils.isEmpty(addressInfo.cityCode)) {
                        s_current_address_info = addressInfo;
                        s_last_arrive_address_info = addressInfo;
                        LocationUtil.saveAddress2File(addressInfo);
                        String locationType="location";
                        // The result hit tags location type 5 as "cache" and any other type as
                        // "location".
                        if(5==locationDTO.getLocationType()){
                            locationType="cache";
                        }
                        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("daojia_get_location_result");
                        hitBuilder.setProperty("location_type",locationType);
                        TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder.build());

                        mCallback.onlyLocationFinish(addressInfo);
                    }
                    //发起请求前先不返回，接收完请求后再返回
                    onRequestAddress(locationDTO);
                    UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("firstLocationTime");
                    hitBuilder.setDurationOnEvent(locationTime);
                    TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder.build());
                }
            }
        };

        // A new client is created for each request, and the callback is registered with the main
        // looper.
        TBLocationClient tbLocationClient = TBLocationClient.newInstance(mLifeHomeActivity.getApplicationContext());
        tbLocationClient.onLocationChanged(option, locationCallback, mMainLooper);
    }

    /**
     * Commit point for addresses chosen on the lookup path: saves the address, updates the
     * instance and static copies, then notifies the callback. The success flag is set after the
     * callback, so isLocationSuccessed still returns the previous value inside
     * onLocationAddressInfoArrive.
     */
    private void _onAddressSelected(DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean needToast) {
        LocationUtil.saveAddress2File(addressInfo);
        mAddressInfo = addressInfo;
        s_last_arrive_address_info = mAddressInfo;
        s_current_address_info = mAddressInfo;
        mCallback.onLocationAddressInfoArrive(mAddressInfo, needToast);
        s_is_location_successed = true;
    }

    /**
     * Picks one address from a provider result. Status 0 to 2 selects from the list, and 3 or 4
     * reports failure. Any other status leaves the switch with only the location tag cancelled and
     * no callback.
     */
    public void arriveAddressInfoParse(List<DeliverAddressProvider.ArriveAddressInfo> list, int status, boolean needToast) {
        TagAnalytics.getInstance("daojia").cancelTag("location");
        boolean isgot = false;
        switch (status) {
            case 0:
            case 1:
            case 2:
                // Snapshot of the previous address. When the list is empty it is reported again
                // instead of failing.
                DeliverAddressProvider.ArriveAddressInfo last_addr = s_last_arrive_address_info;
                // A null or empty list re-selects the previous address if there is one, or reports
                // NO_PERM if not. Both cases return before the success tag.
                if (null == list || 0 == list.size()) {
                    if (last_addr != null) {
                        _onAddressSelected(last_addr, needToast);
                    } else {
                        s_is_location_successed = false;
                        mCallback.onLocationErrorOccur(LocationErrorEnum.NO_PERM);
                    }
                    return;
                } else {
                    // With needToast, the first element is taken without the address-id filtering
                    // below.
                    if (needToast) {
                        _onAddressSelected(list.get(0), needToast);
                        return;
                    } else {
                        // Counts entries that have a non-empty address id. sAddr keeps the first
                        // of them, so for [A without id, B with id, C with id] cc is 2 and B is
                        // selected.
                        List<DeliverAddressProvider.ArriveAddressInfo> l = new ArrayList<>();
                        int cc = 0;
                        DeliverAddressProvider.ArriveAddressInfo sAddr = null;
                        for (DeliverAddressProvider.ArriveAddressInfo addr : list) {
                            if (null != addr && !TextUtils.isEmpty(addr.addressid)) {
                                ++cc;
                                if (null == sAddr) {
                                    sAddr = addr;
                                }
                                LocationUtil.isEqualsAddress(last_addr, addr);
                                l.add(addr);
                            }
                        }
                        if (cc >= 2) {
                            _onAddressSelected(sAddr, needToast);
                        } else if (cc == 1) {
                            _onAddressSelected(sAddr, needToast);
                        } else {
                            // No entry has an address id, so the code falls back to the first
                            // non-null entry whose own status is 0 or 1. For entry statuses [3,
                            // 1], the second entry is chosen.
                            for (DeliverAddressProvider.ArriveAddressInfo addr : list) {
                                if (null != addr) {
                                    if (0 == addr.status || 1 == addr.status) {
                                        _onAddressSelected(addr, needToast);
                                        isgot = true;
                                        break;
                                    }
                                }
                            }

                            // Nothing usable: reports the error and returns before the success tag
                            // is applied.
                            if (!isgot) {
                                s_is_location_successed = false;
                                mCallback.onLocationErrorOccur(LocationErrorEnum.NO_PERM);
                                TagAnalytics.getInstance("daojia").applyTag("location_failure", "serverReturnNull", null);
                                return;
                            }
                        }
                    }
                }
                // Reached only on the non-toast path after a selection. The needToast branch
                // returned earlier and logs no success tag.
                TagAnalytics.getInstance("daojia").applyTag("location_success", "ok", null);
                break;
            // Statuses 3 and 4 fail whatever the list contains.
            case 3:
            case 4:
                s_is_location_successed = false;
                mCallback.onLocationErrorOccur(LocationErrorEnum.NO_PERM);
                TagAnalytics.getInstance("daojia").applyTag("location_failure", "getAddressInfo", null);
                break;
        }
    }


    /**
     * Shows a dialog of candidate addresses. Picking one commits it like _onAddressSelected, but
     * with needToast true and the success flag set before the callback. Asking for another address
     * opens ChangeLocationAddressActivity for a result, with request code 0x457.
     */
    private void _onLocationNeedSelect(List<DeliverAddressProvider.ArriveAddressInfo> list) {
        LSAddressSelectDialog selectDialog = new LSAddressSelectDialog(mLifeHomeActivity, list);
        selectDialog.setOnAddressSelecteListener(new LSAddressSelectDialog.OnAddressSelecteListener() {

            @Override
            public void onAddressSelected(int selectedIndex, DeliverAddressProvider.ArriveAddressInfo addressInfo) {

                LocationUtil.saveAddress2File(addressInfo);
                mAddressInfo = addressInfo;
                s_last_arrive_address_info = mAddressInfo;
                s_current_address_info = mAddressInfo;

                s_is_location_successed = true;

                mCallback.onLocationAddressInfoArrive(addressInfo, true);

                UTHitBuilders.UTCustomHitBuilder hitBuilder1 = new UTHitBuilders.UTCustomHitBuilder("Daojia_Button_ClickRecommendAddress");
                TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder1.build());
            }

            @Override
            public void onGotoSelectAddressClicked() {
                Intent intnet = new Intent(mLifeHomeActivity, ChangeLocationAddressActivity.class);
                String deliverAddressId = null;
                DeliverAddressProvider.ArriveAddressInfo addrinfo = LocationHelper.getLastArriveAddressInfo();
                if (addrinfo != null) {
                    deliverAddressId = addrinfo.addressid;
                }
                Bundle bundle = new Bundle();
                // The id goes into the bundle only when the last address has one, so otherwise the
                // activity receives no deliverAddressId extra.
                if (null != deliverAddressId) {
                    bundle.putString("deliverAddressId", deliverAddressId);
                }
                intnet.putExtras(bundle);
                mLifeHomeActivity.startActivityForResult(intnet, 0x457);
                UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("Daojia_Button_ClickOtherAddress");
                TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder.build());
            }
        });
        selectDialog.show();
        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("Daojia_AlterChooseAddress");
        TagAnalytics.getInstance("daojia").getTracker().send(hitBuilder.build());
    }


    /**
     * Registers a listener on the shared DeliverAddressProvider, then asks it for addresses near
     * the fix. Both listener methods time the lookup from this call and pass their result to
     * arriveAddressInfoParse with needToast false.
     */
    private void onRequestAddress(TBLocationDTO locationDTO) {
        final long requestAddressInfoStart = SystemClock.elapsedRealtime();
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
        deliverAddressProvider.setOnArriveAddressListener(new DeliverAddressProvider.OnArriveAddressListener() {
            @Override
            public void onAddressResult(DeliverAddressProvider.ArriveAddressInfo addressInfo) {
                // A null single result is ignored and no callback fires. A non-null one is wrapped
                // in a one-item list, and its own status is used as the list status.
                if (addressInfo != null) {
                    final long requestAddressInfoEnd = SystemClock.elapsedRealtime();
                    final long requestAddressInfoTime = requestAddressInfoEnd - requestAddressInfoStart;
                    TagAnalytics.getInstance("daojia").applyTag("req_addrinfo_pref", requestAddressInfoTime + "", null);
                    List<DeliverAddressProvider.ArriveAddressInfo> list = new ArrayList<>();
                    list.add(addressInfo);
                    int status = addressInfo.status;
                    arriveAddressInfoParse(list, status, false);
                }
            }
            @Override
            public void onAddressResultList(List<DeliverAddressProvider.ArriveAddressInfo> list, int status) {
                final long requestAddressInfoEnd = SystemClock.elapsedRealtime();
                final long requestAddressInfoTime = requestAddressInfoEnd - requestAddressInfoStart;
                TagAnalytics.getInstance("daojia").applyTag( "req_addrinfo_pref", requestAddressInfoTime + "", null);
                arriveAddressInfoParse(list, status, false);
            }

        });
        // Defaults: coordinates of 0 and an empty city name when locationDTO is null.
        double longitude = 0;
        double latitude = 0;
        String cityname = "";
        if (null != locationDTO) {
            // Coordinates come as strings, and an empty one becomes 0. If parsing fails, values
            // already parsed are kept and the rest stay 0. For example, lon "120.1" with lat "abc"
            // sends 120.1 and 0.
            try {
                if (TextUtils.isEmpty(locationDTO.getLongitude())) {
                    longitude = 0;
                } else {
                    longitude = new Double(locationDTO.getLongitude());
                }
                if (TextUtils.isEmpty(locationDTO.getLatitude())) {
                    latitude = 0;
                } else {
                    latitude = new Double(locationDTO.getLatitude());
                }
            } catch (Exception e) {
            }
            // An empty city name from the fix is sent as null, not as the empty-string default.
            if (TextUtils.isEmpty(locationDTO.getCityName())) {
                cityname = null;
            } else {
                cityname = locationDTO.getCityName();
            }
        }

        Log.d(Constants.HOME_LOG_TAG,"调用LBS传参 lon:"+longitude+" ,lat:"+  latitude+" ,city:"+cityname);

        deliverAddressProvider.getArriveAddress(longitude, latitude, cityname, mLifeHomeActivity);
    }
}
