package android.taobao.apirequest;

/**
 * An object that makes API calls and can cancel or repeat one by its ID.
 */
public interface IApiProxy {

	boolean cancelApiCall(ApiID id);

	ApiID asyncRetryApiCall(ApiID id);
}
