/*
 * Defines what the host app must supply to stand up ASPopLayer: identity values, config and
 * layer-manager adapters, a trigger adapter, a monitor and a remote data source. Because it is
 * also a native router, the same object is passed to ASPopLayer.setRouter. Its concrete method
 * teaches a PopLayer instance how to build a view for each layer type name.
 */
package com.alibaba.icbu.alisupplier.poplayer

import android.content.Context
import com.alibaba.icbu.alisupplier.poplayer.router.IPopLayerNativeRouter
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerRemoteDataSource
import com.alibaba.icbu.alisupplier.poplayer.tracker.IPopLayerMonitor
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerDXView
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerImageView
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerNativeEventView
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerNotificationView
import com.alibaba.icbu.alisupplier.poplayer.view.ASPopLayerWebView
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeDispatcher
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter
import com.alibaba.poplayer.norm.IConfigAdapter
import com.alibaba.poplayer.norm.ITriggerAdapter

abstract class IPopSetupService : IPopLayerNativeRouter {

    /**
     * The factory maps type names to views: "native" gets the service's native handler, "image",
     * "DX" and "notification" get their own views, and any other name, "webview" included, falls
     * back to a web view. The list passed alongside it names four types, with "webview" as the
     * default.
     */
    fun registerTrackViewTypes(context: Context?, popLayer: PopLayer<*>) {
        // Holds this service for the factory lambda, which calls getNativeHandler each time a
        // native view is built.
        val service: IPopSetupService = this
        popLayer.registerViewType({ viewContext, viewType ->
            when (viewType) {
                "native" -> ASPopLayerNativeEventView(viewContext, service.getNativeHandler())
                "image" -> ASPopLayerImageView(viewContext)
                "DX" -> ASPopLayerDXView(viewContext)
                "notification" -> ASPopLayerNotificationView(viewContext)
                else -> ASPopLayerWebView(viewContext)
            }
        }, arrayListOf("webview", "image", "native", "DX"), "webview")
    }
    
    /**
     * Identity values the host supplies; each of them may be null.
     */
    abstract val userId: String?
    abstract val deviceId: String?
    abstract val curAppVersion: String?
    
    open fun getNativeHandler(): IPopLayerNativeDispatcher? = null
    
    /**
     * ASPopLayer's constructor or initializeAndSetup reads each of these getters; ASPopLayer
     * builds the face adapter itself from this service, and a null monitor adapter means no
     * monitoring is registered.
     */
    abstract fun getRemoteDataSource(): IPopLayerRemoteDataSource?
    abstract fun getConfigAdapter(): IConfigAdapter?
    abstract fun getAppConfigAdapter(): IConfigAdapter?
    abstract fun getViewConfigAdapter(): IConfigAdapter?
    abstract fun getLayerMgrAdapter(): ILayerMgrAdapter?
    abstract fun getTriggerAdapter(): ITriggerAdapter?
    abstract fun getMonitorAdapter(): IPopLayerMonitor?
    
}
