/*
 * Collects query parameters in a map that starts with "v" set to "*". generalRequestUrl appends
 * every pair to a given URL, and getSign passes the same map to TaoApiSign.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

// builds the http request url from the query params and signs them
public class ApiRequest {
	public HashMap<String, String> params;

	static {
		ReportUtil.by(-394389554);
	}

	public ApiRequest() {
		params = new HashMap<String, String>();
		params.put("v", "*");
	}

	/**
	 * Null keys or values are silently skipped, and a repeated key replaces the earlier value.
	 */
	public void addParams(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * A null or empty URL yields "". Parameters follow HashMap iteration order, so their order in
	 * the URL is not fixed.
	 */
	public String generalRequestUrl(String url) {
		if (null == url || url.length() <= 0) {
			return "";
		}

		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();

		// make sure the url has a path before the query
		String path = uri.getPath();
		if (path == null || path.length() == 0)
			builder.appendPath("");

		Object[] params_array = params.entrySet().toArray();
		for (int i = 0; i < params_array.length; i++) {
			builder = builder.appendQueryParameter(
					((Map.Entry<String, String>) params_array[i]).getKey(),
					((Map.Entry<String, String>) params_array[i]).getValue());
		}

		return builder.toString();
	}

	/**
	 * Signs the whole map, including "v" and every parameter added so far.
	 */
	public String getSign(String delimiter) {
		return TaoApiSign.getSign(params);
	}
}
