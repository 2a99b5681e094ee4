/*
 * Adapts the FreeBlock engine interface to DinamicX without rendering anything. Each createView,
 * refreshView and asyncCreateView overload ends in noView, which reports a create-view failure to
 * FreeBlockTracker and yields null; asyncCreateView then passes that failure to the caller's
 * callback. Template calls go to the TemplateManager: downloadTemplates saves or fetches binaries,
 * loadTemplate copies a cached binary into the template, and alreadyLoaded asks the in-memory
 * cache. The register and dx methods only record what they are given in concurrent maps and a
 * copy-on-write list, and destroy clears only the event handler, the root-view lifecycles and the
 * timer listeners.
 */
package com.alibaba.intl.android.freeblock.engine.dinamic;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.abs.IDxEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;
import com.alibaba.intl.android.freeblock.template.TemplateManager;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRemoteTimeInterface;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.timer.DXTimerListener;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetRefreshOption;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The FreeBlock engine of DinamicX templates. It keeps the templates and everything the app
 * registers with it; the DinamicX render engine itself is not part of this build, so it makes no
 * views: a request for one is tracked as a failure and answered with none.
 */
public class DinamicEngine implements IDxEngine {

    private static final String ENGINE_NAME = "dinamicx_engine";

    private final Context mContext;
    private final String mModuleName;
    private final TemplateManager mTemplateManager;

    private EventHandler mEventHandler;
    private DXRemoteTimeInterface mRemoteTime;
    /**
     * The id-keyed registries keep one entry per id, so registering the same id again replaces the
     * earlier entry. ConcurrentHashMap rejects null values, so the dx registration methods drop
     * null arguments before putting them.
     */
    private final Map<Long, IDXDataParser> mDataParsers = new ConcurrentHashMap<>();
    private final Map<Long, IDXEventHandler> mEventHandlers = new ConcurrentHashMap<>();
    private final Map<Long, IDXBuilderWidgetNode> mWidgets = new ConcurrentHashMap<>();
    private final Map<Long, AKIBuilderAbility> mAtomicEvents = new ConcurrentHashMap<>();
    /**
     * Keyed by listener, so a listener registered again keeps only its latest timer id.
     */
    private final Map<DXTimerListener, Long> mTimerListeners = new ConcurrentHashMap<>();
    private final Map<DXRootView, DXRootView.DXRootViewLifeCycle> mLifeCycles = new ConcurrentHashMap<>();
    /**
     * Listeners are appended without a duplicate check, so one registered twice is held twice.
     */
    private final List<IDXNotificationListener> mNotificationListeners = new CopyOnWriteArrayList<>();

    public DinamicEngine(Context context, String moduleName) {
        mContext = context;
        mModuleName = moduleName;
        mTemplateManager = TemplateManager.getInstance(context);
    }

    public String getModuleName() {
        return mModuleName;
    }

    /**
     * builderAbility must not be null, since ConcurrentHashMap throws NullPointerException on a
     * null value and no check guards the put here.
     */
    public void registerAtomicEvent(long id, AKIBuilderAbility builderAbility) {
        mAtomicEvents.put(id, builderAbility);
    }

    @Override
    public String getEngineName() {
        return ENGINE_NAME;
    }

    /**
     * Reports the failure under the template's name, or under a null name when there is no
     * template, and returns null so createView can return the result directly.
     */
    private View noView(FreeBlockTemplate template) {
        FreeBlockTracker.trackCreateViewFailed(template != null ? template.name : null, "dx_render_engine_missing");
        return null;
    }

    @Override
    public View createView(Context context, FreeBlockTemplate template, String data, int widthMeasureSpec,
                           int heightMeasureSpec) {
        // A null string stays null; any other string is parsed with fastjson before the failure is
        // tracked, so malformed JSON throws from the parse and never reaches the tracker.
        return createView(context, template, data == null ? null : JSON.parseObject(data), widthMeasureSpec,
            heightMeasureSpec);
    }

    @Override
    public View createView(Context context, FreeBlockTemplate template, JSONObject data, int widthMeasureSpec,
                           int heightMeasureSpec) {
        // The data and the measure specs are not read, and the result is null for any input.
        return noView(template);
    }

    @Override
    public void refreshView(Context context, FreeBlockTemplate template, DXRootView cacheView, String data,
                            int widthMeasureSpec, int heightMeasureSpec) {
        refreshView(context, template, cacheView, data == null ? null : JSON.parseObject(data), widthMeasureSpec,
            heightMeasureSpec);
    }

    @Override
    public void refreshView(Context context, FreeBlockTemplate template, DXRootView view, JSONObject data,
                            int widthMeasureSpec, int heightMeasureSpec) {
        // The given view is left untouched; the call only tracks a create-view failure under the
        // template's name.
        noView(template);
    }

