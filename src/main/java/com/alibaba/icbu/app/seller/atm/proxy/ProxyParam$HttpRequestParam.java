/*
 * Carries the URL to request, with the callback Message passed to BaseProxyParam; the status code
 * and ProxyResponse are filled in later through the setters.
 */
package com.alibaba.icbu.app.seller.atm.proxy;

import android.os.Message;

public class ProxyParam$HttpRequestParam extends BaseProxyParam {
	String url;
	int statusCode;
	ProxyResponse response;

	public ProxyParam$HttpRequestParam(String url, Message callback) {
		super(callback);
		this.url = url;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponse(ProxyResponse response) {
		this.response = response;
	}

	public ProxyResponse getResponse() {
		return response;
	}
}
