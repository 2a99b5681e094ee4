package com.taobao.taopai.dsl;

public class ComponentInfo {
    public Object height;
    public Object id;
    public Object posX;
    public Object poxY;
    public Object responseInfos;
    public boolean view;
    public Object width;

    public static class ResponseInfo {
        public Object action;
        public Object id;
        public Object styleInfo;
    }
}
