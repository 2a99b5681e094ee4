package com.taobao.taopai.stage;

public class DeviceImageHost {
    public Object matrix;
    public Object state;
}
