/*
 * Parses an API response JSON string into public fields: the api name, its version, a success
 * flag, an error code and description taken from the "ret" array, and the optional "data" object.
 * parseResult reads the top-level fields and hands the ret strings to parserRet. parserRet splits
 * each "CODE::message" entry and picks the code and message by how many entries matched. Parse
 * failures are logged and reported, and the object is left marked unsuccessful.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mtopsdk.mtop.util.ErrorConstant;

public class ApiResponse {
	/**
	 * 返回成功
	 */
	public static final String SUCCESS = "SUCCESS";
	
	/**
	 * 返回失败
	 */
	public static final String FAIL = "FAIL";
	
	/**
	 * ret返回错误码标示KEY
	 */
	public static final String ERR_CODE = "ERR_CODE";
	
	static {
		ReportUtil.by(711759586);
	}
	
	/**
	 * 是否成功,由返回内容ret确定
	 */
	public boolean        success;
	
	/**
	 * 返回的错码
	 */
	public String         errCode = "" ;
	
	/**
	 * 返回的错误描述
	 */
	public String         errInfo = "" ;
	
	/**
	 * 返回的数据信息
	 */
	public JSONObject     data;	
	
	public String api;
	public String v;
	

	/**
	 * 解析ret时使用的键名
	 */
	public static final String KEY ="KEY";
    public static final String VALUE ="VALUE";

	
	/**
	 * "api", "v" and "ret" are required, so a missing one throws and resets success, errCode and
	 * errInfo; a missing "data" just leaves data null.
	 */
	public ApiResponse parseResult(String jsonStr){
    	TaoLog.Logv("TaoSdk.ImgPool","TTTTTTTT parseResult!");
    	success = false;
        try {
                JSONObject json = new JSONObject(jsonStr);
                api = json.getString("api");
                v = json.getString("v");
                
                JSONArray array = json.getJSONArray("ret");
                int len = array.length();
                List<String> vresult = new ArrayList<String>();
                for (int i=0;i<len;i++){
                	vresult.add(array.getString(i));
                }
                
                parserRet(vresult.toArray(new String[vresult.size()]));
                
                data   = json.optJSONObject("data");
        } catch (JSONException e) {
                e.printStackTrace(); 
                TBS.Adv.onCaughException(e);
                TBS.Ext.commitEvent(SDKConstants.ID_PAGE_JSON_EXCEPTION, jsonStr, e.toString());
                success = false;
                errCode = "";
                errInfo = "";
        }
        return this;
	}
	
    public void parserRet(String[] ret){
    	if (ret == null || ret.length <= 0) return;
    	
    	int len = ret.length;
    	List<Map<String, String>> lst = new ArrayList<Map<String, String>>();
    	for (int i=0;i<len;i++){
    		String s = ret[i];
    		// Entries without "::" are dropped, and only the first "::" splits, so "FAIL::a::b"
    		// gives key "FAIL" and value "a::b".
    		int pos = s.indexOf("::");
    		if (pos >= 0){
    			//符合格式
    			Map<String, String> map = new HashMap<String, String>();
    			String key = new String(s.substring(0, pos));
    			String value = new String(s.substring(pos+2));
    			map.put(KEY, key);
    			map.put(VALUE, value);
    			lst.add(map);
    		}
    	}

    	// With one entry, "SUCCESS::ok" sets success with errCode "SUCCESS", and any other key
    	// becomes the error code; with zero or more than two valid entries the fields keep their
    	// earlier values.
    	if (lst.size() == 1){
    		Map<String, String> map = lst.get(0);
    		if (SUCCESS.equals(map.get(KEY))){
    			success = true;
    			errCode = map.get(KEY);
    			errInfo = map.get(VALUE);
    		}else{
    			success = false;
    			errCode = map.get(KEY);
    			errInfo = map.get(VALUE);
    		}
    	}else if (lst.size() == 2){
    		Map<String, String> map = lst.get(0);
    		Map<String, String> mapTwo = lst.get(1);
    		// For "FAIL::reason" followed by "ERR_CODE::X", the code is X and the message is
    		// "reason"; otherwise the second entry supplies both.
    		if (FAIL.equals(map.get(KEY)) && ERR_CODE.equals(mapTwo.get(KEY))){
    			success = false;
    			errCode = mapTwo.get(VALUE);
    			errInfo = map.get(VALUE);
    		}else{
    			success = false;
    			errCode = mapTwo.get(KEY);
    			errInfo = mapTwo.get(VALUE);
    		}
    	}
    	
    	// Codes that the mtop SDK treats as system errors become "SYSTEM_ERROR", with the
    	// description looked up from the original code.
    	if (ErrorConstant.isSystemError(errCode)) {
    		errInfo = ErrorConstant.getErrInfoByErrorCode(errCode);
    		errCode = "SYSTEM_ERROR";
    	}
    }
}
