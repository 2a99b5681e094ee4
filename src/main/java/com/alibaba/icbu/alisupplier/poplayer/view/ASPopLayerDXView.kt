/*
 * Shows a pop-up whose content is a FreeBlock/DinamicX template named in the request params, built
 * asynchronously and placed in a dimmed full-size container. initPopView gets an engine for one
 * module, builds the template descriptor with prepareTemplates, registers a click-routing handler
 * and a close handler on that engine, then starts asyncCreateView with a BlockViewCallback. On
 * success the callback switches to the UI thread and calls showDxView, which wraps, shows and
 * records the view. mFreeBlockEngine is the shared state: it is set in initPopView and released in
 * destroyView.
 */
package com.alibaba.icbu.alisupplier.poplayer.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.freeblock.FreeBlock
import com.alibaba.intl.android.freeblock.FreeBlockCallback
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine
import com.alibaba.intl.android.freeblock.event.EventHandler
import com.alibaba.intl.android.freeblock.event.FbEventData
import com.alibaba.intl.android.freeblock.exception.FreeBlockException
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate
import com.alibaba.intl.android.freeblock.model.FreeBlockView
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.event.DXEvent
import java.lang.ref.WeakReference

class ASPopLayerDXView(context: Context?) : ASPopLayerBaseView<View>(context) {

    companion object {
        val TAG = ASPopLayerDXView::class.java.simpleName
        /**
         * Joins the template name to its version to form the registered name.
         */
        private const val DX_DEFAULT_SUFFIX = "_dx_"
        private const val DX_MODULE_NAME = "page_home"
    }

    /**
     * Engine for DX_MODULE_NAME; null before initPopView, after destroyView, or when the lookup
     * fails.
     */
    private var mFreeBlockEngine: FreeBlockEngine? = null

    /**
     * 准备模板数据
     */
    private fun prepareTemplates(context: Context?, params: JSONObject?): FreeBlockTemplate? {
        // Returns null when the context, the params or any required key is missing; initPopView
        // turns that into a DX_TEMPLATE_NULL error close.
        if (context == null || params == null) return null
        val dxTemplate = FreeBlockTemplate()
        dxTemplate.name = params.getString("dxTemplateName")
        dxTemplate.version = params.getString("dxTemplateVersion")
        // The binary and the URL fields are both filled from the same dxTemplateUrl key.
        dxTemplate.templateBin = params.getString("dxTemplateUrl")
        dxTemplate.templateUrl = params.getString("dxTemplateUrl")
        if (dxTemplate.name == null || dxTemplate.version == null || dxTemplate.templateBin == null) {
            return null
        }
        // Makes the name version-specific, e.g. name "promo" and version "3" become "promo_dx_3".
        dxTemplate.name += (DX_DEFAULT_SUFFIX + dxTemplate.version)
        return dxTemplate
    }

    /**
     * 展示 dx view
     */
    private fun showDxView(context: Context, view: View, params: JSONObject) {
        // A missing key falls back to a default: tapping the backdrop closes, alpha 0.5, centred.
        val closeBg = if (params.containsKey("closeBg")) params.getBooleanValue("closeBg") else true
        val bgAlpha = if (params.containsKey("bgAlpha")) params.getFloat("bgAlpha") else 0.5f
        val gravity = if (params.containsKey("gravity")) params.getString("gravity") else "center"

        val bgDrawable = ColorDrawable(Color.BLACK)
        // bgAlpha is a 0–1 fraction scaled to the 0–255 drawable alpha, e.g. the default 0.5 gives
        // (255 * 0.5).toInt() = 127.
        bgDrawable.alpha = (255 * bgAlpha).toInt()
        val container = LayoutInflater.from(context).inflate(R.layout.as_poplayer_dx_container, null) as RelativeLayout
        container.background = bgDrawable
        if (closeBg) {
            container.setOnClickListener {
                closeByReason("click_container")
            }
        }
        // Only the exact strings "bottom" and "top" are matched; any other value, including
        // "center", centres the content.
        container.gravity =
            if (gravity == "bottom") Gravity.BOTTOM else if (gravity == "top") Gravity.TOP else Gravity.CENTER
        container.addView(view)
        // The container, not the bare template view, becomes the inner view that displayPopView
        // shows.
        mInnerView = container
        displayPopView()
        statViewLoaded()
    }

