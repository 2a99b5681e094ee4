/*
 * Serves two Flutter method-channel calls: opening a SKU edit page whose outcome is sent back
 * later, and firing a P4P click URL. showSkuEditPanel stores the caller's Result in a field and
 * routes to the SKU page with REQUEST_SKU. onActivityResult then answers that stored Result with a
 * map of productId, skuId and quantity strings, or with null. requestClickP4P builds the click
 * URL, sends a GET, logs a "P4PClick" event with status "1" or "0", and replies null.
 */
package com.alibaba.android.darkportal.biz;

import android.alibaba.support.util.P4PUrlBuilder;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.product.base.pojo.SkuUpdateInputModel;
import com.alibaba.android.intl.product.base.pojo.SkuUpdateOutputModel;
import com.alibaba.intl.android.network.HttpClient;
import com.alibaba.intl.android.network.http.io.ConnectUrl;
import com.alibaba.intl.android.network.util.StringUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DpBizPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    /**
     * Request code that ties the SKU page's result back to this plugin in onActivityResult.
     */
    private static final int REQUEST_SKU = 1993;
    /**
     * Reply handle kept until the SKU page returns; a second showSkuEditPanel call replaces the
     * first one's handle.
     */
    private MethodChannel.Result result;

    static {
        ReportUtil.by(1402920882);
    }

    public DpBizPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("showSkuEditPanel")) {
            // Stored before the page opens so onActivityResult has a handle to answer.
            this.result = result;
            showSkuEditPanel(call, result);
            return true;
        } else if (call.method.equals("requestClickP4P")) {
            requestClickP4P(call, result);
            return true;
        }

        // False means the method is not handled here, so other plugins can take it.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no stored Result, no SKU request was made through this plugin, so the result is
        // declined.
        if (result == null) {
            return false;
        }
        if (requestCode == REQUEST_SKU) {
            // Any exception while reading the result answers Flutter with null, and the request
            // code still counts as handled.
            try {
                if (resultCode == Activity.RESULT_OK) {
                    SkuUpdateOutputModel outputModel = (SkuUpdateOutputModel) data.getSerializableExtra("key_output_info");
                    Map map = new HashMap<>();
                    map.put("productId", outputModel.inputModel.productId);
                    // The numeric IDs go back as strings, the same form showSkuEditPanel reads
                    // them in.
                    map.put("skuId", String.valueOf(outputModel.newSkuId));
                    map.put("quantity", String.valueOf(outputModel.newQuantity));
                    result.success(map);
                } else {
                    // A cancelled or failed page, meaning any code other than RESULT_OK, answers
                    // null.
                    result.success(null);
                }
            } catch (Exception e) {
                result.success(null);

            }

            return true;
        }

        return false;
    }


    private void showSkuEditPanel(MethodCall call, MethodChannel.Result result) {

        if (call.arguments instanceof Map) {
            String productId = (String) ((Map) call.arguments).get("productId");
            String skuId = (String) ((Map) call.arguments).get("skuId");
            String quantity = (String) ((Map) call.arguments).get("quantity");

            SkuUpdateInputModel model = new SkuUpdateInputModel();
            model.productId = productId;
            // Arguments arrive as strings and are parsed, so "12" becomes 12L and a quantity of
            // "3" becomes 3.
            model.skuId = Long.valueOf(skuId);
            model.quantity = Integer.valueOf(quantity);

            Bundle extras = new Bundle();
            extras.putString("product_detail_type", "type_update_sku");
            extras.putSerializable("product_cart_info", model);
            // The reply is not sent here; it comes later through onActivityResult with code 1993.
            Router.getInstance().getRouteApi().jumpPageForResult(activity, "enalibaba://sku_buy_now", extras, REQUEST_SKU);
        }
    }

    private void requestClickP4P(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            String eurl = (String) ((Map) call.arguments).get("eurl");
            String pid = (String) ((Map) call.arguments).get("pid");
            // An empty or missing eurl replies null without any request or tracking event.
            if (TextUtils.isEmpty(eurl)) {
                result.success(null);
                return;
            }

            // The built URL is checked for emptiness again below before it is fetched.
            String url = P4PUrlBuilder.buildP4PUrl(eurl);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", url);
            map.put("pid", pid);
            try {
                if (StringUtil.isEmptyOrNull(url)) {
                    result.success(null);
                    return;
                }
                // The response body is not read; only whether the call throws decides between
                // status "1" and "0".
                HttpClient.get(ConnectUrl.build(url), "default");
                map.put("status", "1");
                MonitorTrackInterface.getInstance().sendCustomEvent("P4PClick", new TrackMap(map));

            } catch (Exception e) {
                // On failure the event carries status "0" plus the exception message, alongside
                // the url and pid.
                map.put("status", "0");
                map.put("errorMsg", e.getMessage());
                MonitorTrackInterface.getInstance().sendCustomEvent("P4PClick", new TrackMap(map));
                e.printStackTrace();
            }

        }
        result.success(null);
    }
}
