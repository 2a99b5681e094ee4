/*
 * Handles the Flutter method "getCoupon". A JSON string with a "couponList" array is parsed off
 * the main thread into CartCouponInfo objects, converted to CouponItem, and passed in a Bundle to
 * the coupon list page, which is opened for result. The Dart reply waits in mResult until
 * onActivityResult sees REQUEST_CODE. It is then answered with a JSON object whose "collected"
 * array lists each returned coupon's spreadId, or with an empty string when the page did not close
 * with RESULT_OK.
 */
package com.alibaba.android.darkportal.router;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.router.pojo.CartCouponInfo;
import android.alibaba.products.overview.sdk.pojo.CouponItem;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.util.JsonMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class CouponRouterPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    /**
     * Only one coupon request is tracked at a time, and a later "getCoupon" call overwrites this
     * field.
     */
    private MethodChannel.Result mResult;



    private void routerJump(MethodCall methodCall, MethodChannel.Result result) {



        if (!(methodCall.arguments instanceof String)) {
            result.error("failed", "arguments is not a string", null);
            return;
        }

        if(getActivity() == null){
            result.error("failed", "activity is null", null);
            return;
        }

        // Stored before the async work starts so onActivityResult can answer once the page closes.
        // Parse failures go through the error callback instead.
        mResult = result;

        Async.on(() -> {
            String json =  (String)methodCall.arguments();

            ArrayList<CartCouponInfo> data = JsonMapper.json2pojoList(
                    json, CartCouponInfo.class,
                    "couponList");

            ArrayList<CouponItem> couponItems = new ArrayList();
            for (CartCouponInfo info: data) {
                couponItems.add(info.toCouponItem());
            }
            return couponItems;

        }).success(couponItems -> {

            Bundle bundle = new Bundle();
            // The coupon list travels under Intent.EXTRA_TEMPLATE, the same key onActivityResult
            // reads the selected items back from.
            bundle.putSerializable( Intent.EXTRA_TEMPLATE, couponItems);

            Router.getInstance().getRouteApi().jumpPageForResult(getActivity(),
                    "enalibaba://couponList",
                    bundle, REQUEST_CODE);

        }).error((e) -> {
            if (result != null) {
               result.error("failed", e.getMessage(), e);
            }

        }).fireAsync();

    }

    /**
     * Shared by jumpPageForResult and onActivityResult to recognise the coupon page's result.
     */
    private static final int REQUEST_CODE = 331;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                if (mResult != null) {
                    ArrayList<CouponItem> couponItems
                            = (ArrayList<CouponItem>)data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
                    ArrayList<Object> list = new ArrayList<>();

                    if (couponItems != null) {
                        for (CouponItem couponItem : couponItems) {
                            list.add(couponItem.spreadId);
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("collected",list);
                    mResult.success(jsonObject.toString());
                }
            }else{
                if (mResult != null) {
                    mResult.success("");
                }
            }
            // Cleared after both outcomes, so a later result with the same request code cannot
            // reply a second time.
            mResult = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("getCoupon")) {
            routerJump(methodCall, result);
            return true;
        }

        return false;
    }

    public CouponRouterPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }
}
