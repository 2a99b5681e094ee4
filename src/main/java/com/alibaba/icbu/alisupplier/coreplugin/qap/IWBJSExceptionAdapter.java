/*
 * Reports Weex JavaScript exceptions to monitoring, tagged with details of the page that is
 * currently open. recordIWBInfo pushes one value onto each of four parallel static stacks, and
 * removeIWBInfo pops one from each. onJSException reads the top of every stack. Calls to record
 * and remove must be paired for each page, so the tops keep describing the same page. Empty values
 * are replaced with "unknown" so that every record call grows all four stacks by exactly one.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliweex.adapter.adapter.WXExceptionAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.Stack;

public class IWBJSExceptionAdapter extends WXExceptionAdapter {

    /**
     * Parallel stacks that hold one entry per recorded page. Index i of each stack belongs to the
     * same page, and it stays aligned only while every push and pop touches all four stacks.
     */
    public static Stack<String> PAGE_URL = new Stack<>();
    public static Stack<String> NAKED_URL = new Stack<>();
    public static Stack<String> QAP_VERSION = new Stack<>();
    public static Stack<String> QAP_KEY = new Stack<>();

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        // The base adapter's handling runs first, even when the exception is null and nothing is
        // tracked here.
        super.onJSException(exception);
        if(exception!=null){
            TrackMap trackMap = new TrackMap();
            // An empty stack is reported as "unknown", so an exception raised before any
            // recordIWBInfo call is still reported.
            trackMap.put("url", PAGE_URL.empty() ? "unknown" : PAGE_URL.peek());
            trackMap.put("version", QAP_VERSION.empty() ? "unknown" : QAP_VERSION.peek());
            trackMap.put("appKey", QAP_KEY.empty() ? "unknown" : QAP_KEY.peek());
            trackMap.put("nakedUrl", NAKED_URL.empty() ? "unknown" : NAKED_URL.peek());
            trackMap.put("exception", exception.toString());
            IcbuTrack.icbuMonitorTrack("JSException", trackMap);
            Log.e("IWBJSExceptionAdapter", "onJSException: " + exception.toString());
        }
    }

    /**
     * Pushes exactly one entry onto each stack, using "unknown" for null or empty input. For
     * example, ("", "p", null, "k") pushes "unknown", "p", "unknown" and "k", which keeps the four
     * depths equal.
     */
    public static void recordIWBInfo(String nakedUrl, String pageUrl,String qapVersion,String qapKey) {

        if(TextUtils.isEmpty(nakedUrl)){
            NAKED_URL.push("unknown");
        }else{
            NAKED_URL.push(nakedUrl);
        }

        if(TextUtils.isEmpty(pageUrl)){
            PAGE_URL.push("unknown");
        }else{
            PAGE_URL.push(pageUrl);
        }

        if(TextUtils.isEmpty(qapVersion)){
            QAP_VERSION.push("unknown");
        }else{
            QAP_VERSION.push(qapVersion);
        }

        if(TextUtils.isEmpty(qapKey)){
            QAP_KEY.push("unknown");
        }else{
            QAP_KEY.push(qapKey);
        }

    }

    /**
     * Pops the top of each stack when it has one. Calling it more often than recordIWBInfo leaves
     * the stacks empty and does nothing further, and later exceptions then report "unknown".
     */
    public static void removeIWBInfo() {
        if(!PAGE_URL.empty()){
            PAGE_URL.pop();
        }
        if(!NAKED_URL.empty()){
            NAKED_URL.pop();
        }
        if(!QAP_VERSION.empty()){
            QAP_VERSION.pop();
        }
        if(!QAP_KEY.empty()){
            QAP_KEY.pop();
        }
    }

}
