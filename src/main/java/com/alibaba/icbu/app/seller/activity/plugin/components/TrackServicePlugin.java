/*
 * Passes tracking events from a WindVane web page to TBS analytics. Only the "doClicked" action is
 * handled, and only when the hosting context is an ActivityHybridCommon. The JSON params either
 * record a page enter through enterPage or record a button click. The method returns true once
 * both checks pass and false otherwise.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackServicePlugin extends WVApiPlugin {


    public TrackServicePlugin() {
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret = false;
        if ("doClicked".equals(action)) {
            if (mContext instanceof ActivityHybridCommon) {
                ActivityHybridCommon actContext = (ActivityHybridCommon) mContext;
                // This is set before parsing, so a call that passes the action and host checks
                // reports true even when the JSON then fails to parse.
                ret = true;
                Logger.d("TrackService.doClicked", params);
                try {
                    JSONObject jo = new JSONObject(params);
                    String type = jo.optString("type"); //pageEnter,clicked,
                    String pageName = jo.optString("pageName");
                    String controlName = jo.optString("controlName");
                    String args = jo.optString("args");

                    // optString returns "" for a missing key, so type is never null here. The type
                    // is matched case-insensitively, and an empty pageName or controlName records
                    // nothing.
                    if (type.equalsIgnoreCase("pageEnter") && !StringUtil.isEmpty(pageName)) {
                        enterPage(pageName);
                    } else if (type.equalsIgnoreCase("clicked")
                        && !StringUtil.isEmpty(controlName)) {
                        // With no args a plain page button click is logged. Otherwise an advanced
                        // control click is logged with CT.Button and the raw args string.
                        if (StringUtil.isEmpty(args)) {
                            TBS.Page.buttonClicked(controlName);
                        } else {
                            TBS.Adv.ctrlClicked(CT.Button, controlName, args);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed params the web side gets an error callback whose result is
                    // HY_PARAM_ERR.
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_PARAM_ERR");
                    callback.error(wvResult);
                }
            }
        }
        return ret;
    }

    /**
     * When the name is non-empty, it first leaves the page of that name and then enters it,
     * passing the same string for both enter arguments. The call from execute always passes a
     * non-empty name.
     */
    public void enterPage(String page) {
        if (!StringUtil.isEmpty(page)) {
            TBS.Page.leave(page);
        }
        TBS.Page.enterWithPageName(page, page);
    }
}
