package com.alibaba.icbu.alisupplier.network.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum JDY_API{
	;
	public static final int HTTP = 0;
	public static final int HTTPS = 1;

	@Retention(RetentionPolicy.SOURCE)
	public @interface TYPE {
	}

	
	public int type;
    public String api;
    public String method;
    public Request.HttpMethod httpMethod;

    JDY_API(String api, String method, Request.HttpMethod httpMethod) {
        this.api = api;
        this.method = method;
        this.httpMethod = httpMethod;
		this.type = HTTP;
    }

	JDY_API(int type, String api, String method, Request.HttpMethod httpMethod) {
		this.api = api;
		this.method = method;
		this.httpMethod = httpMethod;
		this.type = type;
	}
}
