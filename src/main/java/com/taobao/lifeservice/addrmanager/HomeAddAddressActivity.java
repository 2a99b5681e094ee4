/*
 * Collects a new delivery address (contact name, mobile number, a place picked or resolved
 * automatically, and free-text detail), validates it and submits it through AddNewAddressBusiness.
 * On create it reads optional extras and, when auto-fill is on, queries the saved name and mobile
 * and resolves a place by POI id, by passed coordinates, or by a fresh location fix followed by a
 * nearby-place lookup. Text watchers copy each edit into the shared AddressInfo and mAppendStr,
 * while mLon, mLat and mCity carry the coordinates used for submission and for opening the search
 * page. The detail field uses a fixed placeholder string that several handlers write and compare
 * against, and each contact field swaps its hint into and out of its tag on focus changes. After a
 * successful add the address is converted to an ArriveAddressInfo and handed to NavigateHelper.
 */
package com.taobao.lifeservice.addrmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrmanager.model.AddressInfo;
import com.taobao.lifeservice.addrmanager.server.AddNewAddressBusiness;
import com.taobao.lifeservice.addrmanager.server.AddNewAddressListener;
import com.taobao.lifeservice.addrmanager.server.QueryNameAndMobileBusiness;
import com.taobao.lifeservice.addrmanager.server.QueryNameAndMobileListener;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider.ArriveAddressInfo;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.PoiIdSearchBusiness;
import com.taobao.lifeservice.addrsearch.server.PoiIdSearchListener;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchListener;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;

import java.util.List;

public class HomeAddAddressActivity extends CustomBaseActivity {
    /**
     * Request code for the place search page; onActivityResult only reads results that come back
     * with this code.
     */
    private static final int DELIVER_ADDRESS_SEARCH_REQ = 1114;
    /**
     * Opened through Nav for a result; the chosen place comes back in the result bundle under the
     * key "deliverSearch".
     */
    private static final String URL_DELIVER_ADDRESS_SEARCH_ACTIVITY =
            "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";

