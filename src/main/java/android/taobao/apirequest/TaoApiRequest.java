package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.SDKConfig;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A gateway request with plain-text data parameters: the address carries them as one JSON
 * object in the "data" parameter, beside the query parameters.
 */
public class TaoApiRequest extends ApiRequest {
	private final Map<String, String> dataParams = new LinkedHashMap<String, String>();

	/** Gives the SDK the app's context when the app has not set one yet. */
	public static void init(Context context) {
		if (context != null && SDKConfig.getInstance().getGlobalContext() == null) {
			SDKConfig.getInstance().setGlobalContext(context);
		}
	}

	public void addDataParam(String key, String value) {
		if (key != null && value != null) {
			dataParams.put(key, value);
		}
	}

	@Override
	public String generalRequestUrl(String url) {
		if (!dataParams.isEmpty()) {
			JSONObject data = new JSONObject();
			for (Map.Entry<String, String> entry : dataParams.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
			addParams("data", data.toJSONString());
		}
		return super.generalRequestUrl(url);
	}
}
