/*
 * Wraps one API request so it can be sent asynchronously, synchronously or retried. Each call
 * picks a connector helper: a TopConnectorHelper when the property's m_bTop is set, otherwise the
 * injected mych or a new MTOPConnectorHelper. It fills the helper with the input object and passes
 * the helper, or its URL, to ApiRequestMgr. Async calls attach a ProxyListener that either
 * schedules a retry through AsyncMtopTaskMgr or parses, caches and forwards the result to the
 * MultiTaskAsyncDataListener with apicontext. The returned ApiID carries the helper and property
 * so that retry and cancel can reuse them, while the listener and ch fields are replaced on every
 * call.
 */
package android.taobao.apirequest;

import android.os.Looper;
import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

public class ApiProxy implements IApiProxy {
	private static final String TAG = "ApiProxy";

	static {
		ReportUtil.by(-783994003);
		ReportUtil.by(-2109450204);
	}

	/**
	 * Only the context is stored, so apiMetaData stays null, isReadyToCall returns false and
	 * getInputDO and getBaseUrl return null.
	 */
	public ApiProxy(Object apicontext) {
		super();
		this.apicontext = apicontext;
	}

	/**
	 * apiName stays "", so the first call fills it from the class's simple name; the base URL
	 * comes from the global SDK configuration.
	 */
	public ApiProxy(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener) {
		super();
		this.apicontext = null;
		this.apiName = "";
		apiMetaData = new ApiMetaData();
		apiMetaData.inputDO = inputDO;
		apiMetaData.className = className;
		this.listener = listener;
		apiMetaData.baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
		apiMetaData.property = null;
		apiMetaData.convertor = null;
	}

	public ApiProxy(Object apicontext, String apiName) {
		super();
		this.apicontext = apicontext;
		this.apiName = apiName;
	}

	/**
	 * The listener is kept on the proxy itself, where ProxyListener reads it; everything else goes
	 * into apiMetaData.
	 */
	public ApiProxy(Object apicontext, String apiName, String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property,
			DataStrConvertor convertor) {
		super();
		this.apicontext = apicontext;
		this.apiName = apiName;
		apiMetaData = new ApiMetaData();
		apiMetaData.baseUrl = baseUrl;
		apiMetaData.inputDO = inputDO;
		apiMetaData.className = className;
		this.listener = listener;
		apiMetaData.property = property;
		apiMetaData.convertor = convertor;
	}

	MultiTaskAsyncDataListener getListener() {
		return listener;
	}

	/**
	 * A null check is needed because only the data-carrying constructors create apiMetaData.
	 */
	Object getInputDO() {
		return (apiMetaData != null) ? apiMetaData.inputDO : null;
	}

	String getBaseUrl() {
		return (apiMetaData != null) ? apiMetaData.baseUrl : null;
	}

