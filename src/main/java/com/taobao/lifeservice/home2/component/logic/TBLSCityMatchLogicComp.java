/*
 * Decides whether the current delivery address's city code matches configured city-code prefixes,
 * then runs the yes or no branch. parseCompData fills an "anyone" list and an "except" list from
 * the JSON. isMatch tests the address city code against those prefixes. execute gets the address
 * through the delegate, calls isMatch, and hands control to the yes or no child component.
 */
package com.taobao.lifeservice.home2.component.logic;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TBLSCityMatchLogicComp extends TBLSLogicComp {
    /**
     * Stays null when "anyone" is missing or empty; when set, it takes precedence and the except
     * list is ignored.
     */
    private List<String> mAnyOneList = null;
    /**
     * Stays null when "except" is missing or empty; it is consulted only while the anyone list is
     * null.
     */
    private List<String> mExceptList = null;

    public void parseCompData(JSONObject data) {
        super.parseCompData(data);
        JSONArray list = data.optJSONArray("anyone");
        if (list != null && list.length() > 0) {
            mAnyOneList = new ArrayList<>(list.length());
            for (int i = 0; i < list.length(); i++) {
                try {
                    // toString turns numeric JSON entries into strings, so 330 and "330" give the
                    // same prefix.
                    String cityCode = list.get(i).toString();
                    mAnyOneList.add(cityCode);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        list = data.optJSONArray("except");
        if (list != null && list.length() > 0) {
            mExceptList = new ArrayList<>(list.length());
            for (int i = 0; i < list.length(); i++) {
                try {
                    String cityCode = list.get(i).toString();
                    mExceptList.add(cityCode);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares by prefix, not equality. A null address or city code gives false, and so does
     * having neither list. For example, with city code "330100", anyone ["33"] gives true, while
     * except ["33"] alone gives false and except ["31"] gives true.
     */
    public boolean isMatch(DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        String cityCode = addressInfo != null ? addressInfo.cityCode : null;
        if (cityCode == null) {
            return false;
        }
        boolean result = false;
        if (mAnyOneList != null) {
            for (String code : mAnyOneList) {
                if (code != null && cityCode.startsWith(code)) {
                    result = true;
                    break;
                }
            }
        } else if (mExceptList != null) {
            boolean except = false;
            for (String code : mExceptList) {
                if (code != null && cityCode.startsWith(code)) {
                    except = true;
                    break;
                }
            }
            if (!except) {
                result = true;
            }
        }
        return result;
    }

    public boolean execute() {
        super.execute();
        // super.execute has already fired tracking, so that happens even when the delegate is gone
        // and false is returned.
        if (eventDelegate.get() == null) return false;
        if (isMatch(eventDelegate.get().getAddressInfo())) {
            if (yesComp != null) {
                // The yes child's result becomes this component's result; on the no path the
                // child's result is ignored and false is returned.
                return yesComp.execute();
            }
            return true;
        } else {
            if (noComp != null) {
                noComp.execute();
            }
            return false;
        }
    }
}
