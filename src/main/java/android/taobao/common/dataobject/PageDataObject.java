/*
 * Holds one page of list results from a request: the item array, the total count, cache and timing
 * flags, and an error code that decides success.
 */
package android.taobao.common.dataobject;

import android.taobao.apirequest.ApiResult;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PageDataObject {

	/**
	 * 无效的分页大小。
	 */
	public final static int INVALID_PAGE_SIZE = -2;
	
	/**
	 * 返回结果数据总条目数量
	 */
    public int totalnum = -1;

	/**
	 * 是否为缓存数据
	 */
    public boolean isCached=false;

	/**
	 * 对通过网络请求返回的数据的处理总时间
	 */
    public int dealedTime=0;

	/**
	 * 条目数组
	 */
    public ItemDataObject data[]=null;
    
    /**
     * 错误码，为null或"SUCCESS"时表示请求成功
     */
    public String errorCode;
    
    /**
     * 错误提示字符串
     */
    public String errStr;

    public ApiResult result;

    static {
        ReportUtil.by(1328739579);
    }
    
    /**
     * Success when errorCode is null or exactly equals "SUCCESS" (case-sensitive); any other code,
     * such as "success", counts as a failure.
     */
    public boolean isSuccess(){
    	if(errorCode!=null) {
    		return TextUtils.equals(errorCode, "SUCCESS");
    	}
    	else return true;
    }
}
