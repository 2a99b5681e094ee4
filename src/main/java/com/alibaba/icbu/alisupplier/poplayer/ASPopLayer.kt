package com.alibaba.icbu.alisupplier.poplayer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.taobao.windvane.jsbridge.WVPluginManager
import android.view.View
import com.alibaba.icbu.alisupplier.config.AppContext
import com.alibaba.icbu.alisupplier.poplayer.adapter.ASDebugLogger
import com.alibaba.icbu.alisupplier.poplayer.adapter.ASFaceAdapter
import com.alibaba.icbu.alisupplier.poplayer.freq.EastTaskSceneIntervalManager
import com.alibaba.icbu.alisupplier.poplayer.router.IPopLayerNativeRouter
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerRemoteDataSource
import com.alibaba.icbu.alisupplier.poplayer.tracker.IPopLayerMonitor
import com.alibaba.icbu.alisupplier.poplayer.tracker.TLogManager
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopLayerDebugUtils
import com.alibaba.icbu.alisupplier.poplayer.util.registerASBridgeBroadcast
import com.alibaba.icbu.alisupplier.poplayer.util.registerASPopDebugBroadcast
import com.alibaba.icbu.alisupplier.poplayer.util.registerASPopNotificationBroadcast
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter
import com.alibaba.poplayer.norm.IConfigAdapter
import com.alibaba.poplayer.norm.IFaceAdapter
import com.alibaba.poplayer.track.AppMonitorManager
import com.alibaba.poplayer.track.UserTrackManager
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.alibaba.poplayer.trigger.InternalTriggerController
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ASPopLayer : PopLayer<BaseConfigItem> {

    companion object {
        const val TASK_ID_PLACE_HOLDER = "\$\$eastTaskId\$\$"

        @JvmStatic
        fun getInstance(): ASPopLayer = PopLayer.getReference() as ASPopLayer

        @JvmStatic
        fun initializeAndSetup(context: Application, configService: IPopSetupService, callback: IPopLayerInitCallback) {
            var popLayer = ASPopLayer(configService)
            popLayer.setup(context)
            popLayer.setRouter(configService)
            popLayer.setTriggerAdapter(configService.getTriggerAdapter())
            GlobalScope.launch(Dispatchers.Default) {
                callback.onInitFinish(popLayer)
            }
        }
    }

    interface IPopLayerInitCallback {
        fun onInitFinish(popLayer: ASPopLayer)
    }

    private var mRouter: IPopLayerNativeRouter? = null

    var remoteDataSource: IPopLayerRemoteDataSource? = null

    constructor(
        faceAdapter: IFaceAdapter?,
        pageConfigAdapter: IConfigAdapter?,
        appConfigAdapter: IConfigAdapter?,
        viewConfigAdapter: IConfigAdapter?,
        layerMgrAdapter: ILayerMgrAdapter?,
        monitor: IPopLayerMonitor?
    ) : super(faceAdapter, pageConfigAdapter, appConfigAdapter, viewConfigAdapter, layerMgrAdapter) {
        if (monitor != null) {
            AppMonitorManager.instance().registerAppMonitorAdapter(monitor)
            UserTrackManager.instance().registerUserTrackAdapter(monitor)
        }
    }

    constructor(
        configService: IPopSetupService
    ) : super(
        ASFaceAdapter(configService),
        configService.getConfigAdapter(),
        configService.getAppConfigAdapter(),
        configService.getViewConfigAdapter(),
        configService.getLayerMgrAdapter()
    ) {
        configService.getMonitorAdapter()?.let {
            AppMonitorManager.instance().registerAppMonitorAdapter(it)
            UserTrackManager.instance().registerUserTrackAdapter(it)
            TLogManager.registerTLogAdapter(it)
        }
        remoteDataSource = configService.getRemoteDataSource()
    }

    fun router(activity: Activity?, url: String?, uuid: String? = null): Boolean {
        return if (mRouter == null || activity == null || activity.isFinishing || url == null) {
            false
        } else {
            var routerUrl: String = url
            if (routerUrl.contains(TASK_ID_PLACE_HOLDER) && uuid != null) {
                routerUrl = routerUrl.replace(
                    TASK_ID_PLACE_HOLDER,
                    "eastTaskId=".plus(if (AppContext.getInstance().isDebug()) "t1" else uuid)
                )
            }
            mRouter?.router(activity, routerUrl) ?: false
        }
    }

    /**
     * 这里是PopLayer启动的入口，类似一个属性setter，一旦被设置之后会一直生效
     * 所以不要被这个函数名误导了，以为他是一个用于Init函数，使用的时候注意不要重复调用
     * 额外的Init逻辑通过callback机制进行处理。
     * */
    override fun setup(application: Application) {
        if (ASPopLayerDebugUtils.getBuildConfigDeBugOn(application)) {
            switchDebugLog(true)
            application.registerASPopDebugBroadcast()
        }
        application.registerASPopNotificationBroadcast()
        application.registerASBridgeBroadcast()
        super.setup(application)
    }

    fun switchDebugLog(enable: Boolean) {
        if (enable) {
            registerLogAdapter(ASDebugLogger())
            switchLogMode(true)
        } else {
            WVPluginManager.unregisterPlugin("WVPopLayerManager")
            switchLogMode(false)
        }
    }

    fun updateResumedActivityIfNeed(activity: Activity?, checkEmpty: Boolean) {
        try {
            val clazz = ASPopLayer::class.java.superclass!!
            val triggerControllerField =
                clazz.getDeclaredField("mTriggleController")
            triggerControllerField.isAccessible = true
            val mCurrentActivityField =
                InternalTriggerController::class.java.getDeclaredField("mCurrentActivity")
            mCurrentActivityField.isAccessible = true
            val triggerController = triggerControllerField[this]
            if (null != mCurrentActivityField[triggerController] && checkEmpty) {
                return
            }
            val method = InternalTriggerController::class.java.getDeclaredMethod(
                "onActivityResumed",
                Activity::class.java
            )
            method.isAccessible = true
            method.invoke(triggerController, activity)
        } catch (throwable: Throwable) {
        }
    }

    fun setRouter(router: IPopLayerNativeRouter?) {
        mRouter = router
    }

    override fun onPopped(domain: Int, context: Context?, layer: View?) {
        super.onPopped(domain, context, layer)
    }

    override fun onDisplayed(activity: Context?, poplayerView: PopLayerBaseView<*, *>?) {
        super.onDisplayed(activity, poplayerView)
    }

    override fun onDismissed(context: Context?, poplayerView: PopLayerBaseView<*, *>?) {
        super.onDismissed(context, poplayerView)
    }
    
    override fun tryOpenRequestControl(requests: ArrayList<HuDongPopRequest>?): ArrayList<HuDongPopRequest>? {
        return EastTaskSceneIntervalManager.onOpenRequestControl(requests)
    }
    
}
