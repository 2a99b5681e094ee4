package android.taobao.apirequest;

/**
 * Told of the progress and the end of one asynchronous API request (ApiRequestMgr).
 */
public interface AsyncDataListener {

	void onProgress(String desc, int received, int total);

	void onDataArrive(ApiResult result);
}
