/*
 * Lets the user pick a nearby place, or search for one, and returns the choice as the activity
 * result. Once location permission is confirmed, a single AMap location fix stores the city code
 * and coordinates. Only then does initAction load the first page of places and wire up a debounced
 * search box. Every page request goes through getData, which stamps it with a sequence number so
 * that only the newest reply reaches onSuccess or onFailure. Later pages are appended when the
 * list is scrolled to its bottom; pageNum, loadingData and noMoreData carry the paging state
 * between the scroll listener and the callbacks.
 */
package com.taobao.taopai.business.unipublish.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.location.LocationInfo;
import com.taobao.taopai.business.util.CheckLocationPermissionUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopResponse;

public class ShareLinkLocationActivity extends ShareBaseActivity implements MtopRequestListener<LocationListModel> {

    private DataService dataService;
    private EditText mSearchEditText;
    private TextView mSearchTextView;
    private View mSearchIcon;
    private View mSearchCancel;
    private View viewRoot;

    private RecyclerView recyclerView;
    private LocationListAdapter mLocationListAdapter;
    private TextView tvError;

    /**
     * Intent extra key used both to read the previously chosen place and to return the newly
     * chosen one.
     */
    public static final String K_LOCATION_INFO = "location_info";

    private static final int PAGE_SIZE = 20;
    /**
     * One-based page to request next. It is reset to 1 for a new keyword and overwritten by the
     * page number the server reports.
     */
    private int pageNum = 1;
    /**
     * True while a page request is outstanding and cleared in every callback, so the scroll
     * listener cannot start a second load-more at the same time.
     */
    private boolean loadingData;
    /**
     * Set once the server reports its last page or returns an empty page, which stops further
     * load-more requests.
     */
    private boolean noMoreData;
    /**
     * Filled by LocationListener on a successful fix and sent with every request. It stays null
     * (coordinates 0) until then, which is why loading waits for initAction.
     */
    private String mCityCode;
    private double mLatitude;
    private double mLongitude;

    public static final String TAG = "TPLocLog";

    /**
     * Created only in initLocation, so it stays null while permission is missing; onDestroy nulls
     * it again.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    // 之前选中过的地址
    private LocationInfo mSelectLocationInfo;

    private LocationListener mLocationListener;

    /**
     * Holds the debounced search subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Incremented on every getData call; callbacks carrying an older value are dropped.
     */
    private int requestSeq;


    /**
     * Sets up the search bar toggle, the list and page tracking. No data is loaded here; loading
     * starts only after a location fix.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_activity_location_duke);

        viewRoot = findViewById(R.id.ll_title_root);

        mSearchEditText = (EditText) findViewById(R.id.search_et);
        mSearchTextView = (TextView) findViewById(R.id.search_tv);
        mSearchCancel = findViewById(R.id.search_iv_cancel);
        mSearchIcon = findViewById(R.id.search_iv_icon);

        // While the search field has focus, the title row is hidden and the cancel button shown.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewRoot.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                mSearchCancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // Clearing the text also fires the text watcher once initAction has run, so an empty
        // keyword passes through the debounce and reloads the unfiltered list unless the empty
        // keyword is already current.
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mSearchEditText.getApplicationWindowToken());
                mSearchEditText.setText("");
                mSearchEditText.clearFocus();
                mSearchTextView.setVisibility(View.VISIBLE);
                mSearchEditText.setVisibility(View.GONE);
                mSearchIcon.setAlpha(0.6f);
            }
        });

        // Tapping the placeholder text swaps it for the editable field and opens the keyboard.
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchTextView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.requestFocus();
                mSearchIcon.setAlpha(1f);
                showKeyboard();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.tp_duke_topic_list);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.taopai_ic_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        tvError = findViewById(R.id.tv_topic_error);
        tvError.setVisibility(View.GONE);
        viewRoot.setVisibility(View.VISIBLE);

        initIntent();
        trackPage();

        // When this check fails, loading waits until onRequestPermissionsResult reports a grant.
        if (CheckLocationPermissionUtil.checkLocationPermissions(this)) {
            Log.e(TAG, "has location permission, initLocation");
            initLocation();
        }
    }

    /**
     * Requests one high-accuracy fix; the result arrives in LocationListener. Each call builds a
     * new client and listener.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationListener = new LocationListener(this);
        mlocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A one-shot fix means initAction runs once per startLocation call. onActivityResult
        // restarts the same client to try again.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 高德定位监听
     */
    public static class LocationListener implements AMapLocationListener, Serializable {
        /**
         * The static nested class reaches the activity's private fields through this reference.
         */
        private ShareLinkLocationActivity shareLinkLocationActivity;
        public LocationListener(ShareLinkLocationActivity shareLinkLocationActivity) {
            this.shareLinkLocationActivity = shareLinkLocationActivity;
        }

