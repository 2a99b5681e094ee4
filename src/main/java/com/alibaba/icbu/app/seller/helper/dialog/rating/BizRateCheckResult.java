/*
 * Holds the business identity and interval settings for one rating check, built from a URI's query
 * parameters. parseBizRateCheckResult fills missing identity fields with empty strings and a
 * missing source with "poplayer". It keeps the default intervals unless inter, subInter or
 * disInter override them. It returns null for a null URI or on any other exception. getStoreName
 * joins three of the identity fields into one key.
 */
package com.alibaba.icbu.app.seller.helper.dialog.rating;

import android.net.Uri;
import android.text.TextUtils;

public class BizRateCheckResult {
    public String bizType;
    public String subBiz;
    public String productLine;
    public String bizName;
    public String pageName;
    public String source;
    /**
     * Defaults stay in place when the URI gives no override; the unit is left to callers.
     */
    public int normalInterval = 7;
    public int submitInterval = 30;
    public int dismissInterval = 30;

    public BizRateCheckResult(String bizType, String subBiz, String productLine, String bizName, String source) {
        this.bizType = bizType;
        this.subBiz = subBiz;
        this.productLine = productLine;
        this.bizName = bizName;
        this.source = source;
    }

    public static BizRateCheckResult parseBizRateCheckResult(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            String source = uri.getQueryParameter("source");
            String bizType = uri.getQueryParameter("bizType");
            String bizName = uri.getQueryParameter("bizName");
            String subBiz = uri.getQueryParameter("subBiz");
            String productLine = uri.getQueryParameter("productLine");

            if (TextUtils.isEmpty(source)) {
                source = "poplayer";
            }
            if (TextUtils.isEmpty(bizType)) {
                bizType = "";
            }
            if (TextUtils.isEmpty(subBiz)) {
                subBiz = "";
            }
            if (TextUtils.isEmpty(productLine)) {
                productLine = "";
            }
            if (TextUtils.isEmpty(bizName)) {
                bizName = "";
            }
            BizRateCheckResult result = new BizRateCheckResult(bizType, subBiz, productLine, bizName, source);
            String inter = uri.getQueryParameter("inter");
            String subInter = uri.getQueryParameter("subInter");
            String disInter = uri.getQueryParameter("disInter");
            // One try covers all three parses, so a bad value stops the ones after it. For
            // example, inter=x leaves all three defaults, while inter=5&subInter=x gives
            // normalInterval 5 and keeps the default 30 for the other two.
            try {
                // in case of modify the default values
                if (!TextUtils.isEmpty(inter)) {
                    result.normalInterval = Integer.parseInt(inter);
                }
                if (!TextUtils.isEmpty(subInter)) {
                    result.submitInterval = Integer.parseInt(subInter);
                }
                if (!TextUtils.isEmpty(disInter)) {
                    result.dismissInterval = Integer.parseInt(disInter);
                }
            } catch (NumberFormatException ignore) {
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public String getStoreName() {
        // Empty fields add nothing; for example, bizType "im", subBiz "" and productLine "pl" give
        // "impl".
        return bizType + subBiz + productLine;
    }
}
