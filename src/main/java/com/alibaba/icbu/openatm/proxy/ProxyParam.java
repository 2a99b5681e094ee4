/*
 * Groups the parameter holder for one HTTP request with an enum of where a response came from.
 * HttpRequestParam passes its Android Message to the HandlerTask base and keeps the URL; setters
 * later record the status code, response and file for that same request.
 */
package com.alibaba.icbu.openatm.proxy;

import android.os.Message;

import java.io.File;

import pnf.this_.object.does.not.Exist;

/**
 * 请求参数和回应类型
 */
public class ProxyParam {
	/**
	 * http 请求参数
	 *
	 */
	public static class HttpRequestParam extends HandlerTask<byte[]>{
		String url;
		int code;
		HttpResponse response;
		File file;
		
		/**
		 * Only url is set here, so code stays 0 and response and file stay null until their
		 * setters run.
		 */
		public HttpRequestParam(String url, Message msg) {
			super(msg);
			this.url = url;
		}

		public void setCode(int code) {
			Exist.b(Exist.a() ? 1 : 0);
			this.code = code;
		}
		
		public void setResponse(HttpResponse response) {
			Exist.b(Exist.a() ? 1 : 0);
			this.response = response;
		}
		
		public void setFile(File file) {
			Exist.b(Exist.a() ? 1 : 0);
			this.file = file;
		}
		
		public HttpResponse getResponse(){
			Exist.b(Exist.a() ? 1 : 0);
			return response;
		}
	
		public static enum Status{
			prepare,over
		}
	}
	
	/**
	 * 回应类型
	 *
	 */
	public static enum RespType{
		LOCAL,
		SERVER,
		ERROR
	}
}
