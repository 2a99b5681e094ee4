package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.intf.MtopSetting;

/**
 * Builds the address of a gateway (MTOP) call from its input object (API_NAME and VERSION
 * fields, the other fields as data) with the sid, ttid and extra parameters, on the base address
 * given or else the gateway address that MtopSetting names; parses the answer ({api, v, ret,
 * data}) into an ApiResult whose data is the output class read from the answer.
 */
public class MTOPConnectorHelper implements DLConnectorHelper {
	public static final String SUCCESS = "SUCCESS";
	private static final String RET_SEPARATOR = "::";

	public ApiProxy.DataStrConvertor mConvertor;

	protected Class<?> outDoClass;
	protected String baseUrl;
	protected Object inputObj;
	protected String api;
	protected String sid;
	protected String ttid;
	protected boolean machineCheck;
	protected Parameter param;
	protected Parameter excludeDataParam;

	public MTOPConnectorHelper(Class<?> outDoClass) {
		this(outDoClass, null);
	}

	public MTOPConnectorHelper(Class<?> outDoClass, String baseUrl) {
		this.outDoClass = outDoClass;
		this.baseUrl = baseUrl;
	}

	public void setInputObj(Object obj) {
		this.inputObj = obj;
	}

	public void updateSid(String sid) {
		this.sid = sid;
	}

	public void setCustomTtid(String ttid) {
		this.ttid = ttid;
	}

	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		this.mConvertor = convertor;
	}

	/** Kept for the TOP helper; gateway calls carry no client signature here. */
	public void setSign(boolean sign) {
	}

	public void setMachineCheck(boolean machineCheck) {
		this.machineCheck = machineCheck;
	}

	public boolean isMachineCheck() {
		return machineCheck;
	}

	/** Extra data parameters (paging and the like). */
	public void setParam(Parameter param) {
		this.param = param;
	}

	/** Extra query parameters that stay out of the data object. */
	public void setExcludeDataParam(Parameter excludeDataParam) {
		this.excludeDataParam = excludeDataParam;
	}

	public String getApi() {
		return api;
	}

	/** The request of the input object, before the data parameters are packed. */
	public MTaoApiRequest preProcess() {
		MTaoApiRequest request = ReflectUtil.convert(inputObj, true);
		Object apiName = ReflectUtil.getFieldValueByName("API_NAME", inputObj);
		if (apiName != null) {
			api = apiName.toString();
			request.addParams("api", api);
		}
		Object version = ReflectUtil.getFieldValueByName("VERSION", inputObj);
		if (version != null) {
			request.addParams("v", version.toString());
		}
		if (!TextUtils.isEmpty(sid)) {
			request.addParams("sid", sid);
		}
		if (!TextUtils.isEmpty(ttid)) {
			request.addParams("ttid", ttid);
		}
		if (param != null) {
			Uri uri = Uri.parse("?" + param.toString());
			for (String key : uri.getQueryParameterNames()) {
				request.addDataParam(key, JSON.toJSONString(uri.getQueryParameter(key)));
			}
		}
		if (excludeDataParam != null) {
			Uri uri = Uri.parse("?" + excludeDataParam.toString());
			for (String key : uri.getQueryParameterNames()) {
				request.addParams(key, uri.getQueryParameter(key));
			}
		}
		return request;
	}

	@Override
	public String getApiUrl() {
		MTaoApiRequest request = preProcess();
		request.setConvertor(mConvertor);
		request.processDataParam();
		String base = TextUtils.isEmpty(baseUrl) ? MtopSetting.getGatewayUrl() + "/" : baseUrl;
		return request.generalRequestUrl(base);
	}

	@Override
	public Object syncPaser(byte[] data) {
		return syncParser(data, outDoClass);
	}

	/**
	 * Reads the answer: resultCode 200 and the ret code split into errCode and errDescription
	 * ("SUCCESS::done"), with the answer read as outClass as data; -1000 for no or unreadable data.
	 */
	public ApiResult syncParser(byte[] data, Class<?> outClass) {
		if (data == null || data.length == 0) {
			return new ApiResult(-1000, "no data", null);
		}
		String text = new String(data, StandardCharsets.UTF_8);
		try {
			JSONObject json = JSON.parseObject(text);
			if (json == null) {
				return new ApiResult(-1000, "no data", null);
			}
			ApiResult result = new ApiResult(200, "OK", null);
			JSONArray ret = json.getJSONArray("ret");
			String first = ret == null || ret.isEmpty() ? null : ret.getString(0);
			if (first != null) {
				int pos = first.indexOf(RET_SEPARATOR);
				result.errCode = pos < 0 ? first : first.substring(0, pos);
				result.errDescription = pos < 0 ? "" : first.substring(pos + RET_SEPARATOR.length());
			}
			if (outClass != null) {
				result.data = JSON.parseObject(text, outClass);
			}
			return result;
		} catch (RuntimeException e) {
			return new ApiResult(-1000, "parse error: " + e.getMessage(), null);
		}
	}
}