    @Override
    public void asyncCreateView(Context context, FreeBlockTemplate template, String data, int widthMeasureSpec,
                                int heightMeasureSpec, FreeBlockCallback callback) {
        asyncCreateView(context, template, data == null ? null : JSON.parseObject(data), widthMeasureSpec,
            heightMeasureSpec, callback);
    }

    @Override
    public void asyncCreateView(Context context, FreeBlockTemplate template, JSONObject data, int widthMeasureSpec,
                                int heightMeasureSpec, FreeBlockCallback callback) {
        // Runs synchronously on the calling thread: the failure is tracked once inside createView,
        // and then the callback, when given, gets onFailed with the template name before this
        // method returns.
        View view = createView(context, template, data, widthMeasureSpec, heightMeasureSpec);
        if (view == null && callback != null) {
            callback.onFailed(template != null ? template.name : null,
                new FreeBlockException("no DinamicX render engine"));
        }
    }

    @Override
    public void downloadTemplates(List<FreeBlockTemplate> templates) {
        // A null list is ignored; null templates and templates without a name are skipped one at a
        // time without stopping the loop.
        if (templates == null) {
            return;
        }
        for (FreeBlockTemplate template : templates) {
            if (template == null || !template.checkValid()) {
                continue;
            }
            // A template that carries its binary is stored directly. One without it is loaded
            // asynchronously with no callback, so the caller is not told when that load ends.
            if (template.hasTemplateBin()) {
                mTemplateManager.saveTemplate(template);
            } else {
                mTemplateManager.asyncLoadTemplate(template, null);
            }
        }
    }

    @Override
    public void loadTemplate(FreeBlockTemplate template) {
        // Only a valid template that lacks its binary is filled, and templateBin takes whatever
        // getTemplateBinFromCache returns, including on a cache miss.
        if (template != null && template.checkValid() && !template.hasTemplateBin()) {
            template.templateBin = mTemplateManager.getTemplateBinFromCache(template);
        }
    }

    @Override
    public boolean alreadyLoaded(FreeBlockTemplate template) {
        // Only the name is passed to the memory lookup, not the version, so the check is by name
        // alone.
        return template != null && template.checkValid()
            && mTemplateManager.getTemplateBinFromMem(template.name) != null;
    }

    @Override
    public void registerEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    @Override
    public void unregisterEventHandler() {
        mEventHandler = null;
    }

    @Override
    public void destroy() {
        // The data parsers, custom event handlers, widgets, atomic events, notification listeners
        // and remote-time hook stay registered after this.
        mEventHandler = null;
        mLifeCycles.clear();
        mTimerListeners.clear();
    }

    @Override
    public void dxRegisterDXRemoteTimeImpl(DXRemoteTimeInterface remoteTime) {
        mRemoteTime = remoteTime;
    }

    @Override
    public void dxRegisterDataParser(long id, IDXDataParser parser) {
        if (parser != null) {
            mDataParsers.put(id, parser);
        }
    }

    @Override
    public void dxRegisterCustomEventHandler(long id, IDXEventHandler handler) {
        if (handler != null) {
            mEventHandlers.put(id, handler);
        }
    }

    @Override
    public void dxUnRegisterCustomEventHandler() {
        mEventHandlers.clear();
    }

    @Override
    public void dxRegisterWidget(long id, IDXBuilderWidgetNode widgetNode) {
        if (widgetNode != null) {
            mWidgets.put(id, widgetNode);
        }
    }

    @Override
    public void dxRegisterNotificationListener(IDXNotificationListener listener) {
        if (listener != null) {
            mNotificationListeners.add(listener);
        }
    }

    @Override
    public void dxRegisterTimerListener(DXTimerListener timerListener, long timerId) {
        // A null listener is ignored; the map is keyed by the listener, so unregistering needs
        // that same object.
        if (timerListener != null) {
            mTimerListeners.put(timerListener, timerId);
        }
    }

    @Override
    public void dxUnRegisterTimerListener(DXTimerListener timerListener) {
        if (timerListener != null) {
            mTimerListeners.remove(timerListener);
        }
    }

    @Override
    public void dxRefreshTemplateWithNode(DXWidgetNode root, int triggerType, DXWidgetRefreshOption option) {
        // Without the render engine there is no rendered node tree to refresh.
    }

    @Override
    public void dxRegisterDXRootViewLifeCycle(DXRootView rootView, DXRootView.DXRootViewLifeCycle lifeCycle) {
        // Both arguments must be non-null to be stored; a later lifecycle for the same root view
        // replaces the earlier one.
        if (rootView != null && lifeCycle != null) {
            mLifeCycles.put(rootView, lifeCycle);
        }
    }

    @Override
    public void onRootViewAppear(DXRootView rootView) {
        // No DinamicX views are made, so none appears.
    }

    @Override
    public void onRootViewDisappear(DXRootView rootView) {
        // No DinamicX views are made, so none disappears.
    }
}