        /**
         * Error code 0 stores the coordinates and starts loading. Error code 12 shows the settings
         * dialog, and any other code shows a toast and closes the screen. A null location is
         * ignored.
         */
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.e(TAG, "onLocationChanged: " + aMapLocation);
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    shareLinkLocationActivity.mLatitude = aMapLocation.getLatitude();
                    shareLinkLocationActivity.mLongitude = aMapLocation.getLongitude();
                    shareLinkLocationActivity.mCityCode = aMapLocation.getCityCode();
                    Log.e(TAG, "get location success");
                    shareLinkLocationActivity.initAction();
                } else {
                    int errorCode = aMapLocation.getErrorCode();
                    Log.e(TAG, "get location failure: errorCode: " + errorCode);
                    String errorInfo = aMapLocation.getErrorInfo();
                    Log.e(TAG, "errorInfo" + errorInfo);
                    if (errorCode == 12) {
                        shareLinkLocationActivity.showNoLocationPermissionDialog();
                    } else {
                        ToastUtil.toastShow(shareLinkLocationActivity, "获取位置失败，请稍后再试");
                        shareLinkLocationActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard state rather than forcing it open.
     */
    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * A null token, such as from a view that is not attached, skips the call.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Reads the previously chosen place so the adapter can mark it once the list is built.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelectLocationInfo = getSelectedLocation(intent);
        }
    }

