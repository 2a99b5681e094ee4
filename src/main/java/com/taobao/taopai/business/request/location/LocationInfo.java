package com.taobao.taopai.business.request.location;

public class LocationInfo {
    public Object address;
    public Object id;
    public Object name;
}
