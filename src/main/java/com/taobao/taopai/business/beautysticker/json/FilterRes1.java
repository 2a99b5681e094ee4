package com.taobao.taopai.business.beautysticker.json;

public class FilterRes1 {
    public Object choosed;
    public boolean dir;
    public Object dirPath;
    public Object drawableId;
    public Object filterIndex;
    public Object id;
    public Object logo;
    public String name;
    public Object status;
    public Object tid;
    public Object zipUrl;
}