    /**
     * Runs after each successful fix. It creates the DataService, loads page 1 unfiltered, and
     * hooks up the back button and the search stream.
     */
    private void initAction() {
        dataService = DataService.newInstance(this);
        getLocationList();
        findViewById(R.id.img_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLinkLocationActivity.this.finish();
            }
        });

        // Rx 防抖动
        mDisposables.add(Flowable.create(new FlowableOnSubscribe<String>() {
            // The watcher is attached when the stream is subscribed. Each edit emits the whole
            // current text, not just the change.
            @Override
            public void subscribe(final FlowableEmitter<String> emitter) throws Exception {
                mSearchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String keyword;
                        // A null editable becomes an empty keyword, which getSearchLocationResult
                        // treats as the unfiltered list.
                        if (editable == null) {
                            keyword = "";
                        } else {
                            keyword = editable.toString();
                        }
                        emitter.onNext(keyword);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Runs on the main thread after 500 ms without a new keystroke, so quickly
                    // typing "cafe" yields one request for "cafe" instead of four.
                    @Override
                    public void accept(String keyword) throws Exception {
                        getSearchLocationResult(keyword);
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the Rx stream, so after this the search box no longer triggers
                    // requests.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }


    /**
     * Last keyword requested; the empty string stands for the unfiltered list.
     */
    private String keyWord;
    /**
     * 获取搜索结果
     */
    private void getSearchLocationResult(String keyWord) {
        // Skips a repeat keyword. For example, typing "park", "par", "park" within 500 ms emits
        // only "park", which matches the current keyword, so no request is made.
        if (this.keyWord != null && this.keyWord.equals(keyWord)) {
            return;
        }
        this.keyWord = keyWord;
        // A new keyword restarts at page 1 so that onSuccess replaces the list instead of
        // appending.
        pageNum = 1;
        getData();
        loadingData = true;
    }

    /**
     * 加载列表
     */
    private void getLocationList() {
        // Setting the empty keyword here means a later empty search is skipped as a duplicate.
        keyWord = "";
        pageNum = 1;
        getData();
        loadingData = true;
    }

    /**
     * Asks for the page after the last one the server reported, since onSuccess syncs pageNum to
     * data.pageNo.
     */
    private void loadMoreData() {
        pageNum++;
        getData();
        loadingData = true;
    }


    /**
     * Builds the request parameters and runs the request; the outcome goes to the given listener.
     */
    public void getLocationList(MtopRequestListener<LocationListModel> listener, String cityCode, double latitude, double longitude, String keyword, int pageNum, int pageSize) {
        LocationListBusiness locationBusiness = new LocationListBusiness();
        locationBusiness.execute(new LocationListParams(cityCode, latitude, longitude, keyword, pageNum, pageSize), listener);
    }

    /**
     * The first call creates the adapter, marks the previously chosen place and installs the
     * scroll listener once. Later page-1 results replace the data through updateData.
     */
    private void fillContentList(List<LocationInfo> list) {
        if (mLocationListAdapter == null) {
            // Choosing an item returns it under K_LOCATION_INFO with RESULT_OK and closes the
            // screen.
            mLocationListAdapter = new LocationListAdapter(new LocationListAdapter.ItemSelectedListener() {
                @Override
                public void itemSelected(LocationInfo locationInfo) {
                    hideKeyboard(mSearchEditText.getWindowToken());
                    Intent intent = new Intent();
                    intent.putExtra(K_LOCATION_INFO, locationInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            recyclerView.setAdapter(mLocationListAdapter);
            mLocationListAdapter.setSelectItem(mSelectLocationInfo);
            mLocationListAdapter.addData(list);
            // onSuccess calls setEnd again right after this with the real noMoreData value.
            mLocationListAdapter.setEnd(true);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    // canScrollVertically(1) is false at the bottom, and state 0 is the idle
                    // scroll state, so loading starts only once scrolling has stopped at the end.
                    if (!rv.canScrollVertically(1) && newState == 0) {
                        if (loadingData || noMoreData) {
                            return;
                        }
                        loadingData = true;
                        loadMoreData();
                    }
                }
            });
        } else {
            mLocationListAdapter.updateData(list);
        }
    }

    /**
     * Only reached for pages after the first, by which time fillContentList has created the
     * adapter.
     */
    private void appendData(List<LocationInfo> list) {
        mLocationListAdapter.addData(list);
    }

    /**
     * Each call takes a new sequence number that its callbacks compare against the current one.
     * For example, if a search for "a" gets seq 3 and "ab" then gets seq 4, a late reply for seq 3
     * is dropped.
     */
    private void getData() {
        final int seq = ++requestSeq;
        getLocationList(new MtopRequestListener<LocationListModel>() {
            @Override
            public void onSuccess(LocationListModel data) {
                if (seq == requestSeq) {
                    ShareLinkLocationActivity.this.onSuccess(data);
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                if (seq == requestSeq) {
                    ShareLinkLocationActivity.this.onFailure(response);
                }
            }

            @Override
            public void onSystemFailure(MtopResponse response) {
                if (seq == requestSeq) {
                    ShareLinkLocationActivity.this.onSystemFailure(response);
                }
            }
        }, mCityCode, mLatitude, mLongitude, keyWord, pageNum, PAGE_SIZE);
    }

    /**
     * Shows the list and hides the message.
     */
    private void hideErrorView() {
        tvError.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list with the given message.
     */
    private void showErrorView(String text) {
        tvError.setText(text);
        tvError.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Mtop请求回调
     */
    @Override
    public void onFailure(MtopResponse mtopResponse) {
        // Clearing loadingData lets a later scroll retry the load.
        loadingData = false;
        showErrorView("服务器异常");
    }

    /**
     * For a non-empty page, noMoreData is set when pageNo equals maxPage; for example, maxPage 3
     * and pageNo 3 gives true. pageNum is then taken from the server, and page 1 replaces the list
     * while other pages append to it.
     */
    @Override
    public void onSuccess(LocationListModel data) {
        if (data != null && data.model != null && data.model.size() != 0) {
            hideErrorView();
            noMoreData = data.maxPage == data.pageNo;
            pageNum = data.pageNo;
            loadingData = false;
            if (pageNum == 1) {
                fillContentList(data.model);
            } else {
                appendData(data.model);
            }
            mLocationListAdapter.setEnd(noMoreData);
            return;
        }

        // A null or empty page, on any page number, ends paging and replaces the list with the
        // "not found" message.
        noMoreData = true;
        // 关键字搜索没有结果
        loadingData = false;
        showErrorView("没有找到你的位置");
    }

    /**
     * Treated the same as a business failure.
     */
    @Override
    public void onSystemFailure(MtopResponse response) {
        onFailure(response);
    }

    /**
     * Reports the page name and properties; extras missing from the intent are sent as empty
     * strings.
     */
    private void trackPage() {
        AliMediaTrackUtils.updatePageName(this, "Page_AddSite");

        HashMap<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.12160458");
        getIntent();
        String bizcode = getStringExtra("bizcode", "");
        String biztype = getStringExtra("biztype", "");
        String biz_scene = getStringExtra("biz_scene", "");

        map.put("bizcode", bizcode);
        map.put("biztype", biztype);
        map.put("biz_scene", biz_scene);
        AliMediaTrackUtils.updatePageProperties(this, map);
    }

    /**
     * Static so callers can read the chosen place from the result intent. It returns null when the
     * extra is absent.
     */
    public static LocationInfo getSelectedLocation(Intent intent) {
        return (LocationInfo) intent.getSerializableExtra(K_LOCATION_INFO);
    }

    /**
     * Returns def when the intent has no string under key.
     */
    private String getStringExtra(String key, String def) {
        String result = getIntent().getStringExtra(key);
        if (result == null) {
            return def;
        }
        return result;
    }

    /**
     * Any returning activity, including the location settings screen opened by the dialog,
     * restarts the one-shot fix if a client exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the location client and disposes the search subscription before the base
     * class tears down.
     */
    @Override
    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * A grant starts location; a denial closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean hasPermission = CheckLocationPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Log.e(TAG, "onRequestPermissionsResult, hasPermission: " + hasPermission);
        if (hasPermission) {
            initLocation();
        } else {
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog can only be closed with its buttons. The positive button opens location settings
     * through startActivityForResult so that onActivityResult retries the fix; the negative button
     * closes the screen.
     */
    private void showNoLocationPermissionDialog() {
        Log.e(TAG, "showNoLocationPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请开启系统GPS位置权限");
        //跳转到设置页面，开启定位权限
        builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ShareLinkLocationActivity.this.startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
