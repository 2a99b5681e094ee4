package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.SDKConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs API requests (ApiConnector): synchronously on the calling thread, or on its own pool with
 * the end reported to an AsyncDataListener; cancels a running one by its ID.
 */
public class ApiRequestMgr {
	private static final ApiRequestMgr INSTANCE = new ApiRequestMgr();
	private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ApiRequest-" + THREAD_COUNT.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private volatile int connectTimeout = ApiConnector.DEFAULT_CONNECT_TIMEOUT;
	private volatile int retryInterval;
	private volatile int readTimeout = ApiConnector.DEFAULT_READ_TIMEOUT;

	private ApiRequestMgr() {
	}

	/** Gives the SDK the app's context when the app has not set one yet. */
	public void init(Context context) {
		if (context != null && SDKConfig.getInstance().getGlobalContext() == null) {
			SDKConfig.getInstance().setGlobalContext(context);
		}
	}

	/**
	 * Times (ms) of the requests made from now on: to connect, to wait before a retry, and to
	 * wait for the answer.
	 */
	public void setTimeout(int connectTimeout, int retryInterval, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.retryInterval = retryInterval;
		this.readTimeout = readTimeout;
	}

	int getConnectTimeout() {
		return connectTimeout;
	}

	int getRetryInterval() {
		return retryInterval;
	}

	int getReadTimeout() {
		return readTimeout;
	}

	public static ApiRequestMgr getInstance() {
		return INSTANCE;
	}

	/** Requests the address; the answer's bytes come back in the result. */
	public ApiResult syncConnect(String url, ApiProperty property) {
		return new ApiConnector(url, property, null).call();
	}

	/**
	 * Requests the helper's address and gives back what the helper parses from a 2xx answer, or
	 * the ApiResult of the failure. A parsed ApiResult gets the cache time of the answer and an ID
	 * to repeat the call with.
	 */
	public Object syncConnect(ConnectorHelper helper, ApiProperty property) {
		ApiResult raw = syncConnect(helper.getApiUrl(), property);
		if (!raw.isSuccess()) {
			return raw;
		}
		Object parsed = helper.syncPaser(raw.bytedata);
		if (parsed instanceof ApiResult) {
			ApiResult result = (ApiResult) parsed;
			result.expireTime = raw.expireTime;
			result.syncApiID = new ApiID();
		}
		return parsed;
	}

	/**
	 * Same as syncConnect(helper, property); answers are always waited for here, so there is
	 * nothing to fetch later.
	 */
	public Object syncConnectSuportFetchLater(ConnectorHelper helper, ApiProperty property) {
		return syncConnect(helper, property);
	}

	/**
	 * Requests the helper's address on the pool. The listener gets the ApiResult of the answer with
	 * what the helper parsed as its data (or the parsed ApiResult itself).
	 */
	public ApiID asyncConnect(final ConnectorHelper helper, final AsyncDataListener listener, ApiProperty property) {
		final ApiConnector connector = new ApiConnector(helper.getApiUrl(), property, listener);
		Future<ApiResult> future = executor.submit(() -> {
			ApiResult result = connector.call();
			if (result.isSuccess()) {
				Object parsed = helper.syncPaser(result.bytedata);
				if (parsed instanceof ApiResult) {
					result = (ApiResult) parsed;
				} else {
					result.data = parsed;
				}
			}
			if (listener != null && !connector.isCancelled()) {
				listener.onDataArrive(result);
			}
			return result;
		});
		return new ApiID(future, connector);
	}

	/** Requests the address on the pool; the result (with the answer's bytes) goes to the listener. */
	public ApiID asyncConnect(String url, final AsyncDataListener listener, ApiProperty property) {
		final ApiConnector connector = new ApiConnector(url, property, listener);
		Future<ApiResult> future = executor.submit(() -> {
			ApiResult result = connector.call();
			if (listener != null && !connector.isCancelled()) {
				listener.onDataArrive(result);
			}
			return result;
		});
		return new ApiID(future, connector);
	}

	/** Same as asyncConnect(url, listener, null): a GET without retries. */
	public ApiID asyncConnect(String url, AsyncDataListener listener) {
		return asyncConnect(url, listener, null);
	}

	/** Stops the request of the ID; its listener is not told. */
	public boolean cancelConnect(ApiID id) {
		return id != null && id.cancel();
	}
}
