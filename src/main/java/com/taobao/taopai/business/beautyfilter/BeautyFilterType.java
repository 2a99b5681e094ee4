package com.taobao.taopai.business.beautyfilter;

public class BeautyFilterType {
    public Object name;
    public Object type;
}
