/*
 * Common display result plus a shop rank number and rank picture.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 店铺API接口返回数据的拆解
 */
public class TPShopResult extends TPCommonResult{
    public String rankNum;  //自定义店铺等级类目
    public String rankPic;

    static {
        ReportUtil.by(577283567);
    }
}
