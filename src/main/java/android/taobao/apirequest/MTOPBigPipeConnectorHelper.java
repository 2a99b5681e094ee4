package android.taobao.apirequest;

import android.net.Uri;
import android.text.TextUtils;

import mtopsdk.mtop.intf.MtopSetting;

/**
 * Builds the address of a big-pipe call, which carries several gateway apis at once: the apis
 * and other plain parameters come from the exclude-data parameters, beside the ttid and the time
 * stamp; each api is signed on its own, so the call itself is not.
 */
public class MTOPBigPipeConnectorHelper extends MTOPConnectorHelper {

	public MTOPBigPipeConnectorHelper(Class<?> outDoClass, String baseUrl) {
		super(outDoClass, baseUrl);
	}

	/** The address of the call at the given time stamp (seconds). */
	public String getApiUrlBigPipe(long timeStamp) {
		ApiRequest request = new ApiRequest();
		request.params.remove("v");
		if (excludeDataParam != null) {
			Uri uri = Uri.parse("?" + excludeDataParam.toString());
			for (String key : uri.getQueryParameterNames()) {
				request.addParams(key, uri.getQueryParameter(key));
			}
		}
		if (!TextUtils.isEmpty(ttid)) {
			request.addParams("ttid", ttid);
		}
		request.addParams("t", Long.toString(timeStamp));
		String base = TextUtils.isEmpty(baseUrl) ? MtopSetting.getGatewayUrl() + "/" : baseUrl;
		return request.generalRequestUrl(base);
	}
}
