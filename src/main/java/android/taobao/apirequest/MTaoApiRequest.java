package android.taobao.apirequest;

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
}
