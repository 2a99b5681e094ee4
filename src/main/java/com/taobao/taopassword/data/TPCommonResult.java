/*
 * Adds display fields to the base result: texts, action link, picture and validity date; item and
 * shop results extend it.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TPCommonResult extends TPResult{
    public String title;
    public String subTitle;
    public String text;
    public String actionText;
    public String actionUrl;
    public String picUrl;
    public String validDate;

    static {
        ReportUtil.by(-2079765980);
    }
}
