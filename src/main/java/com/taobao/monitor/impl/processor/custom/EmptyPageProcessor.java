/*
 * Provides a page processor that keeps no state and whose every callback returns at once. Page
 * lifecycle, render, input, sensor, battery, frame and stage events sent to it are dropped, and
 * its methods need no particular call order.
 */
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 所有回调均为空实现的页面处理器，子类只需重写需要的方法即可。
 */
public class EmptyPageProcessor extends BasePageProcessor{
    /**
     * Ignores the page and stores nothing; the base class no-argument constructor runs implicitly.
     */
    public EmptyPageProcessor(Page page) {
    }

    /**
     * Discards the flag as well, so a processor built this way behaves the same as one built with
     * the single-argument constructor.
     */
    public EmptyPageProcessor(Page page, boolean isTriggeredByOtherHandler){ }

    /**
     * This and the next two setup hooks do nothing, so no dispatcher, lifecycle watching or
     * procedure is created unless a subclass overrides them.
     */
    @Override
    public void initDispatcher() {

    }

    @Override
    public void watchLifecycle() {

    }

    @Override
    public void initProcedure() {

    }

    /**
     * Creation data and timestamps are accepted but not recorded, so no page timing is produced.
     */
    @Override
    public void processPageCreate(String classUrl, String codeUrl, Map<String, Object> params, long time) {

    }

    @Override
    public void processPageDestroy(long time) {

    }

    @Override
    public void processTriggeredPageVisible(Page page, long time) {

    }

    @Override
    public void processPageVisible(long time) {

    }

    @Override
    public void processPageDisappear(long time) {

    }

    @Override
    public void processPageAppear(long time) {

    }

    @Override
    public void processPageLoadError(int errorCode) {

    }

    @Override
    public void processPageCustomVisible(long time) {

    }

    @Override
    public void processPageInteractive(long time) {

    }

    @Override
    public void processPageRenderStart(long time) {

    }

    /**
     * Any percent value, including out-of-range ones, is ignored.
     */
    @Override
    public void processPageRenderPercent(float visibilityPercent, long time) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onImageStage(int millis) {

    }

    @Override
    public void onNetworkStage(int millis) {

    }

    @Override
    public void onPageClickTime(long time) {

    }

    @Override
    public void onPageNavStartTime(long time) {

    }

    @Override
    public void batteryChanged(float percent, int current, int temperature) {

    }

    /**
     * Frame statistics arrive with the time as a String rather than a long and are discarded.
     */
    @Override
    public void frameDataPerSecond(String time, int droppedCount, int droppedDuration, int frameCount, int droppedSum, int frameNeededSum, int firstScreenDroppedSum) {

    }

    /**
     * The state is declared non-null but is never read.
     */
    @Override
    public void screenChanged(@NonNull String screenState) {

    }

    @Override
    public void sensorUnRegister(String currentActivityName) {

    }

    @Override
    public void sensorRegister(String currentActivityName, int sensorType, long timestamp) {

    }

    @Override
    public void onKey(Activity activity, KeyEvent event, long time) {

    }

    @Override
    public void onTouch(Activity activity, int pointerId, float pressure, float touchMinor, long time) {

    }

    @Override
    public void onChanged(int callType, long time) {

    }

    /**
     * Name and value are discarded, so properties added here cannot be read back.
     */
    @Override
    public void addProperty(String name, Object value) {

    }

    @Override
    public void onStage(String stage, long timestamp) {

    }

    @Override
    public void onEvent(String currentPageName, Object args) {

    }
}
