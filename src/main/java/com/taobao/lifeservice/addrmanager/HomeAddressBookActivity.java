/*
 * Shows the user's delivery addresses in a list and lets the user pick, edit, delete or add one.
 * Launch options arrive either as intent extras or as URL query parameters; handleAddressIntent
 * copies the parameters into the extras before onCreate reads them, and initView then builds the
 * adapter from those values. Each onResume reloads the list through DeliverAddrBusiness, and so
 * does a finished delete or an OK result from the add (1112) or edit (1116) page. The add button
 * stays hidden until the first load answers, then turns non-clickable once 20 addresses exist.
 * Picking a row converts it to an ArriveAddressInfo and hands it to NavigateHelper.
 */
package com.taobao.lifeservice.addrmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrmanager.adapter.AddressBookAdapter;
import com.taobao.lifeservice.addrmanager.server.DeleteAddressBusiness;
import com.taobao.lifeservice.addrmanager.server.DeleteAddressListener;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.server.DeliverAddrBusiness;
import com.taobao.lifeservice.addrsearch.server.DeliverAddresslistener;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeAddressBookActivity extends CustomBaseActivity {
    private AddressBookAdapter mAddressBookAdapter;

    public ListView mAddressList;

    public TextView mAddAddressBtn;

    /**
     * Id the adapter marks as default; null when neither an extra nor a query parameter supplies
     * it.
     */
    private String mDefaultId = null;

    /**
     * Given to the adapter only when non-null, and parsed to a long for every list request.
     */
    private String mStoreId = null;

    /**
     * Forwarded to NavigateHelper when a row is chosen; false unless the bookReturnFields extra is
     * true.
     */
    private boolean mIsReturnFields = false;

    /**
     * Read by the adapter constructor, so it must be settled before initView runs.
     */
    private boolean mCanSelect = true;
    /**
     * Sent with each list request; Bundle.getInt yields 0 when the biztype extra is absent.
     */
    private int mBizType=0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gethome_address_book_main);
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);

        initActionBar();
        // Must run before the extras are read below, because it merges URL query parameters into
        // the intent's extras.
        handleAddressIntent(getIntent());

        mDefaultId = null;
        // getExtras() is null when the intent carries no extras; the NullPointerException lands in
        // the catch and leaves every field at its default. A failure partway keeps the values
        // already read.
        try {
            mDefaultId = getIntent().getExtras().getString("defaultAddressId");
            mStoreId = getIntent().getExtras().getString("defaultStoreId");
            mIsReturnFields = getIntent().getExtras().getBoolean("bookReturnFields");
            String canSelect = getIntent().getExtras().getString("canselect");
            // Only the exact value no turns selection off; an absent value or any other value
            // keeps it on.
            if (!TextUtils.isEmpty(canSelect) && "no".equals(canSelect)) {
                mCanSelect = false;
            }
            mBizType=getIntent().getExtras().getInt("biztype");
        } catch (Exception ignored) {
        }
        // Comes after the extras are read because the adapter is built with mCanSelect, mDefaultId
        // and mStoreId.
        initView();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.CENTER);
        LayoutInflater minflater = getLayoutInflater();
        View actionbarView = minflater.inflate(R.layout.gethome_search_actionbar, null);
        TextView address = (TextView)actionbarView.findViewById(R.id.gethome_home_actionbar_address_text);
        address.setText("管理收货地址");
        actionBar.setCustomView(actionbarView, params);
    }

    private void initView() {
        // Edit and delete receive a position and look the row up in the adapter, while a click
        // receives the row itself and ends the selection. Change and long-click events are
        // ignored.
        AddressBookAdapter.OnAddressOptionListener addressOptionListener =
                new AddressBookAdapter.OnAddressOptionListener() {
                    @Override public void onEditAddress(int position) {
                        // The adapter field is cleared in onDestroy, so a late callback finds null
                        // and does nothing.
                        if (mAddressBookAdapter != null) {
                            UTHelper.doClickEventProfiler(
                                    new String[] { "EditAddress" });
                            DeliverAddressInfo deliverAddressInfo =
                                    mAddressBookAdapter.getItem(position);
                            if (deliverAddressInfo != null) {
                                toEditAddressPage(deliverAddressInfo);
                            }
                        }
                    }

                    @Override public void onChangeAddress(DeliverAddressInfo addressInfo) {
                    }

                    @Override public void onDeleteAddress(int position) {
                        UTHelper.doClickEventProfiler(
                                new String[] { "Delete" });
                        handleDeleteEvent(position);
                    }

                    @Override public void onClick(DeliverAddressInfo addressInfo, int position) {
                        UTHelper.doClickEventProfiler(
                                new String[] { "ChooseAddress" });
                        onActivityFinishAtc(addressInfo);
                    }

                    @Override public void onLongClick(DeliverAddressInfo addressInfo) {
                    }
                };
        mAddressBookAdapter = new AddressBookAdapter(this, addressOptionListener, mCanSelect);
        mAddressBookAdapter.setDefaultAddressId(mDefaultId);
        if (mStoreId != null) {
            mAddressBookAdapter.setStoreId(mStoreId);
        }
        mAddressList = (ListView) findViewById(R.id.home_address_book_addrList);
        mAddressList.setAdapter(mAddressBookAdapter);

        mAddAddressBtn = (TextView) findViewById(R.id.home_address_book_add_newaddr_btn);
        mAddAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UTHelper.doClickEventProfiler(new String[] { "CreateAddress" });
                toAddAddressPage();
            }
        });

        //初始化地址时隐藏
        mAddAddressBtn.setVisibility(View.GONE);
    }

    private void fillData() {
        fillBookAddress();
    }

    /**
     * Each call replaces the whole list, which is why onResume, a finished delete and add/edit
     * results all reuse it. The listener both fills the adapter and sets the add button's state.
     */
    private void fillBookAddress() {
        DeliverAddrBusiness deliverAddrBusiness = new DeliverAddrBusiness();
        DeliverAddresslistener deliverAddressListener = new DeliverAddresslistener(null);
        deliverAddressListener.setOnDeliverAddressDataListener(
                new DeliverAddresslistener.OnDeliverAddressDataListener() {

                    // Left empty: nothing on screen changes through this callback.
                    @Override public void onMtopRequestException(String errorCode1,
                            String errorMsg) {

                    }

                    @Override public void onDeliverAddressData(List<DeliverAddressInfo> addressList) {
                        // An empty list is passed to setData as well, so deleted rows disappear.
                        if (addressList != null && mAddressBookAdapter != null) {
                            mAddressBookAdapter.setData(addressList);
                        }
                        // Worked numbers: 20 rows pass true and lock the button, while 19 pass
                        // false. An empty list passes false too, so the button becomes visible
                        // even with no addresses.
                        if (addressList != null && addressList.size() > 0) {
                            //达到20条的话
                            if (addressList.size() >= 20) {
                                onDeliverMaxNumEvent(true);
                            } else {
                                onDeliverMaxNumEvent(false);
                            }
                        } else {
                            // error or no data
                            if (addressList == null) {
                                Toast.makeText(HomeAddressBookActivity.this, "获取收货地址失败,请退出重试~",
                                        Toast.LENGTH_LONG).show();
                            } else if (addressList.size() == 0) {
                                onDeliverMaxNumEvent(false);
                            }
                        }
                    }
                });
        deliverAddrBusiness.setMtopListener(deliverAddressListener);
        // A null or empty id, or one that is not a numeric string, sends 0.
        long storeId = 0L;
        try {
            storeId = Long.parseLong(mStoreId);
        } catch (NumberFormatException ignored) {
        }
        // The first argument, 20, is the same figure the listener above treats as the address
        // limit.
        deliverAddrBusiness.getDeliverAddr(20L, storeId,mBizType);
    }

    /**
     * Only the positive button deletes. The row is looked up when that button is pressed, so the
     * position refers to the adapter's data at that moment.
     */
    private void handleDeleteEvent(final int position) {
        new TBMaterialDialog.Builder(HomeAddressBookActivity.this).positiveText("确认")
                .negativeText("取消")
                .content(getString(R.string.gethome_delete_cur_address))
                .theme(Theme.LIGHT)
                .cancelable(true)
                .onPositive(new TBMaterialDialog.SingleButtonCallback() {

                    @Override public void onClick(TBMaterialDialog dialog,
                            DialogAction which) {
                        DeliverAddressInfo deliverAddressInfo =
                                mAddressBookAdapter.getItem(position);
                        if (deliverAddressInfo != null) {
                            deleteBookAddress(deliverAddressInfo);
                        }

                        // Dismissed whether or not a row was found at that position.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Both outcomes reload the list, so the screen follows the server even after a failed delete.
     * A null result marks failure and also shows a toast.
     */
    private void deleteBookAddress(DeliverAddressInfo item) {
        DeleteAddressBusiness mDeleteAddressBusiness = new DeleteAddressBusiness();
        DeleteAddressListener mDeleteAddressListener = new DeleteAddressListener();
        mDeleteAddressListener.setOnDeleteAddressResultListener(
                new DeleteAddressListener.OnDeleteAddressResultListener() {
                    @Override public void onDeleteResult(String result) {
                        if (result != null) {
                            fillBookAddress();
                        } else {
                            Toast.makeText(HomeAddressBookActivity.this, "删除地址失败,请重试",
                                    Toast.LENGTH_LONG).show();
                            fillBookAddress();
                        }
                    }
                });

        mDeleteAddressBusiness.setMtopListener(mDeleteAddressListener);
        mDeleteAddressBusiness.deleteAddress(item.getId(), null);
    }

    private void onActivityFinishAtc(DeliverAddressInfo add) {
        // A null row yields a null info, which is passed on to NavigateHelper unchanged.
        DeliverAddressProvider.ArriveAddressInfo info = onAddressToArriveAddress(add);
        NavigateHelper.onDeliverAddressManagerResult(this, info, mIsReturnFields);
    }

    private DeliverAddressProvider.ArriveAddressInfo onAddressToArriveAddress(
            DeliverAddressInfo deliverAddr) {
        if (deliverAddr != null) {
            DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo =
                    new DeliverAddressProvider.ArriveAddressInfo();
            arriveAddressInfo.addressid = deliverAddr.getId();
            arriveAddressInfo.name = deliverAddr.getName();//联系人
            arriveAddressInfo.address = deliverAddr.getAddress();//详细收货地址
            arriveAddressInfo.city = deliverAddr.getCity();//城市
            arriveAddressInfo.cityCode = deliverAddr.getCityCode();//cityCode
            // getY() is taken as longitude and getX() as latitude.
            arriveAddressInfo.lon = deliverAddr.getY();
            arriveAddressInfo.lat = deliverAddr.getX();
            arriveAddressInfo.tel = deliverAddr.getMobile();
            // Every address picked here is handed over with status 0.
            arriveAddressInfo.status = 0;
            //增加字段
            arriveAddressInfo.province = deliverAddr.getProv();
            arriveAddressInfo.area = deliverAddr.getArea();
            arriveAddressInfo.street = deliverAddr.getStreet();
            return arriveAddressInfo;
        } else {
            return null;
        }
    }

    /**
     * Only RESULT_OK with request code 1112 (add page) or 1116 (edit page) is handled. Either
     * branch reloads only when the returned extras hold a non-null object under deliverAddress or
     * deliverEdit respectively; otherwise it returns early.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1112) {
            // address added: reload the list
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo =
                    (DeliverAddressProvider.ArriveAddressInfo) bundle.get(
                            "deliverAddress");
            if (arriveAddressInfo == null) {
                return;
            }
            String logmsg = "onActivityResult:" + arriveAddressInfo.toString();
            LogUtil.d("HomeAddressBookActivity", logmsg);
            fillBookAddress();
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 1116) {
            // address edited: reload the list
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo =
                    (DeliverAddressProvider.ArriveAddressInfo) bundle.get(
                            "deliverEdit");
            if (arriveAddressInfo == null) {
                return;
            }
            String logmsg = "onActivityResult:" + arriveAddressInfo.toString();
            LogUtil.d("HomeAddressBookActivity", logmsg);
            fillBookAddress();
        }
    }

    /**
     * @param if_deliver_max 收货地址是否已经到达上限
     */
    private void onDeliverMaxNumEvent(boolean if_deliver_max) {
        // Any answer from the list request, including an empty list, makes the button visible
        // here. The limit state uses the item-text colour as background and disables clicks; the
        // other state uses the manager background and enables them. Both states paint the whole
        // label with the same foreground span.
        mAddAddressBtn.setVisibility(View.VISIBLE);
        if (if_deliver_max) {
            mAddAddressBtn.setBackgroundColor(
                    getResources().getColor(R.color.home_list_item_text_color));
            SpannableString str = new SpannableString("收货地址数量达到上限");
            // The span runs from 0 to the label's length with flags 0, colouring every character.
            str.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.home_list_item_bg_color)), 0,
                    str.length(), 0);
            mAddAddressBtn.setText(str);
            mAddAddressBtn.setClickable(false);
        } else {
            mAddAddressBtn.setBackgroundColor(
                    getResources().getColor(R.color.home_address_manager_color_bg));
            SpannableString str = new SpannableString("添加新地址");
            str.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.home_list_item_bg_color)), 0,
                    str.length(), 0);
            mAddAddressBtn.setText(str);
            mAddAddressBtn.setClickable(true);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        UTHelper.enterPage(this, "Page_ManagerAddress");
        // Reloading on every resume also refreshes the list after the user comes back from other
        // pages.
        fillData();
    }

    @Override protected void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mAddressBookAdapter = null;
    }

    private void toAddAddressPage(){
        Bundle  bundle=new Bundle();
        // The add page is opened with addressAutoFill set to false.
        bundle.putBoolean("addressAutoFill",false);

        // Request code 1112 must match the add branch in onActivityResult.
        Nav.from(this)
                .withExtras(bundle)
                .forResult(1112)
                .toUri("http://m.taobao.com/awp/mtb/location_component_addaddress.htm");
    }

    private void toEditAddressPage(DeliverAddressInfo deliverAddressInfo){
        if (deliverAddressInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The class loader is set so that the app's own DeliverAddressInfo class can be resolved
        // when the bundle is unparcelled.
        bundle.setClassLoader(HomeAddressBookActivity.class.getClassLoader());
        bundle.putSerializable("editAddressData", deliverAddressInfo);

        // Request code 1116 must match the edit branch in onActivityResult.
        Nav.from(this)
                .withExtras(bundle)
                .forResult(1116)
                .toUri("http://m.taobao.com/awp/mtb/location_component_editaddress.htm");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The back press is only logged; the base class still handles the item.
        if (itemId == android.R.id.home) {
            UTHelper.doClickEventProfiler(new String[] { "Back" });
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the known query parameters into the intent's extras under the keys onCreate reads,
     * keeping any extras already present. Empty values are skipped, so they never overwrite an
     * extra. Example: ?defaultAddressId=7&bizType=2 yields the string defaultAddressId 7 and the
     * int biztype 2.
     */
    public void handleAddressIntent(Intent pIntent) {
        try {
            HashMap<String, String> paramsMap = getParamFromUrlIntent(pIntent);
            if (paramsMap != null && paramsMap.size() > 0) {
                Bundle bundle = pIntent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // query parameter names are stored lower-cased
                String defaultAddressId = paramsMap.get("defaultaddressid");
                if (!TextUtils.isEmpty(defaultAddressId)) {
                    bundle.putString("defaultAddressId", defaultAddressId);
                }
                String defaultStoreId = paramsMap.get("defaultstoreid");
                if (!TextUtils.isEmpty(defaultStoreId)) {
                    bundle.putString("defaultStoreId", defaultStoreId);
                }
                String bookReturnFields = paramsMap.get("bookreturnfields");
                if (!TextUtils.isEmpty(bookReturnFields)) {
                    // Boolean.parseBoolean gives true only for true in any letter case; any other
                    // text stores false.
                    bundle.putBoolean("bookReturnFields", Boolean.parseBoolean(bookReturnFields));
                }
                String canSelect = paramsMap.get("canselect");
                if (!TextUtils.isEmpty(canSelect)) {
                    bundle.putString("canselect", canSelect);
                }
                String biztype=paramsMap.get("biztype");
                if (!TextUtils.isEmpty(biztype)) {
                    // A non-numeric biztype throws NumberFormatException, which the catch below
                    // swallows, so putExtras is skipped.
                    bundle.putInt("biztype", Integer.parseInt(biztype));
                }
                pIntent.putExtras(bundle);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Maps each lower-cased parameter name to its decoded value, and returns an empty map when the
     * intent has no data URI or parsing throws. Example: a=1&A=2 gives two names, and both are
     * stored under a, so the later one (2) wins. getQueryParameter returns the first value when a
     * name repeats.
     */
    public HashMap<String, String> getParamFromUrlIntent(Intent paramIntent) {
        HashMap<String, String> params = new HashMap<>();
        Uri uri = paramIntent.getData();
        if (uri == null) {
            return params;
        }
        try {
            Iterator<String> iterator = getQueryParameterNames(uri).iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                String lowerName = name.toLowerCase();
                String value = uri.getQueryParameter(name);
                params.put(lowerName, value);
            }
        } catch (Exception ignored) {
            return params;
        }
        return params;
    }

    // Collects the decoded parameter names of the URI's query string, in order
    private Set<String> getQueryParameterNames(Uri paramUri) {
        String query = paramUri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = next;
            if (next == -1) {
                end = query.length();
            }
            next = query.indexOf('=', start);
            // An '=' found beyond the current '&' belongs to a later segment, so the name stops at
            // the segment end.
            if ((next > end) || (next == -1)) {
                next = end;
            }
            String name = query.substring(start, next);
            names.add(Uri.decode(name));
            start = end + 1;
        } while (start < query.length());
        // LinkedHashSet keeps the first-seen order and stores a repeated name once; the wrapper
        // makes the result read-only.
        return Collections.unmodifiableSet(names);
    }
}
