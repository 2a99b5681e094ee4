/*
 * Sends Flutter page metrics and errors to native monitoring SDKs. Both metric methods follow one
 * sequence on an adapter from APMAdapterFactoryProxy: start it under the "pageLoad" type, mark one
 * stage stamped with SystemClock.uptimeMillis, attach string properties under the flutter_ keys
 * held in the static fields, then end it. reportBizError instead fills a BizErrorModule and hands
 * it to the BizErrorReporter singleton.
 */
package com.taobao.apm_uploader.apmreport;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

public  class ApmReport {

    static {
        ReportUtil.by(-411476120);
    }

    /**
     * Used both as the adapter type requested from the factory and as the name passed to onStart.
     */
    static String pageLoadType = "pageLoad";
    static String pageTimeStages = "flutter_pageTimeStages";
    static String pageNameKey = "flutter_pageName";
    static String firstLoadKey = "flutter_isFirstLoad";
    static String pageCountKey = "flutter_pageCount";
    static String interactionTimeKey = "flutter_interactionTime";
    static String firstFrameTimeKey = "flutter_firstFrameTime";
    static String scrollInfoStages = "flutter_scrollInfoStages";
    static String fpsAverageKey = "flutter_fpsAverage";
    static String slowTimeKey = "flutter_slowTime";
    static String scrollTimeKey = "flutter_scrollTime";

    public static void reportScroll(String pageName, String fpsAverage, int slowTime, int scrollTime){
        // An adapter is requested on every call and is ended before the method returns.
        IWXApmAdapter iwxApmAdapter = APMAdapterFactoryProxy.a().createApmAdapterByType(pageLoadType);
        iwxApmAdapter.onStart(pageLoadType);
        iwxApmAdapter.onStage(scrollInfoStages, SystemClock.uptimeMillis());
        iwxApmAdapter.addProperty(pageNameKey,pageName);
        iwxApmAdapter.addProperty(fpsAverageKey,fpsAverage);
        // Properties are passed as strings, so numbers go through Integer.toString, e.g. a
        // slowTime of 120 becomes "120"; the boolean flag likewise becomes "true" or "false".
        iwxApmAdapter.addProperty(slowTimeKey,Integer.toString(slowTime));
        iwxApmAdapter.addProperty(scrollTimeKey,Integer.toString(scrollTime));
        iwxApmAdapter.onEnd();
    }

    public static void reportPageTime(String pageName, int pageCount, boolean isFirstLoaded, int interactionTime, int firstFrameTime){
        IWXApmAdapter iwxApmAdapter = APMAdapterFactoryProxy.a().createApmAdapterByType(pageLoadType);
        iwxApmAdapter.onStart(pageLoadType);
        iwxApmAdapter.onStage(pageTimeStages, SystemClock.uptimeMillis());
        iwxApmAdapter.addProperty(pageNameKey,pageName);
        iwxApmAdapter.addProperty(firstLoadKey,Boolean.toString(isFirstLoaded));
        iwxApmAdapter.addProperty(pageCountKey,Integer.toString(pageCount));
        iwxApmAdapter.addProperty(interactionTimeKey,Integer.toString(interactionTime));
        iwxApmAdapter.addProperty(firstFrameTimeKey,Integer.toString(firstFrameTime));
        iwxApmAdapter.onEnd();
    }

    public static void reportBizError(Context context, String message, String pageName, String stackTrace, String bizType){
        BizErrorModule bizErrorModule = new BizErrorModule();
        // The Flutter fields map onto the module as error text to exceptionCode, page URL to
        // exceptionArg1 and stack to exceptionDetail; aggregationType is CONTENT for every report.
        bizErrorModule.aggregationType = AggregationType.CONTENT;
        bizErrorModule.businessType = bizType;
        bizErrorModule.exceptionCode = message;
        bizErrorModule.exceptionArg1 = pageName;
        bizErrorModule.exceptionDetail = stackTrace;
        // The same fixed value for every error report.
        bizErrorModule.exceptionVersion = "1.0.0.0";
        // Records the thread that called reportBizError, not the thread on which the Flutter error
        // was raised.
        bizErrorModule.thread = Thread.currentThread();

        BizErrorReporter.getInstance().send(context, bizErrorModule);
    }


}
