/*
 * Acts as a per-module front end that sends template download, view creation and refresh to one of
 * two engines. These are kept in a map under "vv_engine" and "dinamicx_engine". The String-data
 * methods pick an engine by template type through chooseEngine. The JSONObject methods always use
 * the DX engine through IDxEngine. View work uses the attached Activity as its Context when one is
 * set, and otherwise the constructor's Context. Event handlers are registered once and passed to
 * both engines. The dx* methods forward DX registrations and do nothing when the DX entry is
 * absent or is not an IDxEngine.
 */
package com.alibaba.intl.android.freeblock.engine;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.abs.IDxEngine;
import com.alibaba.intl.android.freeblock.engine.abs.IEngine;
import com.alibaba.intl.android.freeblock.engine.dinamic.DinamicEngine;
import com.alibaba.intl.android.freeblock.engine.vv.VvEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;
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
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeBlockEngine {

    private static final String TAG = "FreeBlockEngine";

    /**
     * The constructor fills both keys, and saveTemplates and registerAtomicEvent look them up by
     * these exact strings.
     */
    private HashMap<String, IEngine> mViewEngines = new HashMap<>();

    private Context mContext;

    private String mEngineModuleName;

    private Activity mCurrentActivity;

    private Object mPageHolder;

    private EventHandler mEventHandler;

    public FreeBlockEngine(Context context, String engineModuleName) {
        mContext = context;
        mEngineModuleName = engineModuleName;
        mViewEngines.put("vv_engine", new VvEngine(mContext, mEngineModuleName));

        //DX引擎
        mViewEngines.put("dinamicx_engine", new DinamicEngine(mContext, mEngineModuleName));
    }

    public synchronized void bindPage(Object object){
        // Stored only for getPageHolder; clear resets it to null.
        mPageHolder = object;
    }

    public Object getPageHolder(){return mPageHolder;}

    public String getEngineModuleName() {
        return mEngineModuleName;
    }

    /**
     * 模板无效时返回 null，DX 模板用 DX 引擎，其余用 vv 引擎
     */
    private IEngine chooseEngine(FreeBlockTemplate template) {
        // Invalid templates get null, which callers treat as "no_engine_support".
        if (template == null || !template.checkValid()) {
            return null;
        }
        if (template.isDinamicXTemplate()) {
            return mViewEngines.get("dinamicx_engine");
        } else {
            return mViewEngines.get("vv_engine");
        }
    }

    /**
     * 绑定当前 Activity，创建和刷新 view 时优先使用它作为 Context
     *
     * @param activity
     */
    public void attachCurrentActivity(Activity activity) {
        mCurrentActivity = activity;

    }

    /**
     * 只注册一次，已注册时忽略
     */
    public synchronized void registerEventHandler(EventHandler eventHandler) {
        // A second handler is ignored while one is set. Only unregisterEventHandler clears the
        // slot so a new one can be accepted.
        if (eventHandler != null && mEventHandler == null) {
            mEventHandler = eventHandler;
            for (Map.Entry<String , IEngine> entry : mViewEngines.entrySet()) {
                entry.getValue().registerEventHandler(eventHandler);
            }
        }
    }

    /**
     * 专门给 DX 用的注册功能
     */
    public synchronized void registerAtomicEvent(long id, AKIBuilderAbility builderAbility) {
        if(builderAbility == null){
            return;
        }
        IEngine engine = mViewEngines.get("dinamicx_engine");
        // The instanceof check stops a DX map entry of another type from causing a
        // ClassCastException.
        if(engine instanceof DinamicEngine){
            ((DinamicEngine) engine).registerAtomicEvent(id , builderAbility);
        }

    }

    public synchronized void unregisterEventHandler() {
        // Resetting the field first lets the next registerEventHandler call go through.
        mEventHandler = null;
        for (Map.Entry<String , IEngine> entry : mViewEngines.entrySet()) {
            entry.getValue().unregisterEventHandler();
        }
    }

    public void clear() {
        // Removes this engine through FreeBlock and drops the page holder; the child engines are
        // not destroyed here, destroy does that.
        FreeBlock.removeEngine(this);
        mPageHolder = null;
    }

    /**
     * 按模板类型分给 vv 和 DX 引擎下载
     *
     * @param templateBiz
     */
    public void saveTemplates(List<FreeBlockTemplate> templateBiz) {
        if (templateBiz != null) {
            List<FreeBlockTemplate> vvList = new ArrayList<>();
            List<FreeBlockTemplate> dxList = new ArrayList<>();
            // Example: [dxTemplate, null, vvTemplate] gives dxList=[dxTemplate] and
            // vvList=[vvTemplate]. Null and invalid items are dropped.
            for (FreeBlockTemplate item : templateBiz) {
                if (item == null || !item.checkValid()) {
                    continue;
                }
                if (item.isDinamicXTemplate()) {
                    dxList.add(item);
                } else {
                    vvList.add(item);
                }
            }
            // Both engines are always called, even with an empty list. A null list skips both
            // calls.
            mViewEngines.get("vv_engine").downloadTemplates(vvList);
            mViewEngines.get("dinamicx_engine").downloadTemplates(dxList);
        }
    }

    @Deprecated
    public void refreshView(FreeBlockTemplate templateBiz, DXRootView view, String data, int width, int height) {
        if (templateBiz == null || !templateBiz.checkValid()) {
            // Unlike createView, which returns null, an invalid template here throws.
            throw new IllegalArgumentException("template is null or not valid!!!");
        }

        IEngine engine = chooseEngine(templateBiz);
        if (engine == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_engine_support");
            return;
        }

        // The Activity is preferred over the stored Context while one is attached.
        engine.refreshView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, view, data, width, height);
    }

    @Deprecated
    public FreeBlockView createView(FreeBlockTemplate templateBiz, String data) {
        // Width and height come from DXScreenTool's default measure specs.
        return createView(templateBiz, data, DXScreenTool.getDefaultWidthSpec(), DXScreenTool.getDefaultHeightSpec());
    }

    @Deprecated
    public FreeBlockView createView(FreeBlockTemplate templateBiz, String data, int width, int height) {
        if (templateBiz == null || !templateBiz.checkValid()) {
            return null;
        }

        IEngine engine = chooseEngine(templateBiz);
        if (engine == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_engine_support");
            return null;
        }

        View view = engine.createView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, data, width, height);
        // Reports separately from the missing-engine case, so the two failure reasons stay
        // distinct in tracking.
        if (view == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "engine_cant_create_view");
            return null;
        }

        // Only the view field is filled here.
        FreeBlockView result = new FreeBlockView();
        result.view = view;
        return result;
    }

    /**
     * 异步创建 view，结果通过 callback 返回
     */
    @Deprecated
    public void asyncCreateView(FreeBlockTemplate templateBiz, String data, FreeBlockCallback callback) {
        asyncCreateView(templateBiz, data, DXScreenTool.getDefaultWidthSpec(), DXScreenTool.getDefaultHeightSpec(), callback);
    }

    @Deprecated
    public void asyncCreateView(FreeBlockTemplate templateBiz, String data, int width, int height, FreeBlockCallback callback) {
        if (templateBiz == null || !templateBiz.checkValid()) {
            // Throws for an invalid template, as the sync refreshView does.
            throw new IllegalArgumentException("template is null or not valid!!!");
        }

        IEngine engine = chooseEngine(templateBiz);
        if (engine == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_engine_support");
            return;
        }

        // The result comes back through callback, so this method returns nothing even on success.
        engine.asyncCreateView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, data, width, height, callback);
    }

    public void destroy() {
        // Each engine in the map is destroyed, and the map keeps its entries.
        for (Map.Entry<String , IEngine> entry : mViewEngines.entrySet()) {
            entry.getValue().destroy();
        }
    }

    /**
     * 清除当前 Activity 的引用
     */
    public void detachCurrentActivity() {
        mCurrentActivity = null;
    }

    /**
     * Returns null if the DX entry is absent or does not implement IDxEngine; every dx* method
     * checks for this.
     */
    private IDxEngine getIDxEngine(){
        IEngine engine = mViewEngines.get("dinamicx_engine");
        if(engine == null){
            return null;
        }
        if(!(engine instanceof IDxEngine)){
            return null;
        }
        return (IDxEngine) engine;
    }

    public void dxRegisterDXRemoteTimeImpl(DXRemoteTimeInterface dxRemoteTimeInterface){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterDXRemoteTimeImpl(dxRemoteTimeInterface);
    }

    public void dxRegisterDataParser(long id , IDXDataParser parser){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterDataParser(id , parser);
    }

    public void dxRegisterCustomEventHandler(long id , IDXEventHandler handler){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterCustomEventHandler(id , handler);
    }

    public void dxUnRegisterCustomEventHandler(){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxUnRegisterCustomEventHandler();
    }

    public void dxRegisterWidget(long id , IDXBuilderWidgetNode widgetNode){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterWidget(id , widgetNode);
    }

    public void dxRegisterNotificationListener(IDXNotificationListener listener){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterNotificationListener(listener);
    }

    public void dxRegisterTimerListener(DXTimerListener timerListener , long timerId){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterTimerListener(timerListener , timerId);
    }

    public void dxUnRegisterTimerListener(DXTimerListener timerListener){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxUnRegisterTimerListener(timerListener);
    }

    public void dxRefreshTemplateWithNode(DXWidgetNode root , int triggerType , DXWidgetRefreshOption option){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRefreshTemplateWithNode(root , triggerType , option);
    }

    public void dxRegisterDXRootViewLifeCycle(DXRootView dxRootView , DXRootView.DXRootViewLifeCycle lifeCycle){
        IDxEngine engine = getIDxEngine();
        if(engine == null){
            return;
        }
        engine.dxRegisterDXRootViewLifeCycle(dxRootView , lifeCycle);
    }

    public void dxOnRootViewAppear(DXRootView dxRootView){
        if(dxRootView == null){
            return;
        }
        IDxEngine engine = getIDxEngine();
        engine.onRootViewAppear(dxRootView);
    }

    public void dxOnRootViewDisappear(DXRootView dxRootView){
        if(dxRootView == null){
            return;
        }
        IDxEngine engine = getIDxEngine();
        engine.onRootViewDisappear(dxRootView);
    }

    /**
     * 只走 DX 引擎
     */
    public FreeBlockView createView(FreeBlockTemplate templateBiz, JSONObject data, int width, int height) {
        // The template type is not checked here, so a non-DX template is still sent to the DX
        // engine.
        if (templateBiz == null || !templateBiz.checkValid()) {
            return null;
        }

        IDxEngine engine = getIDxEngine();
        if (engine == null) {
            // Uses "no_dx_engine_support", so failures on this JSONObject path can be told apart
            // from the String-data path.
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_dx_engine_support");
            return null;
        }

        View view = engine.createView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, data, width, height);
        // A null view from the engine is tracked, and the caller also gets null rather than an
        // empty FreeBlockView.
        if (view == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "engine_cant_create_view");
            return null;
        }

        FreeBlockView result = new FreeBlockView();
        result.view = view;
        return result;
    }

    public void asyncCreateView(FreeBlockTemplate templateBiz, JSONObject data, int width, int height, FreeBlockCallback callback) {
        if (templateBiz == null || !templateBiz.checkValid()) {
            // An invalid template throws, while the sync JSONObject createView returns null.
            throw new IllegalArgumentException("template is null or not valid!!!");
        }

        IDxEngine engine = getIDxEngine();
        if (engine == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_dx_engine_support");
            return;
        }

        engine.asyncCreateView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, data, width, height, callback);
    }

    public void refreshView(FreeBlockTemplate templateBiz, DXRootView view, JSONObject data, int width, int height) {
        if (templateBiz == null || !templateBiz.checkValid()) {
            throw new IllegalArgumentException("template is null or not valid!!!");
        }

        IDxEngine engine = getIDxEngine();
        if (engine == null) {
            FreeBlockTracker.trackCreateViewFailed(templateBiz.name, "no_dx_engine_support");
            return;
        }

        // The DX engine refreshes the given DXRootView in place with the new JSONObject data.
        engine.refreshView(mCurrentActivity == null ? mContext : mCurrentActivity, templateBiz, view, data, width, height);
    }

    public FreeBlockView createView(FreeBlockTemplate templateBiz, JSONObject data) {
        // Defaults come from DXScreenTool, the same as the deprecated String overload.
        return createView(templateBiz, data, DXScreenTool.getDefaultWidthSpec(), DXScreenTool.getDefaultHeightSpec());
    }

    public void asyncCreateView(FreeBlockTemplate templateBiz, JSONObject data, FreeBlockCallback callback) {
        asyncCreateView(templateBiz, data, DXScreenTool.getDefaultWidthSpec(), DXScreenTool.getDefaultHeightSpec(), callback);
    }
}
