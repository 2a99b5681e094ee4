/*
 * Lets the user pick a delivery location on a map, confirm a name for it and hand the result to
 * NavigateHelper. At startup the map is either centered on coordinates passed in the intent or on
 * a single current-location fix; an unusable fix leads to a settings dialog or a permission
 * request. Map-center callbacks keep mLon and mLat current. The confirm button looks up the
 * nearest POI when the map has been moved, then opens an editable confirmation dialog whose text
 * is tracked in mInputStr and mRealInput. A translucent overlay window is added while the dialogs
 * show and is removed by their callbacks or on destroy.
 */
package com.taobao.lifeservice.addrmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrmanager.map.TMLayerMapView;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchListener;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.SystemUtils;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.msgnotification.util.DensityUtil;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;

import java.util.List;

public class HomeMapLocationActivity extends CustomBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Current map center in degrees. 0 means unset, and onArriveAddress refuses to build an
     * address while either value is 0.
     */
    private double mLon = 0;
    private double mLat = 0;
    /**
     * Passed-in text. fillData needs it before it will use the passed coordinates, and
     * onNearbySearch uses it as the dialog text when no POI name is available.
     */
    private String mKey = null;
    private String mCity = null;
    private String mCityCode = null;
    /**
     * Set by judgePositionChange and never reset. findPoi checks it to decide whether a nearby POI
     * search runs.
     */
    private boolean mPositionChange = false;
    /**
     * Counts accepted map-center callbacks so that the first two do not count as user moves.
     */
    private int mFirstChange = 0;
    /**
     * Request code shared by the permission request and the location settings screen; doNext and
     * onActivityResult only react to this value.
     */
    private int ACCESS_FINE_LOCATION_CODE = 114;
    private float mDefalutMapZoom = 16f; //默认外面传进来的放大级别16
    private TMLayerMapView mapLayerView1;
    private WindowManager mWindowManager;
    private View mClearEditText;
    private TextView mSelectLocView;

    /**
     * Mirrors the edit field through mTextWatcher, so after truncation it holds the shortened
     * text.
     */
    private String mInputStr = null;
    /**
     * Full text saved just before the field is cut down to two lines. onArriveAddress prefers it
     * as the name, and OnEditClick restores it.
     */
    private String mRealInput = null;

    private EditText mUserEditView;
    /**
     * Read from the intent and used only to choose the action bar title.
     */
    private boolean mIsEditIntry = false;//默认是首页，区别开是从哪儿入过来的。

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // onDestroy sets this to null; after that, removeNight's failure is swallowed.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gethome_map_location_main);

        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);
        // Without extras, getExtras returns null and the first read throws. The empty catch then
        // keeps the defaults of zeros and nulls, so fillData falls back to fetching the current
        // location. Values read before a failure are kept.
        try {
            mLon = getIntent().getExtras().getDouble("mapAddressLon");
            mLat = getIntent().getExtras().getDouble("mapAddressLat");
            mCity = getIntent().getExtras().getString("mapAddressCity");
            mCityCode = getIntent().getExtras().getString("mapAddressCityCode");
            mKey = getIntent().getExtras().getString("mapAddresskey");

            mIsEditIntry = getIntent().getExtras().getBoolean("search_address_intry");
        } catch (Exception e) {
        }
        // The order matters: the title depends on mIsEditIntry from the extras, and fillData needs
        // mapLayerView1, which initView creates.
        initActionBar();
        initView(savedInstanceState);
        fillData();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);// 设置actionbar可以自定义
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(
                R.layout.gethome_search_actionbar, null);// 读取自定义布局

        TextView txtView = (TextView) mActionBarView.findViewById(R.id.gethome_home_actionbar_address_text);

        if (mIsEditIntry) {
            txtView.setText("修改地址");
        } else {
            txtView.setText("添加新地址");
        }
        actionBar.setCustomView(mActionBarView, layoutParams);// 设置自定义布局
    }

    private void initView(Bundle savedInstanceState) {
        initMapView(savedInstanceState);
    }

    private void initMapView(Bundle arg0) {
        mapLayerView1 = (TMLayerMapView) findViewById(R.id.location_map);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The map gets the full display width and the display height less 90dp, with the dp value
		// converted to pixels by DensityUtil.
		int height = getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 90);
		mapLayerView1.onCreate(arg0, width, height);

        mapLayerView1.setOnMapCenterPositionListener(new TMLayerMapView.OnMapCenterPositionListener() {
            /**
             * 当地图中心点发生变化时回调
             * @param lon 地图中心经度
             * @param lat 地图中心纬度
             */
            @Override
            public void onPosition(double lon, double lat) {
                // Zero coordinates are ignored, so an unset center never overwrites a real one.
                // Each accepted update counts toward mPositionChange.
                if (lon != 0 && lat != 0) {
                    mLon = lon;
                    mLat = lat;
                    judgePositionChange();
                }
            }
        });

        mSelectLocView = (TextView) findViewById(R.id.gethome_map_location_btn);
        mSelectLocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.doClickEventProfiler(new String[]{"ClickConfirm"});
                // Uses the latest center reported by the map listener, not the one the map started
                // with.
                findPoi(mLon, mLat);
            }
        });
    }

    /**
     * The counter is checked before it is incremented. The calls see 0, 1 and then 2, so only the
     * third accepted center change sets the flag.
     */
    private void judgePositionChange() {
        if (mFirstChange >= 2) {
            mPositionChange = true;
        }
        mFirstChange++;
    }

    private void fillData() {
        // Passed coordinates are used only when both are nonzero and both city and key were
        // supplied. Otherwise a fresh fix is requested.
        if (mLon != 0 && mLat != 0 && mCity != null && mKey != null) {
            mapLayerView1.setMapCenter(mLon, mLat, mDefalutMapZoom);
        } else {
            flushCurLocation();
        }
    }

    private void flushCurLocation() {
        // Cached fixes are refused, and address data is requested so that the callback carries the
        // city name and code.
        TBLocationOption option = new TBLocationOption();
        option.setTimeLimit(TBLocationOption.TimeLimit.NO_CACHE);//缓存时限（s）
        option.setAccuracy(TBLocationOption.Accuracy.DEFAULT);//定位精度
        option.setTimeout(TBLocationOption.Timeout.DEFAULT);//超时时间（s）
        option.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);//数据模式

        TBLocationCallback callback = new TBLocationCallback() {
            public void onLocationChanged(TBLocationDTO location) {
                onGDLocation(location);
            }
        };
        TBLocationClient client = TBLocationClient.newInstance(this);
        // The callback runs on the main looper, so onGDLocation can update the map view directly.
        client.onLocationChanged(option, callback, getMainLooper());
    }

    private void onGDLocation(TBLocationDTO location) {
        String strCity = "";
        String strCityCode = "";
        double x = 0;
        double y = 0;
        if (location != null) {
            try {
                // Unparsable strings leave the coordinate at 0 through the empty catch, which
                // marks the fix unusable. If the longitude parses but the latitude fails, x keeps
                // its value while y stays 0.
                x = TextUtils.isEmpty(location.getLongitude()) ? 0 : new Double(location.getLongitude());
                y = TextUtils.isEmpty(location.getLatitude()) ? 0 : new Double(location.getLatitude());
            } catch (Exception e) {
            }
            // An empty city name becomes null so that it counts as unusable below. The city code
            // is taken as it is, even when empty.
            strCity = TextUtils.isEmpty(location.getCityName()) ? null : location.getCityName();
            strCityCode = location.getCityCode();
        }
        // When x, y and the city are all set, location is non-null, so isNavSuccess is reached
        // only then. The prompt appears only for an unusable fix while isLocationOpen is false.
        // Any other unusable fix keeps the previous state; a usable fix is applied.
        boolean unusable = x == 0 || y == 0 || strCity == null || strCity.isEmpty() || !location.isNavSuccess();
        if (unusable && !isLocationOpen()) {
            onLocationPermissionDialog();
        } else if (!unusable) {
            // A usable fix replaces the coordinates, city and city code together, then recenters
            // the map at the default zoom.
            mLon = x;
            mLat = y;
            mCity = strCity;
            mCityCode = strCityCode;
            mapLayerView1.setMapCenter(mLon, mLat, mDefalutMapZoom);
        }
    }

    private boolean isLocationOpen() {
        // From M on, only the fine location runtime permission is checked. Below M, where
        // permissions are granted at install, location counts as open if either the GPS or the
        // network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gpsEnabled && !networkEnabled) {
                return false;
            }
        }
        return true;
    }

    /**
     * The overlay is added first. On M and above it is removed in doNext once the permission
     * result arrives, or by the rationale dialog's cancel button. Below M it is removed by either
     * dialog button.
     */
    private void onLocationPermissionDialog() {
        addNight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // With a rationale due, an explanation dialog comes first. Otherwise the
                // permission is requested at once, and the answer reaches
                // onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new TBMaterialDialog.Builder(this).title("定位服务未开启").negativeText("取消").positiveText("开启定位").content(getString(R.string.gethome_map_location_tips)).theme(Theme.LIGHT).cancelable(false).onNegative(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            removeNight();
                        }
                    }).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            // The dialog closes, but the overlay stays until doNext handles the
                            // permission result.
                            SystemUtils.requestLocationPerm(HomeMapLocationActivity.this, ACCESS_FINE_LOCATION_CODE);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    SystemUtils.requestLocationPerm(this, ACCESS_FINE_LOCATION_CODE);
                }
            }
        } else {
            new TBMaterialDialog.Builder(this).title("定位服务未开启").negativeText("取消").positiveText("开启定位").content(getString(R.string.gethome_map_location_tips)).theme(Theme.LIGHT).cancelable(false).onNegative(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    removeNight();
                }
            }).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    // Below M the system location settings screen is opened under the shared
                    // request code. onActivityResult refetches the location when that screen
                    // returns RESULT_CANCELED.
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, ACCESS_FINE_LOCATION_CODE);
                    dialog.dismiss();
                    removeNight();
                }
            }).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UTHelper.enterPage(this, "Page_ManuelAddNewAddress");
        // Lifecycle calls are forwarded to the map view, which received the saved state in
        // initMapView.
        if (mapLayerView1 != null)
            mapLayerView1.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
        if (mapLayerView1 != null) {
            mapLayerView1.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state in the bundle that onCreate later passes back to it.
        if (mapLayerView1 != null) {
            mapLayerView1.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapLayerView1 != null) {
            mapLayerView1.onDestroy();
        }
        // Detaches the overlay if a dialog left it showing. If it is already gone, the exception
        // is swallowed.
        removeNight();
        mWindowManager = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            // Only a grant retries the location fetch. The overlay is removed whether the
            // permission was granted or denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                flushCurLocation();
            }
            removeNight();
        }
    }

    /**
     * Returns null after a toast when a coordinate is 0, the city is null or the input is empty;
     * the caller passes that null on unchanged. For the name, the untruncated mRealInput wins over
     * mInputStr, so an ellipsized display never becomes the saved name.
     */
    private DeliverAddressProvider.ArriveAddressInfo onArriveAddress() {
        if (mLon == 0 || mLat == 0) {
            Toast.makeText(this, "经纬度坐标为0, 可能无法添加该地址~", Toast.LENGTH_LONG).show();
            return null;
        }
        if (mCity == null) {
            Toast.makeText(this, "城市为空, 可能无法添加该地址~", Toast.LENGTH_LONG).show();
            return null;
        }
        if (TextUtils.isEmpty(mInputStr)) {
            Toast.makeText(this, "地址为空, 可能无法添加该地址~", Toast.LENGTH_LONG).show();
            return null;
        }
        DeliverAddressProvider.ArriveAddressInfo info = new DeliverAddressProvider.ArriveAddressInfo();
        info.addressid = null;
        if (mRealInput != null) {
            info.name = mRealInput;
        } else {
            info.name = mInputStr;
        }
        info.address = null;
        info.city = mCity;
        info.cityCode = mCityCode;
        info.lon = String.valueOf(mLon);
        info.lat = String.valueOf(mLat);
        info.tel = null;
        info.status = 0;
        return info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under this code with RESULT_CANCELED reruns the one-shot location fetch.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == ACCESS_FINE_LOCATION_CODE) {
            flushCurLocation();
        }
    }

    private void onToMapCoverPage() {
        addNight();
        // Each call inflates a new content view and replaces mUserEditView. The listeners below
        // attach to that new field.
        final View mContentView = getLayoutInflater().inflate(R.layout.gethome_map_location_main_cover, null);
        mUserEditView = (EditText) mContentView.findViewById(R.id.home_map_location_kuang_input_edit);
        // The watcher keeps mInputStr in step with every setText, including the calls made here
        // and in onNearbySearch.
        mUserEditView.addTextChangedListener(mTextWatcher);
        mUserEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onEditFocus(hasFocus);
            }
        });
        mUserEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEditClick();
            }
        });

        // Runs once after the first layout; it removes itself first because its own setText causes
        // another layout. For text over two lines it keeps everything up to the end of line two
        // minus three characters and appends "...". For example, if line two ends at offset 40, 37
        // characters plus the dots give 40 in all.
        mUserEditView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mUserEditView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mUserEditView.getLineCount() > 2) {
                    int end = mUserEditView.getLayout().getLineEnd(1);
                    int Length = mUserEditView.getText().length();
                    if (Length >= end && end >= 3 && Length > 0) {
                        // Saved before setText, because the watcher then overwrites mInputStr with
                        // the shortened text.
                        mRealInput = mInputStr;
                        CharSequence subText = mUserEditView.getText().subSequence(0, end - 3) + "...";
                        mUserEditView.setText(subText);
                    }
                }
            }
        });

        mClearEditText = mContentView.findViewById(R.id.clear_location_edit_text);
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also runs the watcher, which sets mInputStr to the empty string and
                // keeps the button hidden.
                mClearEditText.setVisibility(View.GONE);
                mInputStr = null;
                mRealInput = null;
                mUserEditView.setText("");
            }
        });
        // Not cancelable, so the back key does not close the dialog. Back presses are routed to
        // onDiaKeyBack instead.
        new TBMaterialDialog.Builder(this).title("确认地址").positiveText("确定").negativeText("取消")
                .customView(mContentView, false).theme(Theme.LIGHT).cancelable(false) // 设置手机返回按钮不可取消
                .keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return onDiaKeyBack(dialog, keyCode, event);
                    }
                }).onNegative(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                removeNight();
            }
        }).onPositive(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                // The overlay is removed before the result is built. info may be null when a check
                // in onArriveAddress failed, and it is passed on as it is.
                dialog.dismiss();
                removeNight();
                DeliverAddressProvider.ArriveAddressInfo info = onArriveAddress();

                NavigateHelper.onDeliverAddressMapLocationResult(HomeMapLocationActivity.this, info);
            }
        }).show();
    }

    private void onEditFocus(boolean focus) {
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the clear button and any other text shows it, so the button tracks
            // programmatic setText calls too.
            mInputStr = s.toString();
            if (mInputStr == null || mInputStr.isEmpty()) {
                mClearEditText.setVisibility(View.GONE);
            } else {
                mClearEditText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * On the first back event the field loses focusability and is capped at two ellipsized lines.
     * If it spans more than two lines, the full text goes to mRealInput, and the cut is only made
     * when line two ends at offset 3 or later, which keeps the substring valid. A repeated back
     * event from a held key clears both texts and removes the overlay. Returning false leaves the
     * event unconsumed.
     */
    private boolean onDiaKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {      //监控/拦截/屏蔽返回键
            if (event.getRepeatCount() == 0) {
                mUserEditView.setFocusable(false);
                mUserEditView.setFocusableInTouchMode(false);
                mUserEditView.setMaxLines(2);
                mUserEditView.setEllipsize(TextUtils.TruncateAt.END);
                if (mUserEditView.getLineCount() > 2) {
                    mRealInput = mInputStr;
                    int end = mUserEditView.getLayout().getLineEnd(1);
                    int Length = mUserEditView.getText().length();
                    if (end >= 3 && Length >= end) {
                        CharSequence subText = mUserEditView.getText().subSequence(0, end - 3) + "...";
                        mUserEditView.setText(subText);
                    }
                }
            } else {
                mInputStr = null;
                mRealInput = null;
                removeNight();
            }
        }
        return false;
    }

    private void addNight() {
        // A full-screen window that is neither touchable nor focusable, so it dims the screen
        // while touches and focus go to the windows beneath.
        WindowManager.LayoutParams para = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        para.gravity = Gravity.BOTTOM;
        para.y = 10;
        // One view is reused, and 0x80000000 is black at half alpha. Adding a view that is already
        // attached throws, and the catch ignores it, so repeated calls leave a single overlay.
        if (mNightView == null) {
            mNightView = new TextView(this);
            mNightView.setBackgroundColor(0x80000000);
        }
        try {
            mWindowManager.addView(mNightView, para);
        } catch (Exception e) {
        }
    }

    private View mNightView = null;

    /**
     * Removing a view that is not attached, or calling this after onDestroy has cleared
     * mWindowManager, throws. The catch ignores it, so the many callers need no checks.
     */
    private void removeNight() {
        try {
            mWindowManager.removeView(mNightView);
        } catch (Exception e) {
        }
    }

    private void findPoi(double lon, double lat) {
        // The search runs only after the map has been moved past the first two center updates.
        // Otherwise onNearbySearch(null) opens the dialog directly with mKey as the text.
        if (mPositionChange) {
            WlcPoiNearbySearchBusiness business = new WlcPoiNearbySearchBusiness();
            WlcPoiNearbySearchListener listener = new WlcPoiNearbySearchListener(null);
            listener.setOnNearbyPoiDataListener(nearbyPoiDataListener);

            business.setMtopListener(listener);
            business.getPoiNearByAddr(lon, lat, 1L, true);
        } else {
            onNearbySearch(null);
        }
    }

    private WlcPoiNearbySearchListener.OnNearbyPoiDataListener nearbyPoiDataListener = new WlcPoiNearbySearchListener.OnNearbyPoiDataListener() {
        @Override
        public void onNearbyData(List<WlcPoiNearbyInfo> infoList) {
            onNearbySearch(infoList);
        }
    };

    /**
     * If the first POI has a name, its adcode and city name replace mCityCode and mCity, and its
     * name fills the dialog. Otherwise the dialog opens with mKey only when both coordinates are
     * above 0; if not, nothing is shown. onToMapCoverPage runs before setText so that the new
     * field exists and the watcher captures the text.
     */
    private void onNearbySearch(List<WlcPoiNearbyInfo> infoList) {
        // get city code
        if (infoList != null && infoList.size() > 0) {
            WlcPoiNearbyInfo info = infoList.get(0);
            if (info.getName() != null) {
                mCityCode = info.getAdcode();
                mCity = info.getCityname();
                onToMapCoverPage();//这里才打对话框
                String str = info.getName();
                if (mUserEditView != null) {
                    mUserEditView.setText(str);
                }
                return;
            } else if (mLon > 0 && mLat > 0) {
                onToMapCoverPage();//这里才打对话框
                if (mUserEditView != null) {
                    mUserEditView.setText(mKey);
                }
            }
        } else if (mLon > 0 && mLat > 0) {
            onToMapCoverPage();//这里才打对话框
            if (mUserEditView != null) {
                mUserEditView.setText(mKey);
            }
        }
    }

    private void OnEditClick() {
        // Restores the full text saved at truncation; setText runs the watcher, so mInputStr holds
        // it again. mRealInput is cleared because the display is no longer shortened.
        if (mRealInput != null) {
            mInputStr = mRealInput;
            mUserEditView.setText(mInputStr);
            mRealInput = null;
        }
        // After a back press has made the field non-focusable, a tap turns focus back on and
        // toggles the soft keyboard.
        if (!mUserEditView.isFocusable() && !mUserEditView.isFocusableInTouchMode()) {
            mUserEditView.setFocusable(true);
            mUserEditView.setFocusableInTouchMode(true);
            mUserEditView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button click is logged, and the superclass still handles the item.
        if (item.getItemId() == android.R.id.home) {
            UTHelper.doClickEventProfiler(new String[]{"Back"});
        }
        return super.onOptionsItemSelected(item);
    }
}
