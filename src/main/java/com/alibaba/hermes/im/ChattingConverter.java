package com.alibaba.hermes.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Converters of the chat screen's route parameters that are not plain copies of one query
 * parameter. ChattingActivityV2ParamWorker runs each after the plain parameters are read; a
 * non-empty result replaces the field's value.
 */
public final class ChattingConverter {

    private ChattingConverter() {
    }

    /**
     * The product id of a chat opened from a product page that passes the product as an extra
     * instead of a query parameter.
     */
    public static class ProductIdConverter {
        public Object convert(ChattingActivityV2 activity) {
            if (!TextUtils.isEmpty(activity.mProductId)) {
                return activity.mProductId;
            }
            Intent intent = activity.getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras == null) {
                return null;
            }
            Serializable product = extras.getSerializable("product_sourcing_sku_other_page");
            if (product instanceof ProductCommonInfo) {
                return ((ProductCommonInfo) product).productId;
            }
            return null;
        }
    }

    /**
     * The id of the content a voice or video call is about, given as "contentId" in the route.
     */
    public static class ContentIdConverter {
        public Object convert(ChattingActivityV2 activity) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return null;
            }
            Uri data = intent.getData();
            String contentId = data != null ? data.getQueryParameter("contentId") : null;
            if (TextUtils.isEmpty(contentId) && intent.getExtras() != null) {
                contentId = intent.getExtras().getString("contentId");
            }
            return contentId;
        }
    }

    /**
     * The map from the screen's source page to the name the tracking of calls reports as their
     * origin. The source page is reported under its own name; the map is never null, so lookups
     * of an unknown page give null.
     */
    public static class FromPageMapConverter {
        public Object convert(ChattingActivityV2 activity) {
            Map<String, String> fromPageMap = new HashMap<>();
            if (activity.mFromPageMap != null) {
                fromPageMap.putAll(activity.mFromPageMap);
            }
            String fromPage = activity.mFromPage;
            if (!TextUtils.isEmpty(fromPage) && !fromPageMap.containsKey(fromPage)) {
                fromPageMap.put(fromPage, fromPage);
            }
            return fromPageMap;
        }
    }
}