	boolean isSuccess() {
		return success;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * This is true only when metadata exists and apiName, inputDO and className are all non-null;
	 * the field default "" counts as present.
	 */
	boolean isReadyToCall() {
		if (apiMetaData == null)
			return false;
		if (apiName != null && apiMetaData.inputDO != null
				&& apiMetaData.className != null) {
			return true;
		}
		else
			return false;
	}

	public void setApicontext(Object apicontext) {
		this.apicontext = apicontext;
	}

	/**
	 * Every async overload ends in the eight-argument asyncApiCall; missing arguments become a
	 * fresh ApiProperty or null.
	 */
	public ApiID asyncApiCall(String baseUrl, Object inputDO,
			Class<?> className, MultiTaskAsyncDataListener listener, String sid) {
		return asyncApiCall(baseUrl, inputDO, className, listener,
				new ApiProperty(), null, sid);
	}

	public ApiID asyncApiCall(String baseUrl, Object inputDO,
			Class<?> className, MultiTaskAsyncDataListener listener) {
		return asyncApiCall(baseUrl, inputDO, className, listener,
				new ApiProperty(), null);
	}

	public ApiID asyncApiCall(String baseUrl, Object inputDO,
			Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty property, DataStrConvertor convertor) {
		return asyncApiCall(baseUrl, inputDO, className, listener, property,
				convertor, null, null);
	}

	public ApiID asyncApiCall(String baseUrl, Object inputDO,
			Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty property, DataStrConvertor convertor, String sid) {
		return asyncApiCall(baseUrl, inputDO, className, listener, property,
				convertor, sid, null);
	}

	// @description:asynchronally call api
	private ApiID _asyncApiCall(String baseUrl, Object inputDO,
			Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty m_apiProperty, DataStrConvertor convertor, String sid,
			String ttid) {
		// If initialisation fails the caller receives null rather than an ApiID.
		if (TaoSDK.waitInit() == false) {
			return null;
		}

		if (m_apiProperty == null) {
			m_apiProperty = new ApiProperty();
		}

		this.listener = listener;
		// The derived name is later used as the label of the statistics event for API errors.
		if (apiName.equalsIgnoreCase("")) {
			apiName = className.getSimpleName();
		}
		MTOPConnectorHelper helper;
		// The TOP branch ignores sid, ttid and the machine-check setting; these are only applied
		// to MTOP helpers.
		if (m_apiProperty.m_bTop) {
			topConnectorHelp = new TopConnectorHelper(className, baseUrl);
			topConnectorHelp.setInputObj(inputDO);
			// Both branches force priority 1, overriding whatever the caller put in the property.
			m_apiProperty.m_priority = 1;
			if (convertor != null)
				topConnectorHelp.setConvertor(convertor);
			helper = topConnectorHelp;
		} else {
			// An injected helper is reused by every call, so its input object, ttid and sid are
			// overwritten each time.
			if (mych != null) {
				ch = mych;
			} else {
				ch = new MTOPConnectorHelper(className, baseUrl);
			}
			ch.setInputObj(inputDO);
			ch.setCustomTtid(ttid);
			if (!TextUtils.isEmpty(sid)) {
				ch.updateSid(sid);
			}
			m_apiProperty.m_priority = 1;
			if (convertor != null)
				ch.setConvertor(convertor);
			ch.setMachineCheck(m_apiProperty.getMachineCheck());
			helper = ch;
		}
		// The listener exists before the connection starts, but its ID and proxy are set only
		// after asyncConnect returns.
		ProxyListener listener1 = new ProxyListener(helper, m_apiProperty);
		ApiID id = ApiRequestMgr.getInstance().asyncConnect(
				helper.getApiUrl(), listener1, m_apiProperty);
		// The ID and the proxy are needed by the async-retry path in onDataArrive.
		listener1.setApiID(id);
		listener1.setProxy(this);
		// Storing the helper and property on the ID lets the retry methods rebuild the request
		// without this call's arguments.
		id.m_mtopConnectorHelper = helper;
		id.m_apiProperty = m_apiProperty;
		return id;
	}

	public ApiID asyncApiCall(final String baseUrl, final Object inputDO,
			final Class<?> className,
			final MultiTaskAsyncDataListener listener,
			final ApiProperty property, final DataStrConvertor convertor,
			final String sid, final String ttid) {
		// On the main thread before SDK init, the work is posted to Coordinator so waitInit does
		// not block that thread. The caller gets a new empty ApiID that is not tied to the request
		// started later.
		if (!TaoSDK.inited()
				&& Thread.currentThread().getId() == Looper
						.getMainLooper().getThread().getId()) {
			TaoLog.Loge("TaoSdk.ApiRequest",
					"asyncApiCall in main loop waiting for sdk init");
			Coordinator
					.a(new Coordinator.TaggedRunnable(
							"apiProxy asyncApiCall") {
						@Override
						public void run() {
							_asyncApiCall(baseUrl, inputDO, className,
									listener, property, convertor, sid, ttid);
						}
					});
			return new ApiID();
		} else {
			return _asyncApiCall(baseUrl, inputDO, className, listener,
					property, convertor, sid, ttid);
		}

	}

	/**
	 * The injected helper is picked up by later non-TOP calls instead of creating a new
	 * MTOPConnectorHelper.
	 */
	public void setMtopConnectHelper(MTOPConnectorHelper mych) {
		this.mych = mych;
	}

	// @description:retry asynchronally call api
	@Override
	public ApiID asyncRetryApiCall(ApiID id) {
		// The retry shares id.m_apiProperty with the first listener, so the asymtopRetryTime
		// counter and any taskId/async headers carry over between attempts.
		if (id != null && id.m_mtopConnectorHelper != null) {
			ProxyListener retryListener = new ProxyListener(
					id.m_mtopConnectorHelper, id.m_apiProperty);
			retryListener.setApiID(id);
			retryListener.setProxy(this);
			return ApiRequestMgr.getInstance().asyncConnect(
					id.m_mtopConnectorHelper.getApiUrl(),
					retryListener, id.m_apiProperty);
		}
		return null;
	}

	public ApiID asyncApiCall(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property) {
		// Passes a null baseUrl straight to the helper constructor.
		return asyncApiCall(null, inputDO, className, listener, property, null);
	}

	public ApiID asyncApiCall(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property,
			String ttid) {
		return asyncApiCall(null, inputDO, className, listener, property, null,
				null, ttid);
	}

	/**
	 * Delegates with a null baseUrl and a default ApiProperty.
	 */
	public ApiID asyncApiCall(Object obj, Class<?> className,
			MultiTaskAsyncDataListener listener) {
		return asyncApiCall(null, obj, className, listener);
	}

	// @description:cancel async task
	@Override
	public boolean cancelApiCall(ApiID id) {
		// Any queued async-retry task for this ID is dropped as well as the live connection.
		AsyncMtopTaskMgr.getInstance().removeTask(id.getTaskId());
		return ApiRequestMgr.getInstance().cancelConnect(id);
	}

	/**
	 * This only affects ch, the helper from the latest non-TOP call; before any such call it does
	 * nothing.
	 */
	void setExcludeDataParam(Parameter exParam) {
		if (ch != null) {
			ch.setExcludeDataParam(exParam);
		}
	}

	// @description:syncray call api
	public ApiResult syncApiCall(Object obj, Class<?> className) {
		return syncApiCall(null, obj, className, null, null, null);
	}

	public ApiResult syncApiCall(Object inputDO, Class<?> className,
			String sid) {
		return syncApiCall(null, inputDO, className, null, null, sid);
	}

	/**
	 * Mirrors the async path but runs on the caller's thread with no init wait. It returns null
	 * when syncConnect yields something other than an ApiResult.
	 */
	public ApiResult syncApiCall(String baseUrl, Object inputDO,
			Class<?> className, ApiProperty m_apiProperty,
			DataStrConvertor convertor, String sid) {
		if (m_apiProperty == null) {
			m_apiProperty = new ApiProperty();
		}
		if (apiName.equalsIgnoreCase("")) {
			apiName = className.getSimpleName();
		}

		Object o = null;
		ApiResult result = null;

		if (m_apiProperty.m_bTop) {
			topConnectorHelp = new TopConnectorHelper(className, baseUrl);
			topConnectorHelp.setInputObj(inputDO);
			m_apiProperty.m_priority = 1;
			if (convertor != null)
				topConnectorHelp.setConvertor(convertor);
			o = ApiRequestMgr.getInstance().syncConnect(topConnectorHelp,
					m_apiProperty);
			// The helper is attached to syncApiID so syncRetryApiCall can reuse its URL.
			if (o instanceof ApiResult) {
				result = (ApiResult) o;
				if (result.syncApiID != null) {
					result.syncApiID.m_mtopConnectorHelper = topConnectorHelp;
				}
			}

		} else {
			if (mych != null) {
				ch = mych;
			} else {
				ch = new MTOPConnectorHelper(className, baseUrl);
			}
			ch.setInputObj(inputDO);
			if (!TextUtils.isEmpty(sid)) {
				ch.updateSid(sid);
			}
			m_apiProperty.m_priority = 1;
			if (convertor != null)
				ch.setConvertor(convertor);
			o = ApiRequestMgr.getInstance().syncConnect(ch,
					m_apiProperty);
			if (o instanceof ApiResult) {
				result = (ApiResult) o;
				if (result.syncApiID != null) {
					result.syncApiID.m_mtopConnectorHelper = ch;
				}
			}
		}
		// The property is attached in both branches, once a result with an ID exists.
		if (result != null && result.syncApiID != null) {
			result.syncApiID.m_apiProperty = m_apiProperty;
		}

		return result;
	}

	// @description:syncray retry call
	public ApiResult syncRetryApiCall(ApiID id) {
		// Resends using only the stored helper's URL and the stored property.
		if (id != null) {
			return ApiRequestMgr.getInstance().syncConnect(
					id.m_mtopConnectorHelper.getApiUrl(), id.m_apiProperty);
		}
		return null;
	}

	/**
	 * Adds taskId and async headers to the stored property so the retried request names the
	 * pending task; clearAsyncHeaderParam removes them once a final result is handled.
	 */
	public void addTaskIdToHeader(ApiID id, AsyncMtopResult result) {
		if (id == null || id.m_apiProperty == null || result == null)
			return;
		if (id.m_apiProperty.getInputConnectionHeader() == null) {
			id.m_apiProperty.setInputConnectionHeader(new HashMap<String, String>());
		}
		id.m_apiProperty.getInputConnectionHeader().put("taskId",
				result.getTaskId());
		id.m_apiProperty.getInputConnectionHeader().put("async",
				"" + result.getAsync());
	}

	// @ ProxyListener
	class ProxyListener implements AsyncDataListener {
		/**
		 * m_ch parses raw bytes and supplies the URL for error logs; m_property is the same object
		 * as the ApiID's, so counters and headers persist across retries.
		 */
		MTOPConnectorHelper m_ch;
		ApiProperty m_property;
		ApiProxy proxy;
		ApiID apiID;

		static {
			ReportUtil.by(-530554837);
			ReportUtil.by(1125711937);
		}

		ProxyListener(MTOPConnectorHelper in_ch, ApiProperty in_property) {
			m_ch = in_ch;
			m_property = in_property;
		}

		public void setProxy(ApiProxy proxy) {
			this.proxy = proxy;
		}

		public void setApiID(ApiID id) {
			this.apiID = id;
		}

		public ApiID getApiID() {
			return this.apiID;
		}

		public ApiProxy getProxy() {
			return this.proxy;
		}

		@Override
		public void onProgress(String taskID, int recvSize, int totalSize) {
			// Reads the proxy's listener field, which holds the listener from the most recent
			// async call on this proxy.
			if (listener != null) {
				listener.onProgress(apicontext, taskID, recvSize, totalSize);
			}
		}

		private void clearAsyncHeaderParam(ApiProperty property) {
			if (property == null) {
				return;
			}
			Map<String, String> m = property.getInputConnectionHeader();
			if (m != null) {
				m.remove("taskId");
				m.remove("async");
			}
		}

		@Override
		public void onDataArrive(ApiResult result) {
			// A null result becomes a -1000 error, so the rest of the method always works on a
			// non-null result.
			if (result == null) {
				result = new ApiResult(-1000, "内部错：结果对象为空",
						null);
			}
			if (m_property == null) {
				m_property = new ApiProperty();
			}
			// Post-increment: retryTimes is the number of -8 responses already seen. Example: the
			// sixth consecutive -8 gets retryTimes 5 and ends as a -1000 error, so at most five
			// retries are scheduled.
			int retryTimes = m_property.asymtopRetryTime++;

			if (result.resultCode == -8) {
				if (retryTimes > 4) {
					result = new ApiResult(-1000,
							"内部错：重试超过最大次数", null);
				} else {
					final AsyncMtopResult asyncResult = result
							.getAsyncResult();
					// When it runs, the task either reports cancellation as a -1 result through
					// this listener, or adds the task headers and resends via asyncRetryApiCall.
					CancelableTask retryTask = new CancelableTask() {
						@Override
						public boolean call() {
							if (this.cancel) {
								ProxyListener.this.onDataArrive(new ApiResult(-1, "内部错：请求被取消",
										null));
							} else {
								if (proxy != null && apiID != null) {
									proxy.addTaskIdToHeader(apiID, asyncResult);
									proxy.asyncRetryApiCall(apiID);
								}
							}
							return false;
						}
					};
					// If the task is accepted, the method returns without notifying the listener;
					// the retry's own response arrives later. If it is refused, the result becomes
					// a -1000 error.
					if (AsyncMtopTaskMgr.getInstance().addTask(
							asyncResult.getTaskId(), retryTask,
							asyncResult.getTimeout())) {
						return;
					} else {
						result = new ApiResult(-1000,
								"内部错：异步化加入任务失败", null);
					}
				}
			}

			// The retry counter and async headers are reset so the next request that uses this
			// property starts clean.
			m_property.asymtopRetryTime = 0;
			clearAsyncHeaderParam(m_property);
			if (listener != null) {
				// Failed results reach the listener unparsed.
				if (result == null || !(result instanceof ApiResult)
						|| !result.isSuccess()) {
					listener.onDataArrive(apicontext, result);
					TaoLog.Logd(TAG,
							"Response obj is null or not instance of ApiResult");
				} else {
					// With no data yet, the raw bytes are parsed by the helper, and bytedata is
					// then cleared so the response bytes are not kept.
					if (result.data == null) {
						ApiResult apiResult = (ApiResult) m_ch
								.syncPaser(result.bytedata);

						result.bytedata = null;
						// success is only ever set to true here, never reset to false.
						if (m_property != null && apiResult.isApiSuccess()) {
							success = true;
							if (m_property.getCacheKey() != null) {
								// The cache uses the shorter expiry. Example: response 300 and
								// property 600 give 300.
								int cacheExipreTime = result.expireTime < (m_property.expireTime) ? result.expireTime
										: (m_property.expireTime);
								ApiCache.getInstance().setCacheData(
										m_property.getCacheKey(), apiResult,
										m_property.getCachePolicy(),
										m_property.getCacheStoragePolicy(),
										cacheExipreTime);
							}
						} else {
							// The error code, description and URL are logged and committed as a
							// statistics event under apiName.
							String errors = "Error Code," + apiResult.errCode
									+ ",DESC," + apiResult.errDescription;
							if (m_ch != null) {
								errors += ",URL," + m_ch.getApiUrl();
							}
							TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:"
									+ errors);
							TBS.Ext.commitEvent("Api_PersistStat", 17778,
									apiName, errors);
						}
						listener.onDataArrive(apicontext, apiResult);
					} else {
						// Results that already carry parsed data are forwarded unchanged.
						listener.onDataArrive(apicontext, result);
					}
				}
			}
		}
	}

	/**
	 * When non-null, it is installed on the chosen helper with setConvertor in both the async and
	 * sync paths.
	 */
	public interface DataStrConvertor {
		public String convert(String srcStr);
	}

	/**
	 * Holds constructor-supplied request data that is read only by the getters and isReadyToCall;
	 * the call methods use their own arguments instead.
	 */
	class ApiMetaData {
		Object inputDO;
		String baseUrl;
		Class<?> className;
		ApiProperty property;
		DataStrConvertor convertor;

		static {
			ReportUtil.by(907244722);
		}
	}

	private MultiTaskAsyncDataListener listener;
	String apiName = "";
	ApiMetaData apiMetaData = null;
	/**
	 * Set only by a successful parse in ProxyListener or by setSuccess.
	 */
	boolean success;
	Object apicontext;
	/**
	 * Last non-TOP helper used, read by setExcludeDataParam.
	 */
	MTOPConnectorHelper ch;
	/**
	 * An injected helper that takes precedence over a new MTOPConnectorHelper when non-null.
	 */
	MTOPConnectorHelper mych;
	TopConnectorHelper topConnectorHelp;
}
