/*
 * Reports API results that arrived but carry a business error: when isSuccess() holds and
 * isApiSuccess() does not, the description and URL are joined and committed as a tracking event
 * keyed by the error code.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

public class ApiResMonitor {
	
	static {
		ReportUtil.by(103024379);
	}
	
	// 以这些错误码开头的结果不上报
	static String[] ignoreErro = {
		"ALREADY_COLLECT",
		"ER_PARAM_DEVICE_ID",
		"ER_BIZ_BIND_USER_WITHOUT_USERINFO",
		"ERR_SID_INVALID",
		"ERRCODE_AUTH_REJECT",
		"ERRCODE_NOTIFY_TOO_MANY",
		"ERROR_PARAM_DEVICE_ID",
		"FAIL::登录失败",    //登录失败
		"INVALID_TOKEN",
		"NO_RATES",
		"PUSH_TOKEN_CHECK_INVALID"
	};
	
    static void report(ApiResult res, String url) {
    	if(res != null && url != null && res.errCode != null) {
    		if(res.isSuccess() && !res.isApiSuccess()) {
    			for(int i = 0 ; i < ignoreErro.length; i++){
    				// Prefix match, so any error code starting with a listed entry is skipped.
    				if(res.errCode.startsWith(ignoreErro[i]))
    					return;
    			}
    			// 错误描述与请求参数,以逗号隔开
        		String param = res.getDescription() + "," + url ;
        		TBS.Ext.commitEvent("Page_ImgStat", SDKConstants.ID_PAGE_APROXY_ERROR, res.errCode, param) ;
    		}
    	}
    }
}
