package android.taobao.apirequest;

/**
 * Told of the progress and the end of API calls made through an ApiProxy; ref is the proxy's
 * context object, so one listener can serve several calls.
 */
public interface MultiTaskAsyncDataListener {

	void onProgress(Object ref, String desc, int received, int total);

	void onDataArrive(Object ref, ApiResult result);
}
