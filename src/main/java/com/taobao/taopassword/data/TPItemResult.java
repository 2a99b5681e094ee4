/*
 * Common display result plus the id of the item it refers to.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TPItemResult extends TPCommonResult{
    public String itemId;

    static {
        ReportUtil.by(-582943668);
    }
}
