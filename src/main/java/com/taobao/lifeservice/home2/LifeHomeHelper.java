/*
 * Static helpers for the home screens. getUrl appends a delivery address to a page link as query
 * parameters. setLoadingVisibility shows or hides a loading overlay together with its touch
 * handling. setImageViewResource resolves an image either from a fixed key-to-drawable table or by
 * loading it. The table is built once in the static initializer and only read afterwards, so the
 * key constants act as image strings that never reach the loader.
 */
package com.taobao.lifeservice.home2;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.base.Constants;
import com.taobao.lifeservice.home2.utils.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class LifeHomeHelper {
    public static final String TAB_HOME_SELECTED_IMAGE_KEY = "TAB_HOME_SELECTED_IMAGE_KEY";
    public static final String TAB_HOME_UNSELECTED_IMAGE_KEY = "TAB_HOME_UNSELECTED_IMAGE_KEY";
    public static final String TAB_ORDER_SELECTED_IMAGE_KEY = "TAB_ORDER_SELECTED_IMAGE_KEY";
    public static final String TAB_ORDER_UNSELECTED_IMAGE_KEY = "TAB_ORDER_UNSELECTED_IMAGE_KEY";
    public static final String TAB_ME_SELECTED_IMAGE_KEY = "TAB_ME_SELECTED_IMAGE_KEY";
    public static final String TAB_ME_UNSELECTED_IMAGE_KEY = "TAB_ME_UNSELECTED_IMAGE_KEY";
    public static final String TAB_CART_SELECTED_IMAGE_KEY = "TAB_CART_SELECTED_IMAGE_KEY";
    public static final String TAB_CART_UNSELECTED_IMAGE_KEY = "TAB_CART_UNSELECTED_IMAGE_KEY";
    public static final String HEADER_BACK_ICON_KEY = "HEADER_BACK_ICON_KEY";
    public static final String HEADER_LOGO_KEY = "HEADER_LOGO_KEY";
    public static final String HEADER_SEARCH_KEY = "HEADER_SEARCH_KEY";
    public static final String HEADER_REFRESH_KEY = "HEADER_REFRESH_KEY";
    public static final String LOCATION_RIGHT_ICON_KEY = "LOCATION_RIGHT_ICON_KEY";
    public static final String FRESH_FRUIT_LOGO_KEY = "FRESH_FRUIT_LOGO_KEY";
    /**
     * Filled once at class load with 14 entries, one drawable per key constant; later code only
     * reads it.
     */
    private static HashMap<String, Integer> imageResourceMap;

    static{
        imageResourceMap = new HashMap<String, Integer>();
        imageResourceMap.put(TAB_HOME_SELECTED_IMAGE_KEY, R.drawable.home_tab_home_hl);
        imageResourceMap.put(TAB_HOME_UNSELECTED_IMAGE_KEY, R.drawable.home_tab_home_nor);
        imageResourceMap.put(TAB_ORDER_SELECTED_IMAGE_KEY, R.drawable.home_tab_order_hl);
        imageResourceMap.put(TAB_ORDER_UNSELECTED_IMAGE_KEY, R.drawable.home_tab_order_nor);
        imageResourceMap.put(TAB_ME_SELECTED_IMAGE_KEY, R.drawable.home_tab_me_hl);
        imageResourceMap.put(TAB_ME_UNSELECTED_IMAGE_KEY, R.drawable.home_tab_me_nor);
        imageResourceMap.put(TAB_CART_SELECTED_IMAGE_KEY, R.drawable.home_tab_cart_hl);
        imageResourceMap.put(TAB_CART_UNSELECTED_IMAGE_KEY, R.drawable.home_tab_cart_nor);

        imageResourceMap.put(HEADER_BACK_ICON_KEY, R.drawable.home_action_bar_back);
        imageResourceMap.put(HEADER_LOGO_KEY, R.drawable.logo);
        imageResourceMap.put(HEADER_SEARCH_KEY, R.drawable.search);
        imageResourceMap.put(HEADER_REFRESH_KEY, R.drawable.home_refresh_black);
        imageResourceMap.put(LOCATION_RIGHT_ICON_KEY,R.drawable.home_address_map_indicator);
        imageResourceMap.put(FRESH_FRUIT_LOGO_KEY, R.drawable.logo_freshfruit);
    }

    /**
     * 拼接http请求
     * @param link 地址
     * @param address 地址
     */
    public static String getUrl(String link, DeliverAddressProvider.ArriveAddressInfo address) {
        // With no address, the link comes back unchanged and no separator is added.
        if (address == null) {
            return link;
        }

        // The link is appended before parsing. It must be non-null here, because startsWith is
        // called on it next.
        StringBuffer sb = new StringBuffer();
        sb.append(link);
        try {
            String httpUrl = link;
            // A link without an "http" prefix, such as one starting with "//", gets "http:" only
            // so it can be parsed; the returned string keeps the link as given. Links starting
            // with "https" also pass this check and are parsed as they are.
            if (!link.startsWith("http")) {
                httpUrl = "http:" + link;
            }

            // Chooses the separator from the parsed query. A link with no query part gets "?",
            // giving "page?addressId=...", while "page?a=1" already has parameters and gets "&",
            // giving "page?a=1&addressId=...".
            sb.append(new URL(httpUrl).getQuery() == null ? "?" : "&");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A link that URL cannot parse is returned without any address parameters.
            return link;
        }

        // City and area names are URL-encoded; other values are appended as they are. An empty
        // field still adds its key, e.g. "cityCode=".
        // areaName uses name, then address, then empty.
        String url = sb.append("addressId=").append(TextUtils.isEmpty(address.addressid) ? "" : address.addressid)
                .append("&").append("poiId=").append(TextUtils.isEmpty(address.id) ? "" : address.id)
                .append("&").append("longitude=").append(TextUtils.isEmpty(address.lon) ? "" : address.lon).append("&")
                .append("latitude=").append(TextUtils.isEmpty(address.lat) ? "" : address.lat).append("&")
                .append("cityCode=").append(TextUtils.isEmpty(address.cityCode) ? "" : address.cityCode).append("&")
                .append("cityName=").append(TextUtils.isEmpty(address.city) ? "" : Uri.encode(address.city)).append("&")
                .append("areaName=").append(Uri.encode(TextUtils.isEmpty(address.name) ? (TextUtils.isEmpty(address.address) ? "" : address.address) : address.name)).toString();

        // The finished URL, address values included, is written to the debug log on every call
        // that gets this far.
        Log.d(Constants.HOME_LOG_TAG, url);

        return url;
    }

    public static void setLoadingVisibility(final View loadingView, int visibility) {
        if (loadingView != null) {
            // While visible, the overlay is made clickable and focusable so it takes taps and
            // focus itself instead of passing them to views under it. When hidden, it gives up
            // both. A null view is ignored.
            if (visibility == View.VISIBLE) {
                loadingView.setClickable(true);
                loadingView.setFocusable(true);
            }else{
                loadingView.setClickable(false);
                loadingView.setFocusable(false);
            }

            loadingView.setVisibility(visibility);
        }
    }


    public static void setImageViewResource(final ImageView view, String url) {
        if (view == null) {
            return;
        }
        // The string is first looked up as a key in imageResourceMap. Only when it is not a key is
        // it handed to ImageUtil as an image address.
        if (imageResourceMap.get(url) != null) {
            view.setImageResource(imageResourceMap.get(url));
        }else{
                // The drawable is set only in the success callback. The view keeps its current
                // image until a load succeeds, and this method does nothing on failure.
                ImageUtil.loadImage(url, new ImageUtil.LoadSuccessListener() {
                    @Override
                    public void onSuccess(BitmapDrawable bitmapDrawable) {
                        view.setImageDrawable(bitmapDrawable);
                    }
                });
        }
    }
}
