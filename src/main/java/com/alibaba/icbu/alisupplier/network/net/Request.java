package com.alibaba.icbu.alisupplier.network.net;

import android.os.Handler;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.android.base.FileItem;
import com.taobao.qianniu.android.base.HttpResponse;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于构建请求对象
 *
 */
public class Request {
	static final String LOG_TAG = "Request";
	public static enum HttpMethod {
	    GET,
	    POST
	}
	
    protected String url;
    protected Map<String, String> parameters;
    protected Map<String, String> headers;
    protected Map<String, String> extendheaders;
    protected HttpMethod httpMethod;
    
    /**
     * 请求结果回调的Handler
     */
    protected Handler callbackHandler;
    /**
     * 标志请求
     */
    protected Object requestFlag;

    /**
     * The client the request is made for: its timeouts apply.
     */
    protected TopAndroidClient client;

    /**
     * Receives the result of {@link #executeAsync()}.
     */
    protected Callback callback;

    /**
     * Files sent with the parameters as a multipart body; entries that are no FileItem are left
     * out.
     */
    protected Map<String, ?> attachments;

    /**
     * Called before each retry, to renew what the parameters carry.
     */
    protected WebUtils.RetryInterceptor retryInterceptor;

    /**
     * Result of a request.
     */
    public interface Callback {
        void onCompleted(Response response, Object requestFlag);
    }
    
	public Handler getCallbackHandler() {
		return callbackHandler;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}
	
	public Map<String, String> getParameters() {
		return parameters;
	}
	
	public Object getRequestFlag() {
		return requestFlag;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}
	
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	
	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}
	
	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
	
	public void setRequestFlag(Object requestFlag) {
		this.requestFlag = requestFlag;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Name of the call in monitoring; subclasses name their API.
	 */
	public String getMonitorArg() {
		return url;
	}

	/**
	 * Fills url, parameters, headers and method before the request is sent; subclasses build
	 * them here.
	 */
	public Request decorateBaseRequest() {
		return this;
	}

	/**
	 * Sends the request and reads the answer. A transport failure comes back as an error
	 * Response, after one retry.
	 */
	public Response execute() {
		decorateBaseRequest();
		int connectTimeout = client != null ? client.getConnectTimeout() : WebUtils.API_REQ_CONN_TIMEOUT;
		int readTimeout = client != null ? client.getReadTimeout() : WebUtils.API_REQ_READ_TIMEOUT;
		Map<String, String> params = parameters != null ? parameters : new HashMap<String, String>();
		Exception failure = null;
		for (int attempt = 0; attempt < 2; attempt++) {
			if (attempt > 0 && retryInterceptor != null) {
				retryInterceptor.intercept(params);
			}
			try {
				HttpResponse httpResponse;
				Map<String, FileItem> files = fileItems();
				if (!files.isEmpty()) {
					httpResponse = WebUtils.doUpload(url, params, headers, files, WebUtils.DEFAULT_CHARSET, connectTimeout, readTimeout);
				} else if (httpMethod == HttpMethod.GET) {
					httpResponse = WebUtils.doGet(url, params, headers, connectTimeout, readTimeout);
				} else {
					String query = WebUtils.buildQuery(params, WebUtils.DEFAULT_CHARSET);
					byte[] body = query == null ? new byte[0] : query.getBytes(WebUtils.DEFAULT_CHARSET);
					httpResponse = WebUtils.doPost(url, "application/x-www-form-urlencoded;charset=" + WebUtils.DEFAULT_CHARSET,
							headers, body, WebUtils.DEFAULT_CHARSET, connectTimeout, readTimeout, null);
				}
				return toResponse(httpResponse);
			} catch (Exception e) {
				failure = e;
				LogUtil.w(LOG_TAG, "request " + url + " failed: " + e);
			}
		}
		return Response.fromError(failure, null);
	}

	/**
	 * Runs {@link #execute()} off the calling thread and hands the result to the callback, on
	 * the callback handler when one is set.
	 */
	public void executeAsync() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = execute();
				final Callback cb = callback;
				if (cb == null) {
					return;
				}
				if (callbackHandler != null) {
					callbackHandler.post(new Runnable() {
						@Override
						public void run() {
							cb.onCompleted(response, requestFlag);
						}
					});
				} else {
					cb.onCompleted(response, requestFlag);
				}
			}
		}, "Request-" + getMonitorArg());
		thread.start();
	}

	private Map<String, FileItem> fileItems() {
		Map<String, FileItem> files = new HashMap<String, FileItem>();
		if (attachments != null) {
			for (Map.Entry<String, ?> entry : attachments.entrySet()) {
				if (entry.getValue() instanceof FileItem) {
					files.put(entry.getKey(), (FileItem) entry.getValue());
				}
			}
		}
		return files;
	}

	private Response toResponse(HttpResponse httpResponse) {
		String body = httpResponse.getBody();
		Response response;
		try {
			ApiError apiError = body == null || body.trim().startsWith("[") ? null : parseError(new JSONObject(body));
			response = apiError != null ? Response.fromError(null, apiError) : new Response(this, parseJson(body));
		} catch (JSONException e) {
			response = Response.fromError(e, null);
		}
		response.setContent(body);
		response.setHeaders(httpResponse.getHeaders());
		return response;
	}

	/**
	 * The error an answer of the platform carries under "error_response"; null when it carries
	 * none.
	 */
	public static ApiError parseError(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject error = json.optJSONObject("error_response");
		if (error == null) {
			return null;
		}
		ApiError apiError = new ApiError();
		apiError.setErrorCode(error.optString("code", null));
		apiError.setMsg(error.optString("msg", null));
		apiError.setSubCode(error.optString("sub_code", null));
		apiError.setSubMsg(error.optString("sub_msg", null));
		return apiError;
	}

	/**
	 * The JSON objects of an answer: the object itself, or each object of an array; empty when
	 * the text is no JSON.
	 */
	public static List<JSONObject> parseJson(String content) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (content == null) {
			return list;
		}
		String text = content.trim();
		try {
			if (text.startsWith("[")) {
				org.json.JSONArray array = new org.json.JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						list.add(item);
					}
				}
			} else if (text.startsWith("{")) {
				list.add(new JSONObject(text));
			}
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "not JSON: " + e.getMessage());
		}
		return list;
	}
}
