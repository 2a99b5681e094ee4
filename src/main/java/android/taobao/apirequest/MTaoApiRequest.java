package android.taobao.apirequest;

import android.taobao.common.SDKConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A gateway (MTOP) request: query parameters (api, v, sid, ttid...) and data parameters, which
 * processDataParam packs into the "data" parameter as one JSON object (values are taken as
 * JSON text), passed through the convertor when one is set.
 */
public class MTaoApiRequest extends ApiRequest {
	public Map<String, String> dataParams = new LinkedHashMap<String, String>();
	private ApiProxy.DataStrConvertor mConvertor;

	public void addDataParam(String key, String jsonValue) {
		if (key != null && jsonValue != null) {
			dataParams.put(key, jsonValue);
		}
	}

	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		this.mConvertor = convertor;
	}

	/** Packs the data parameters into the "data" parameter. */
	public void processDataParam() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> entry : dataParams.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(com.alibaba.fastjson.JSON.toJSONString(entry.getKey())).append(':').append(entry.getValue());
		}
		sb.append('}');
		String data = sb.toString();
		if (mConvertor != null) {
			data = mConvertor.convert(data);
		}
		addParams("data", data);
	}

	/**
	 * Adds the system parameters of one api in a big-pipe call to its parameter map: the app key,
	 * the ttid, the time stamp (seconds) and, when the api needs the session, the ecode.
	 */
	public void addSysParamBigPipe(HashMap<String, String> map, long timeStamp, boolean needSid) {
		SDKConfig config = SDKConfig.getInstance();
		if (config.getGlobalAppkey() != null) {
			map.put("appKey", config.getGlobalAppkey());
		}
		if (config.getGlobalTtid() != null) {
			map.put("ttid", config.getGlobalTtid());
		}
		map.put("t", Long.toString(timeStamp));
		if (needSid) {
			IEcodeProvider provider = config.getGlobalIEcodeProvider();
			String ecode = provider == null ? null : provider.getEcode();
			if (ecode != null) {
				map.put("ecode", ecode);
			}
		}
	}

	/** The signature of one api's parameters in a big-pipe call to the given address. */
	public String doSign(String url, HashMap<String, String> map) {
		return android.taobao.util.TaoApiSign.getSign(map);
	}
}