    private EditText mPeopleName;
    private EditText mPeoplePhone;
    private TextView mPleaseSelectLoc;
    private ImageView mSelectLocation;
    private EditText mAppendAddrView;
    private TextView mSaveBtn;
    private View mAddAddressMain;
    /**
     * Last text seen in the detail field. It is null before any edit and may equal the
     * placeholder, because setting the placeholder programmatically also fires the watcher.
     */
    private String mAppendStr = null;
    /**
     * Filled by the text watchers, the lookups and the search result. onDestroy sets it to null,
     * which is why the asynchronous callbacks check it before writing.
     */
    private AddressInfo mNewDeliverAddr = new AddressInfo();
    /**
     * A value of 0 is treated as unknown for both coordinates: checkNewAddress only warns, and
     * onToSearchPage then opens the search page without coordinates.
     */
    private double mLon = 0;
    private double mLat = 0;
    private String mCity = null;
    /**
     * When non-empty, fillData resolves the place from this id instead of from coordinates.
     */
    private String mPoiId = null;
    /**
     * Passed unchanged to NavigateHelper when an address has been added.
     */
    private boolean mIsReturnFields = false;
    /**
     * Input area that is made visible again whenever a result returns from the search page.
     */
    private View mAddAddress;
    /**
     * Last search-page result, the source of province, area and street in
     * onAddressToArriveAddress. Until a search returns it is a fresh instance, so those three
     * fields are copied from it as they are.
     */
    private DeliverAddressProvider.ArriveAddressInfo mAddrInfoCache = new DeliverAddressProvider.ArriveAddressInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initActionBar and initView look up views in it.
        setContentView(R.layout.gethome_add_address_book_main);
        //set actionbar
        initActionBar();
        //init view
        initView();
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);

        //default login user info
        boolean addressAutoFill = true;
        // getExtras() is null when the activity is started without extras. The exception then
        // fires on the first read, so every field keeps its default and auto-fill stays true. If a
        // bundle exists but lacks "addressAutoFill", getBoolean returns false and auto-fill is
        // turned off.
        try {
            addressAutoFill = getIntent().getExtras().getBoolean("addressAutoFill");
            mLon = getIntent().getExtras().getDouble("addressAutoFillLon");
            mLat = getIntent().getExtras().getDouble("addressAutoFillLat");
            mCity = getIntent().getExtras().getString("addressAutoFillCity");
            mPoiId = getIntent().getExtras().getString("addressAutoFillPOIid");
            mIsReturnFields = getIntent().getExtras().getBoolean("addressReturnFields");
        } catch (Exception e) {

        }

        // Skipped entirely when auto-fill is off, so the name, phone and place stay empty until
        // the user fills them.
        if(addressAutoFill){
            fillData();
        }
    }

    /**
     * Replaces the default title with a custom view centred in the action bar that shows a fixed
     * title text.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.gethome_search_actionbar, null);
        TextView addressText = (TextView) actionBarView.findViewById(R.id.gethome_home_actionbar_address_text);
        addressText.setText("添加新地址");
        actionBar.setCustomView(actionBarView, layoutParams);
    }

    private void initView(){
        mAddAddressMain = findViewById(R.id.add_address_main);
        // Touching the page background hides the keyboard. Returning false lets the touch continue
        // to the views beneath.
        mAddAddressMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideIMM();
                return false;
            }
        });
        mAddAddress = findViewById(R.id.home_add_address_content);//输入框区域

        //people name
        mPeopleName = (EditText) findViewById(R.id.home_add_address_contact_person_edit);
        mPeopleName.addTextChangedListener(mPeopleNameWatcher);
        // Passes the model's current value, not the view's text, so onEditFocusChange can decide
        // whether to show or blank the hint.
        mPeopleName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mNewDeliverAddr != null) {
                    onEditFocusChange(v, hasFocus, mNewDeliverAddr.fullName);
                }

            }
        });
        mPeopleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickName"});
                hideIMM();
                onPeopleNameClick();
            }
        });
        // This initial tag is what onEditFocusChange shows as the hint if it reads the tag before
        // any hint has been moved into it, for example when the field gains focus while already
        // holding text.
        mPeopleName.setTag("必填");
        //people phone
        mPeoplePhone = (EditText) findViewById(R.id.home_add_address_phone_edit);
        mPeoplePhone.addTextChangedListener(mPhoneTextWatcher);
        mPeoplePhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mNewDeliverAddr != null) {
                    onEditFocusChange(v, hasFocus, mNewDeliverAddr.mobile);
                }

            }
        });
        mPeoplePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickPhoneNumber"});
                hideIMM();
                onPeoplePhoneClick();
            }
        });
        mPeoplePhone.setTag("必填");
        //select location
        mPleaseSelectLoc = (TextView) findViewById(R.id.home_add_address_select_loc);
        // The label and the guide icon next to it both open the place search page.
        mPleaseSelectLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickPosition"});
                hideIMM();
                onToSearchPage();
            }
        });
        mSelectLocation = (ImageView) findViewById(R.id.home_add_address_select_loc_guide);
        mSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickPosition"});
                hideIMM();
                onToSearchPage();
            }
        });

        //append address info
        mAppendAddrView = (EditText) findViewById(R.id.home_add_address_detail_bc_edit);
        mAppendAddrView.addTextChangedListener(mAppendTextWatcher);
        mAppendAddrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAppendFocusChange(hasFocus);
            }
        });
        mAppendAddrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickDetailAddress"});
                hideIMM();
                // Clears the placeholder so the user types into an empty field. Real text the user
                // has already entered is left in place.
                if (mAppendStr == null || mAppendStr.isEmpty() ||
                        mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                    mAppendAddrView.setText("");
                }
                // The field is made focusable before requesting focus, and the keyboard is then
                // forced open.
                mAppendAddrView.setFocusable(true);
                mAppendAddrView.setFocusableInTouchMode(true);
                mAppendAddrView.requestFocus();
                //force show softinput

                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });

        //save button
        mSaveBtn = (TextView) findViewById(R.id.home_address_book_add_newaddr_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickSave"});
                // Nothing is sent if validation fails. On success the postcode is fixed to a
                // constant before the request is made.
                if (checkNewAddress(mNewDeliverAddr)) {
                    mNewDeliverAddr.post = "000000";
                    //add new address info
                    addNewAddress(mNewDeliverAddr);
                }
            }
        });
    }

    /**
     * Name and mobile are always queried. The place comes from the POI id when one was given, and
     * otherwise from coordinates.
     */
    private void fillData(){
        fillDefaultPeopleInfo();
        if(mPoiId != null && !mPoiId.isEmpty()){
            fillDefaultPoiInfo();
        } else {
            fillDefaultLocationInfo();
        }
    }

    private void fillDefaultPoiInfo(){
        PoiIdSearchListener listener = new PoiIdSearchListener();
        listener.setOnPoiDataListener(new PoiIdSearchListener.OnPoiDataListener() {
            @Override
            public void onPoiData(List<WlcPoiNearbyInfo> wlcList) {
                // Only the first match is used. The check on mNewDeliverAddr skips the update if
                // the activity has already been destroyed.
                if(wlcList != null && wlcList.size() > 0 && mNewDeliverAddr != null){
                    WlcPoiNearbyInfo wlc = wlcList.get(0);
                    mPleaseSelectLoc.setText(wlc.getName());
                    mPleaseSelectLoc.setGravity(Gravity.LEFT);
                    mNewDeliverAddr.addressDetail = wlc.getName();
                    mNewDeliverAddr.city = wlc.getCityname();
                    mNewDeliverAddr.divisionCode = wlc.getAdcode();
                }
            }
        });
        PoiIdSearchBusiness business = new PoiIdSearchBusiness();
        business.setMtopListener(listener);
        business.getPoiInfo(mPoiId);
    }

    /**
     * fill user default info
     */
    private void fillDefaultPeopleInfo(){
        // The reply arrives asynchronously and reaches the fields through onFillNameAndMobile.
        QueryNameAndMobileBusiness business = new QueryNameAndMobileBusiness();
        QueryNameAndMobileListener listener = new QueryNameAndMobileListener();
        listener.setOnNameAndMobileListener(new QueryNameAndMobileListener.OnNameAndMobileListener() {
            @Override
            public void onNameAndMobile(String name, String mobile) {
                onFillNameAndMobile(name, mobile);
            }
        });
        business.setMtopListener(listener);
        business.getNameAndMobile();
    }

    private void fillDefaultLocationInfo(){
        // The passed coordinates are used only when both are non-zero and a city is present;
        // otherwise a live location fix is requested.
        if (mLon != 0 && mLat != 0 && mCity != null) {
            fillCurLocation(mLon, mLat);
        } else {
            getLocation();
        }
    }

    /**
     * get current location info
     */

    private void getLocation(){
        // Asks for an uncached, ten-metre fix with address data, which is what supplies the city
        // name read in onLocationChangedEvent.
        TBLocationOption tbLocationOption = new TBLocationOption();
        tbLocationOption.setTimeLimit(TBLocationOption.TimeLimit.NO_CACHE);//如果不用具体设置，就设置为NO_CACHE
        tbLocationOption.setAccuracy(TBLocationOption.Accuracy.TENMETER);
        tbLocationOption.setTimeout(TBLocationOption.Timeout.DEFAULT);
        tbLocationOption.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);//模型（需要地址）

        TBLocationCallback tbLocationCallback = new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO tbLocationDTO) {
                onLocationChangedEvent(tbLocationDTO);
            }
        };

        TBLocationClient tbLocationClient = TBLocationClient.newInstance(this);
        // The callback is delivered on the main looper, so onLocationChangedEvent can update views
        // directly.
        tbLocationClient.onLocationChanged(tbLocationOption, tbLocationCallback, getMainLooper());
    }

    private void onLocationChangedEvent(TBLocationDTO tbLocationDTO){
        //check valid of the locationDTO
        double lati = 0;
        double longi = 0;
        String city = "";
        if (tbLocationDTO != null) {
            // The coordinates arrive as strings. If parsing fails partway, the values parsed so
            // far are kept: a longitude of "120.1" with an unparsable latitude gives longi 120.1
            // and lati 0.
            try {
                longi = TextUtils.isEmpty(tbLocationDTO
                        .getLongitude()) ? 0 : new Double(
                        tbLocationDTO.getLongitude()).doubleValue();
                lati = TextUtils.isEmpty(tbLocationDTO
                        .getLatitude()) ? 0 : new Double(
                        tbLocationDTO.getLatitude()).doubleValue();
            } catch (Exception e) {

            }
            city = TextUtils.isEmpty(tbLocationDTO.getCityName()) ? null : tbLocationDTO.getCityName();
        }

        // Any one usable part is enough. A DTO carrying only a city name stores lon 0 and lat 0
        // and still runs fillCurLocation(0, 0).
        if(longi != 0 || lati != 0 || city != null){
            mLon = longi;
            mLat = lati;
            mCity = city;
            //search ext info from nearby server
            fillCurLocation(longi, lati);
        }
    }

    /**
     * Looks up places near the coordinates and fills the location label and model from the first
     * result, in the same way as fillDefaultPoiInfo.
     */
    private void fillCurLocation(double lon, double lat){
        WlcPoiNearbySearchBusiness business = new WlcPoiNearbySearchBusiness();
        WlcPoiNearbySearchListener listener = new WlcPoiNearbySearchListener(null);
        listener.setOnNearbyPoiDataListener(new WlcPoiNearbySearchListener.OnNearbyPoiDataListener() {
            @Override
            public void onNearbyData(List<WlcPoiNearbyInfo> wlcInfo) {
                if(wlcInfo != null && wlcInfo.size() > 0 && mNewDeliverAddr != null){
                    WlcPoiNearbyInfo wlc = wlcInfo.get(0);
                    mPleaseSelectLoc.setText(wlc.getName());
                    mPleaseSelectLoc.setGravity(Gravity.LEFT);
                    mNewDeliverAddr.addressDetail = wlc.getName();
                    mNewDeliverAddr.city = wlc.getCityname();
                    mNewDeliverAddr.divisionCode = wlc.getAdcode();
                }
            }
        });
        business.setMtopListener(listener);
        business.getPoiNearByAddr(lon, lat, 2L, true);
    }

    /**
     * setText fires the text watchers, which copy the values into mNewDeliverAddr. Empty values
     * leave the fields untouched.
     */
    private void onFillNameAndMobile(String name, String mobile){
        if(name != null && !name.isEmpty()){
            mPeopleName.setText(name);
        }

        if(mobile != null && !mobile.isEmpty()){
            mPeoplePhone.setText(mobile);
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, shows a dialog for it and returns
     * false. The checks are: name length 2 to 15, mobile rules, a non-empty place, and a combined
     * detail of at most 30 characters. A zero coordinate only produces a toast and still passes.
     */
    private boolean checkNewAddress(AddressInfo addrInfo){
        //add check info
        //1. check people name
        if(addrInfo.fullName == null || addrInfo.fullName.isEmpty() || addrInfo.fullName.length() < 2){
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(this);
            builder.positiveText("确认")
                    .content(getString(R.string.gethome_input_people_name_short)).theme(Theme.LIGHT)
                    .cancelable(true)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
            return false;
        }
        // Example: a 16-character name is rejected here, while a 15-character name passes.
        if (addrInfo.fullName.length() > 15) {
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(this);
            builder.positiveText("确认")
                    .content(getString(R.string.gethome_input_people_name_long)).theme(Theme.LIGHT)
                    .cancelable(true)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
            return false;
        }

        //2. check mobile
        String heading = null;

        if (addrInfo.mobile != null && !addrInfo.mobile.isEmpty()) {
            // Only the first character is examined, and the length check follows, so "13800000000"
            // passes, while "23800000000" and the 10-character "1380000000" fail. No other
            // character is checked for being a digit.
            heading = addrInfo.mobile.substring(0, 1);
        }
        if(addrInfo.mobile == null || addrInfo.mobile.isEmpty() || addrInfo.mobile.length() != 11
            || heading == null || !heading.equals("1")){
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(this);
            builder.positiveText("确认")
                    .content(getString(R.string.gethome_input_people_mobile_error)).theme(Theme.LIGHT)
                    .cancelable(true)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
            return false;
        }

        //3.check address detail
        if(mAppendStr != null && mAppendStr.equals("补充详细信息(如门牌号/楼层号)")){
            mAppendStr = "";
        }
        // The 30-character limit counts the text that addNewAddress sends: the POI name, plus a
        // space and the appended text when there is any.
        String checkDetail = addrInfo.addressDetail + (mAppendStr == null || mAppendStr.isEmpty() ? "" : " " + mAppendStr);
        if(addrInfo.addressDetail == null || addrInfo.addressDetail.isEmpty()) {
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(this);
            builder.positiveText("确认")
                    .content(getString(R.string.gethome_input_people_detail_address)).theme(Theme.LIGHT)
                    .cancelable(true)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
            return false;
        } else if(checkDetail.length() > 30){
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(this);
            builder.positiveText("确认")
                    .content(getString(R.string.gethome_input_people_max_detail_address)).theme(Theme.LIGHT)
                    .cancelable(true)
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .show();
            return false;
        }

        //check LON/LAT
        if (mLon == 0 || mLat == 0){
            Toast.makeText(this, "经纬度坐标为0, 可能无法添加该地址~", Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Builds the detail text and sends the request. In its only caller addrInfo is the same object
     * as mNewDeliverAddr. The result arrives later in onAddResult.
     */
    private void addNewAddress(AddressInfo addrInfo){
        AddNewAddressBusiness business = new AddNewAddressBusiness();
        AddNewAddressListener listener = new AddNewAddressListener();
        listener.setOnAddNewAddressResultListener(new AddNewAddressListener.OnAddNewAddressResultListener() {
            @Override
            public void onAddResult(String addressId) {
                if (mNewDeliverAddr == null) {
                    return;
                }
                // A null id means the add failed, and only a toast is shown. Otherwise the new id
                // is stored before the address is converted, so the result carries it.
                if (addressId != null) {
                    mNewDeliverAddr.deliverId = addressId;
                    ArriveAddressInfo result = onAddressToArriveAddress(mNewDeliverAddr);
                    NavigateHelper.onAddDeliverAddressResult(HomeAddAddressActivity.this, result, mIsReturnFields);
                } else {
                    Toast.makeText(HomeAddAddressActivity.this, "地址添加失败,请重试~", Toast.LENGTH_LONG).show();
                }
            }
        });
        business.setMtopListener(listener);

        //do AddNewAddress
        String addrDetail = mNewDeliverAddr.addressDetail;
        if(mAppendStr != null && !mAppendStr.isEmpty()){
            // Example: "Central Plaza" with appended text "Room 5" is sent as "Central Plaza Room
            // 5". The ArriveAddressInfo built later keeps only the place name.
            addrDetail = addrDetail + " " + mAppendStr;
        }
        // Coordinates are sent as Java double strings, so 120.5 becomes "120.5" and an unknown 0
        // becomes "0.0".
        business.AddNewAddress(addrInfo.fullName, addrInfo.mobile, addrDetail,
                addrInfo.post, String.valueOf(mLon), String.valueOf(mLat));
    }

    /**
     * Combines the model with the cached search result and the current coordinates. Returns null
     * only for a null input.
     */
    private DeliverAddressProvider.ArriveAddressInfo onAddressToArriveAddress(AddressInfo addrInfo) {
        if(addrInfo != null){
            ArriveAddressInfo arriveAddrInfo = new ArriveAddressInfo();
            arriveAddrInfo.addressid = addrInfo.deliverId;
            arriveAddrInfo.name = addrInfo.fullName;
            arriveAddrInfo.address = addrInfo.addressDetail;
            arriveAddrInfo.city = addrInfo.city;
            arriveAddrInfo.cityCode = addrInfo.divisionCode;
            if (mAddrInfoCache != null) {
                arriveAddrInfo.province = mAddrInfoCache.province;
                arriveAddrInfo.area = mAddrInfoCache.area;
                arriveAddrInfo.street = mAddrInfoCache.street;
            }
            arriveAddrInfo.lon = String.valueOf(mLon);
            arriveAddrInfo.lat = String.valueOf(mLat);
            arriveAddrInfo.tel = addrInfo.mobile;
            // The converted address is always given status 0.
            arriveAddrInfo.status = 0;
            return arriveAddrInfo;
        } else {
            return null;
        }
    }

    private TextWatcher mPeopleNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When the field is emptied while a hint is shown, that hint moves into the tag and the
            // hint is blanked. onEditFocusChange later restores the hint from that tag.
            mNewDeliverAddr.fullName = editable.toString();
            if((mNewDeliverAddr.fullName == null || mNewDeliverAddr.fullName.isEmpty())
                    && mPeopleName.getHint().length() > 0){
                mPeopleName.setTag(mPeopleName.getHint().toString());
                mPeopleName.setHint("");
            }
        }
    };

    /**
     * Same pattern as the name watcher: the model always mirrors the text, and when the field is
     * emptied a non-empty hint is moved into the tag.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            mNewDeliverAddr.mobile = editable.toString();
            if((mNewDeliverAddr.mobile == null || mNewDeliverAddr.mobile.isEmpty())
                    && mPeoplePhone.getHint().length() > 0){
                mPeoplePhone.setTag(mPeoplePhone.getHint().toString());
                mPeoplePhone.setHint("");
            }
        }
    };


    private TextWatcher mAppendTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the raw text, so after the placeholder is set programmatically mAppendStr
            // equals it. This is why each check compares against the placeholder string.
            mAppendStr = editable.toString();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, when the input method is active and the window's soft input
        // mode equals 2, the press only hides the keyboard and is consumed. Every other case gets
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMgr.isActive() && getWindow().getAttributes().softInputMode == 2){
                hideIMM();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideIMM(){
        // Does nothing when no view has focus, since there is no window token to hide the keyboard
        // from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }

    /**
     * When a field gains focus while its model value is empty, the hint is moved into the tag and
     * blanked. When it gains focus with text, or loses focus while empty, the hint is restored
     * from the tag.
     */
    private void onEditFocusChange(View v, boolean hasFocus, String content){
        EditText txtView = (EditText) v;
        if (hasFocus) {
            if (content == null || content.isEmpty()) {
                txtView.setTag(txtView.getHint().toString());
                txtView.setHint("");
            } else {
                txtView.setHint(txtView.getTag().toString());
            }
        } else {
            if(content == null || content.isEmpty()){
                txtView.setHint(txtView.getTag().toString());
            }
        }

        // Whenever the name or phone field gains focus and the detail field holds no real text,
        // the placeholder is written back into it.
        if(hasFocus){
            if (mAppendStr == null || mAppendStr.isEmpty()
                    || mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTHelper.enterPage(this, "Page_CreateAddress");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting these to null lets callbacks that are still pending see a null model and return
        // without writing.
        mAddrInfoCache = null;
        mNewDeliverAddr = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Only logs a click on the home arrow; the navigation itself is left to the default
        // handling.
        if (itemId == android.R.id.home) {
            UTHelper.doClickEventProfiler(new String[]{"ClickBack"});
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other codes, or that were not OK, skip the copy but still reach the
        // visibility restore at the end.
        if (resultCode == Activity.RESULT_OK && requestCode == DELIVER_ADDRESS_SEARCH_REQ) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            ArriveAddressInfo searchinfo = (ArriveAddressInfo) bundle.get("deliverSearch");
            if (searchinfo == null) {
                return;
            }
            LogUtil.d("HomeAddressBookActivity", "onActivityResult:" + searchinfo.toString());

            //add searchinfo to new address info and display
            mNewDeliverAddr.addressDetail = searchinfo.name;
            mNewDeliverAddr.city = searchinfo.city;
            mNewDeliverAddr.divisionCode = searchinfo.cityCode;
            mAddrInfoCache = searchinfo;
            double longi = 0;
            double lati = 0;
            // Parsed the same way as in onLocationChangedEvent: an empty or unparsable value gives
            // 0, and a failure keeps any value already parsed.
            try {
                longi = TextUtils.isEmpty(searchinfo
                        .lon) ? 0 : new Double(
                        searchinfo.lon).doubleValue();
                lati = TextUtils.isEmpty(searchinfo
                        .lat) ? 0 : new Double(
                        searchinfo.lat).doubleValue();
            } catch (Exception e) {

            }

            mLon = longi;
            mLat = lati;

            mAddAddress.setVisibility(View.VISIBLE);//显示输入框区域
            mSaveBtn.setVisibility(View.VISIBLE);//显示保存按钮

            mPleaseSelectLoc.setText(mNewDeliverAddr.addressDetail);//显示选择的地址
            mPleaseSelectLoc.setGravity(Gravity.LEFT);
        }
        // Shows the input area and save button again whatever the result, undoing the hide done in
        // onToSearchPage.
        mAddAddress.setVisibility(View.VISIBLE);//显示输入框区域
        mSaveBtn.setVisibility(View.VISIBLE);//显示保存按钮
    }

    private void onToSearchPage(){
        //goto->search page
        mSaveBtn.setVisibility(View.GONE);
        // Coordinates and city are passed to the search page only when all three are known;
        // otherwise it opens with no extras.
        if (mLon != 0 && mLat != 0 && mCity != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble("search_address_lon", mLon);
            bundle.putDouble("search_address_lat", mLat);
            bundle.putString("search_address_city", mCity);
            bundle.putBoolean("search_address_intry", false);
            Nav.from(HomeAddAddressActivity.this).withExtras(bundle).forResult(DELIVER_ADDRESS_SEARCH_REQ)
                    .toUri(URL_DELIVER_ADDRESS_SEARCH_ACTIVITY);
        } else {
            Nav.from(HomeAddAddressActivity.this).forResult(DELIVER_ADDRESS_SEARCH_REQ)
                    .toUri(URL_DELIVER_ADDRESS_SEARCH_ACTIVITY);
        }
    }

    /**
     * Focuses the name field with the keyboard forced open, then restores the detail placeholder
     * if the detail field holds no real text.
     */
    private void onPeopleNameClick(){
        mPeopleName.setFocusable(true);
        mPeopleName.setFocusableInTouchMode(true);
        mPeopleName.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        if (mAppendStr == null || mAppendStr.isEmpty()
                || mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        }
    }
    /**
     * Same steps as onPeopleNameClick, applied to the phone field.
     */
    private void onPeoplePhoneClick(){
        mPeoplePhone.setFocusable(true);
        mPeoplePhone.setFocusableInTouchMode(true);
        mPeoplePhone.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        if (mAppendStr == null || mAppendStr.isEmpty()
                || mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        }
    }
    /**
     * On gaining focus the placeholder is cleared so the user starts typing in an empty field.
     * Text is left-aligned in both branches.
     */
    private void onAppendFocusChange(boolean hasFocus){
        if (hasFocus) {
            if (mAppendStr == null || mAppendStr.isEmpty()
                    || mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                mAppendAddrView.setText("");
                mAppendAddrView.setGravity(Gravity.LEFT);
            }
        } else {
            mAppendAddrView.setGravity(Gravity.LEFT);
        }
    }



}
