package com.alibaba.icbu.alisupplier.network.net;

import android.os.Handler;

import java.util.Map;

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
	
}
