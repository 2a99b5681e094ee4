/*
 * Request id for a combined API call that collects the ids of its member requests, skipping
 * duplicates by equals, so cancelConnect can cancel each one through ApiRequestMgr.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Vector;
import java.util.concurrent.Future;

/**
 * 组合接口的请求ID
 */

public class CombineApiID extends ApiID {
	Vector<ApiID> idVector = new Vector<ApiID>();

	static {
		ReportUtil.by(885675311);
	}

	CombineApiID(Future<ApiResult> future, ApiConnector apiConnector) {
		super(future, apiConnector);
	}

	void add(ApiID id) {
		if (!idVector.contains(id)) {
			idVector.add(id);
		}
	}

	static boolean cancelConnect(CombineApiID comApiId) {
		boolean ret = true;
		int size = comApiId.idVector.size();
		for (int i = 0; i < size; i++) {
			final ApiID id = comApiId.idVector.elementAt(i);
			ApiRequestMgr.getInstance().cancelConnect(id);
		}
		// Always true, whatever the individual cancellations did.
		return ret;
	}

}
