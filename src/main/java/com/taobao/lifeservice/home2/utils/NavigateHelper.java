/*
 * Opens pages, either by URI through Nav or by an explicit Intent, and closes address screens with
 * RESULT_OK and an Intent that carries a delivery address. Each result method stores the address
 * under its own bundle key ("address", "deliverAddress", "deliverEdit", "deliverManager",
 * "deliverSearch", "deliverMap"), so the caller that started the screen must read the key that
 * matches it. Two methods can instead split the address into separate string extras. A null
 * activity makes every method a no-op.
 */
package com.taobao.lifeservice.home2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

public class NavigateHelper {

    /**
     * 页面导航
     * @param context
     * @param url
     */
    public static void navigate2Url(Context context, String url) {
        // A null or empty url or a null context does nothing and raises no error.
        if (!TextUtils.isEmpty(url) && context != null) {
            Nav.from(context).toUri(url);
        }
    }

    /**
     * 页面导航
     * @param context
     * @param url
     */
    public static void navigate2UrlWithBundle(Context context, String url, Bundle bundle) {
        if (!TextUtils.isEmpty(url) && context != null) {
            // Same guard as navigate2Url; the bundle is attached as the extras of the Nav request.
            Nav.from(context).withExtras(bundle).toUri(url);
        }
    }

    /**
     * 页面跳转
     * @param activity
     * @param targetClass
     * @param bundle
     */
    public static void navigate2Act(Activity activity, Class targetClass, Bundle bundle) {
        // Opens the target class as an explicit Intent from this activity; the bundle is optional.
        if (activity != null && targetClass != null) {
            Intent i = new Intent(activity, targetClass);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            activity.startActivity(i);
        }
    }

    /**
     * 地址管理：地址列表页，点击一行返回到home结果数据
     * @param activity
     * @param addressInfo
     */
    public static void onResultToHomeAct(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        // Here "address" holds the whole serialized object, while in the split mode of
        // onAddDeliverAddressResult the same key holds only the address text.
        if (activity != null && addressInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", addressInfo);
            intent.putExtras(bundle);
            // setResult must come before finish so that the caller's onActivityResult receives
            // RESULT_OK with this Intent.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * 新增地址结果返回
     * @param activity
     * @param addressInfo
     * @param isSplit  数据时拆开单独使用 还是用整个序列化的对象。false 时用对象。
     */
    public static void onAddDeliverAddressResult(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean isSplit) {
        if (activity != null && addressInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // With isSplit false the whole object goes under "deliverAddress". With true, twelve
            // String extras are copied field by field, so the receiver can read them without the
            // ArriveAddressInfo class.
            if (!isSplit) {
                bundle.putSerializable("deliverAddress", addressInfo);
            } else {
                bundle.putString("id", addressInfo.id);
                bundle.putString("name", addressInfo.name);
                bundle.putString("address", addressInfo.address);
                bundle.putString("city", addressInfo.city);
                // Coordinates travel as Strings, as they are stored in ArriveAddressInfo.
                bundle.putString("lon", addressInfo.lon);
                bundle.putString("lat", addressInfo.lat);
                bundle.putString("tel", addressInfo.tel);
                bundle.putString("cityCode", addressInfo.cityCode);
                bundle.putString("addressid", addressInfo.addressid);
                bundle.putString("province", addressInfo.province);
                bundle.putString("area", addressInfo.area);
                bundle.putString("street", addressInfo.street);
            }
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void onEditDeliverAddressResult(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        // Only the activity is checked. A null addressInfo still finishes the screen with
        // RESULT_OK and a null "deliverEdit" extra.
        if (activity  != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("deliverEdit", addressInfo);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void onDeliverAddressManagerResult(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean isSplit) {
        if (activity  != null && addressInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Same split scheme and twelve string keys as onAddDeliverAddressResult; the unsplit
            // object goes under "deliverManager".
            if (!isSplit) {
                bundle.putSerializable("deliverManager", addressInfo);
            } else {
                bundle.putString("id", addressInfo.id);
                bundle.putString("name", addressInfo.name);
                bundle.putString("address", addressInfo.address);
                bundle.putString("city", addressInfo.city);
                bundle.putString("lon", addressInfo.lon);
                bundle.putString("lat", addressInfo.lat);
                bundle.putString("tel", addressInfo.tel);
                bundle.putString("cityCode", addressInfo.cityCode);
                bundle.putString("addressid", addressInfo.addressid);
                bundle.putString("province", addressInfo.province);
                bundle.putString("area", addressInfo.area);
                bundle.putString("street", addressInfo.street);
            }
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void onDeliverAddressSearchResult(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        if (activity  != null && addressInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The search screen returns under "deliverSearch"; a null address means the screen
            // stays open.
            bundle.putSerializable("deliverSearch", addressInfo);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void onDeliverAddressMapLocationResult(Activity activity, DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        if (activity  != null && addressInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The map-location screen returns under "deliverMap"; a null address means the screen
            // stays open.
            bundle.putSerializable("deliverMap", addressInfo);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
