/*
 * Adds to IEngine overloads that take the data as an already parsed fastjson JSONObject instead of
 * text. It also adds registration calls that hand DinamicX data parsers, event handlers, widget
 * builders, notification and timer listeners, and remote time to the engine. Root views report
 * appearing and disappearing through the last two methods.
 */
package com.alibaba.intl.android.freeblock.engine.abs;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.taobao.android.dinamicx.DXRemoteTimeInterface;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.timer.DXTimerListener;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetRefreshOption;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The FreeBlock engine of DinamicX templates: views take their data as JSON objects, and the app
 * registers parsers, event handlers, widgets and listeners with it.
 */
public interface IDxEngine extends IEngine {

    /**
     * Same as IEngine's text form, but with parsed data; the two specs are Android MeasureSpec
     * values.
     */
    View createView(Context context, FreeBlockTemplate template, JSONObject data, int widthMeasureSpec,
                    int heightMeasureSpec);

    /**
     * The view, or the reason it failed, arrives through the callback's onSuccess or onFailed.
     */
    void asyncCreateView(Context context, FreeBlockTemplate template, JSONObject data, int widthMeasureSpec,
                         int heightMeasureSpec, FreeBlockCallback callback);

    /**
     * Binds new data to a root view made earlier instead of creating another one.
     */
    void refreshView(Context context, FreeBlockTemplate template, DXRootView view, JSONObject data,
                     int widthMeasureSpec, int heightMeasureSpec);

    void dxRegisterDXRemoteTimeImpl(DXRemoteTimeInterface remoteTime);

    /**
     * The parser is registered under a numeric id.
     */
    void dxRegisterDataParser(long id, IDXDataParser parser);

    /**
     * The handler is registered under a numeric id.
     */
    void dxRegisterCustomEventHandler(long id, IDXEventHandler handler);

    void dxUnRegisterCustomEventHandler();

    /**
     * The widget builder is registered under a numeric id.
     */
    void dxRegisterWidget(long id, IDXBuilderWidgetNode widgetNode);

    void dxRegisterNotificationListener(IDXNotificationListener listener);

    /**
     * The listener is registered under timerId and is removed by passing the same listener to
     * dxUnRegisterTimerListener.
     */
    void dxRegisterTimerListener(DXTimerListener timerListener, long timerId);

    void dxUnRegisterTimerListener(DXTimerListener timerListener);

    void dxRefreshTemplateWithNode(DXWidgetNode root, int triggerType, DXWidgetRefreshOption option);

    void dxRegisterDXRootViewLifeCycle(DXRootView rootView, DXRootView.DXRootViewLifeCycle lifeCycle);

    /**
     * Call this when the root view comes on screen, and onRootViewDisappear when it leaves.
     */
    void onRootViewAppear(DXRootView rootView);

    void onRootViewDisappear(DXRootView rootView);
}
