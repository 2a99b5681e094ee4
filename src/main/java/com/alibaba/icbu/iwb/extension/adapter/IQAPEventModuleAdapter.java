package com.alibaba.icbu.iwb.extension.adapter;

import android.content.Context;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;

/**
 * Opens the urls that plugin pages ask the Weex event module to open.
 */
public interface IQAPEventModuleAdapter extends IEventModuleAdapter {

    void openURL(Context context, String url);
}
