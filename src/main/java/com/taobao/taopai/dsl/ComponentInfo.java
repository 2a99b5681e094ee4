package com.taobao.taopai.dsl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** A view parsed from the DSL: its id, the view made, where it goes and how it answers events. */
public class ComponentInfo {
    public String id;
    public View view;
    public int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    public int posX;
    public int poxY;
    public List<ResponseInfo> responseInfos;

    /** What the component does when the message of the id comes: the action and the new style. */
    public static class ResponseInfo {
        public String id;
        public String action;
        public JSONObject styleInfo;
    }
}
