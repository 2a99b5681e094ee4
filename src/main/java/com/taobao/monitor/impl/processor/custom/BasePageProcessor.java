/*
 * Abstract base that declares every callback a page-measuring processor must implement: setup
 * hooks, timestamped page lifecycle points, render and visibility progress, and device signals
 * such as battery, frames, screen, sensors, keys and touches. It holds no state and fixes no call
 * order, so subclasses decide both.
 */
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Map;

/**
 * A processor of one page's measuring: it is told of the page's lifecycle, its render and visible
 * progress, and of the device events met while the page is shown.
 */
public abstract class BasePageProcessor {

    public abstract void initDispatcher();

    public abstract void watchLifecycle();

    public abstract void initProcedure();

    /**
     * Page creation brings the page's class and code URLs, free-form parameters and the creation
     * time.
     */
    public abstract void processPageCreate(String classUrl, String codeUrl, Map<String, Object> params, long time);

    public abstract void processPageDestroy(long time);

    /**
     * Unlike processPageVisible, this form also receives the Page for which visibility was
     * triggered.
     */
    public abstract void processTriggeredPageVisible(Page page, long time);

    public abstract void processPageVisible(long time);

    public abstract void processPageDisappear(long time);

    public abstract void processPageAppear(long time);

    /**
     * Only an error code is passed here, with no timestamp, unlike the other page events.
     */
    public abstract void processPageLoadError(int errorCode);

    public abstract void processPageCustomVisible(long time);

    public abstract void processPageInteractive(long time);

    public abstract void processPageRenderStart(long time);

    public abstract void processPageRenderPercent(float visibilityPercent, long time);

    public abstract void onLowMemory();

    public abstract void onImageStage(int millis);

    public abstract void onNetworkStage(int millis);

    public abstract void onPageClickTime(long time);

    public abstract void onPageNavStartTime(long time);

    public abstract void batteryChanged(float percent, int current, int temperature);

    /**
     * The frame figures arrive together with the time given as a string rather than a long.
     */
    public abstract void frameDataPerSecond(String time, int droppedCount, int droppedDuration, int frameCount,
            int droppedSum, int frameNeededSum, int firstScreenDroppedSum);

    public abstract void screenChanged(String screenState);

    public abstract void sensorUnRegister(String currentActivityName);

    public abstract void sensorRegister(String currentActivityName, int sensorType, long timestamp);

    public abstract void onKey(Activity activity, KeyEvent event, long time);

    public abstract void onTouch(Activity activity, int pointerId, float pressure, float touchMinor, long time);

    public abstract void onChanged(int callType, long time);

    /**
     * Attaches a named value with no timestamp.
     */
    public abstract void addProperty(String name, Object value);

    public abstract void onStage(String stage, long timestamp);

    public abstract void onEvent(String currentPageName, Object args);
}
