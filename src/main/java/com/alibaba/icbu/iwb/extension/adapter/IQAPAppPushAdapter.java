package com.alibaba.icbu.iwb.extension.adapter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

/**
 * Lets the app take part when a plugin page is pushed: the container to use, the downgrades that
 * apply to the plugin, and what to do when the push fails.
 */
public interface IQAPAppPushAdapter {

    void onErrorWhenAppPush(Context context, QAPAppPageIntent qapAppPageIntent, String errorCode, String errorMsg);

    JSONArray getDowngradeInfo(QAPApp qapApp);

    Class<? extends Activity> getContainerClass(QAPApp qapApp);
}