    override fun destroyView() {
        super.destroyView()
        // Runs after the base teardown; clearing the field makes later ?. calls on the engine
        // no-ops.
        mFreeBlockEngine?.unregisterEventHandler()
        mFreeBlockEngine = null
    }

    override fun initPopView(context: Context, params: JSONObject) {
        super.initPopView(context, params)
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(context, DX_MODULE_NAME)
        if (null == mFreeBlockEngine) {
            // Without an engine no template can be rendered, so the pop closes before any handler
            // is registered.
            closeByError("DX_ENGINE_GET_FAILED", "", "")
            return
        }
        val dxTemplate = prepareTemplates(context, params)
        if (dxTemplate == null) {
            closeByError("DX_TEMPLATE_NULL", "", "")
            return
        }
        // Passed to the engine unchanged as the template's binding data; may be null when the key
        // is absent.
        val data = params.getString("data")

        mFreeBlockEngine?.registerEventHandler(object : EventHandler {
            override fun onViewClicked(eventData: FbEventData?) {
                // Clicks with no action are ignored; otherwise the action is recorded and routed
                // against the request's attached activity and UUID.
                if (eventData == null || TextUtils.isEmpty(eventData.action)) {
                    return
                }
                statLayerClick(eventData.action)
                ASPopLayer.getInstance().router(
                    (mPopRequest as HuDongPopRequest?)?.attachActivity,
                    eventData.action,
                    HuDongPopRequest.getUUID(popRequest)
                )
            }

            override fun onViewLongClicked(eventData: FbEventData) {}

            override fun onViewAttached(eventData: FbEventData?) {}

            override fun onTimerEnd(eventData: FbEventData) {}
        })
        // Any event raised under this custom handler id closes the pop with reason
        // "click_dx_close", whatever its arguments.
        mFreeBlockEngine?.dxRegisterCustomEventHandler(8334920358107886441L, object : IDXEventHandler {
            override fun handleEvent(event: DXEvent, args: Array<out Any>?, runtimeContext: DXRuntimeContext?) {
                closeByReason("click_dx_close")
            }

            override fun prepareBindEventWithArgs(
                args: Array<out Any>?,
                runtimeContext: DXRuntimeContext?
            ) {
            }
        })
        // Only exceptions thrown while starting the creation are caught here; failures during
        // async creation come back through BlockViewCallback.onFailed.
        try {
            mFreeBlockEngine?.asyncCreateView(
                dxTemplate,
                data,
                BlockViewCallback(context, params)
            )
        } catch (e: Exception) {
            // The error detail carries the request's config params, or an empty value when there
            // is no request.
            val errorMsg = "params=${popRequest?.configItem?.params ?: ""}"
            closeByError("DX_VIEW_CREATE_EXCEPTION", errorMsg, e.message ?: "")
        }
    }

    /**
     * 创建 dx view
     */
    inner class BlockViewCallback(activity: Context, param: JSONObject) : FreeBlockCallback {
        /**
         * Held weakly, so the pending creation does not keep the context alive; param is kept as
         * the layout options for showDxView.
         */
        private val mActivity: WeakReference<Context> = WeakReference(activity)
        private val mParam: JSONObject = param

        override fun onFailed(templateName: String, exception: FreeBlockException) {
            closeByError("DX_VIEW_CREATE_FAILED", templateName, exception.message ?: "")
        }

        override fun onSuccess(templateName: String, freeBlockView: FreeBlockView?) {
            val context = mActivity.get()
            // If the context is gone, is not an Activity or is finishing, the created view is
            // dropped and no close is triggered; a null view inside is dropped the same way.
            if (context is Activity && !context.isFinishing) {
                context.runOnUiThread {
                    if (freeBlockView?.view != null) {
                        showDxView(context, freeBlockView.view, mParam)
                    }
                }
            }
        }
    }
}
