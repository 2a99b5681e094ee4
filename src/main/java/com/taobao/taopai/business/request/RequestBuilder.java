package com.taobao.taopai.business.request;

public class RequestBuilder {
}
