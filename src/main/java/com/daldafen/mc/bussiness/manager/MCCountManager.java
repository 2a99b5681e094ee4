/*
 * Fetches message counts keyed by string from MCApi and reports each call's outcome to QnTrackUtil
 * under Page_Msg and count, then hands the result back unchanged.
 */
package com.daldafen.mc.bussiness.manager;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.mc.MCCount;
import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.daldafen.mc.api.MCApi;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.Map;

public class MCCountManager extends BaseManager {

    public APIResult<Map<String , MCCount>> requestMCCount(String accountId, int flag) {
        // flag is passed straight through to the API.
        APIResult<Map<String , MCCount>> result = MCApi.requestMCCount(accountId, flag);
        if (!result.isSuccess()) {
            // The reported failure code is picked in order: errorCode with the error string if
            // present, else subErrorCode with its own message, else "0" with the error string.
            if(!TextUtils.isEmpty(result.getErrorCode())) {
                QnTrackUtil.alermFail("Page_Msg", "count"
                        , String.valueOf(0)
                        , result.getErrorCode()
                        , result.getErrorString());
            }else if(!TextUtils.isEmpty(result.getSubErrorCode())){
                QnTrackUtil.alermFail("Page_Msg", "count"
                        , String.valueOf(0)
                        , result.getSubErrorCode()
                        , result.getSubErrorString());
            }else{
                QnTrackUtil.alermFail("Page_Msg", "count"
                        , String.valueOf(0)
                        , "0"
                        , result.getErrorString());
            }
        } else {
            QnTrackUtil.alermSuccess("Page_Msg", "count", String.valueOf(0));
        }
        return result;
    }

}
