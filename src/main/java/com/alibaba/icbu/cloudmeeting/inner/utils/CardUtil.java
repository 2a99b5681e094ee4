/*
 * Builds card-page URL strings from fixed templates and opens the URL carried by a UI event. The
 * builders only fill String.format placeholders, so a null argument appears in the result as the
 * text "null".
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.nirvana.core.bus.route.Router;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

@Deprecated
public class CardUtil {

    public static final String CARD_TEMPLATE = "http://card.example/card?type=2010&from=%s&to=%s&source=%s&contentId=%s";
    public static final String CARD_TEMPLATE_2 = "http://card.example/card?type=%s&from=%s&to=%s&id=%s&showType=%s";
    public static final String CARD_TEMPLATE_3 = "http://card.example/card?%s";
    public static final String CARD_TEMPLATE_WORKSPACE = "http://card.example/card?";

    public static String buildCardUrl(String from, String to, String source, String contentId){
        return String.format(CARD_TEMPLATE, from, to, source, contentId);
    }

    public static String buildCardUrlForStick(String type,String from, String to, String id, String showType){
        return String.format(CARD_TEMPLATE_2, type,from, to, id,showType);
    }

    /**
     * Any value starting with "http" (which includes "https") is taken as a full URL and returned
     * unchanged; anything else, such as "a=1&b=2", is placed after the template's query mark.
     */
    public static String buildCardUrlWithParams(String param){
        if (param != null && param.startsWith("http")) {
            return param;
        }
        return String.format(CARD_TEMPLATE_3,param);
    }

    /**
     * Does nothing unless data[0] is a fastjson JSONObject holding an actionParams object with a
     * url key; the page opens with the application context, not an activity.
     */
    public static void navigate(FbEventData fbEventData) {
        Object[] data = fbEventData.data;
        if(data != null && data.length > 0){
            Object jsonOjb = data[0];
            if(jsonOjb instanceof JSONObject){
                JSONObject actionParams = ((JSONObject) jsonOjb).getJSONObject("actionParams");
                if(actionParams != null && actionParams.containsKey("url")){
                    Router.getInstance().getRouteApi().jumpPage(SourcingBase.getInstance().getApplicationContext(), actionParams.getString("url"));
                }
            }
        }
    }
}
