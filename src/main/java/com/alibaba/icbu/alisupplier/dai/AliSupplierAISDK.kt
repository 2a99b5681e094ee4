/*
 * Sets up the on-device DAI compute stack once per process and turns its broadcasts into callbacks
 * and handler calls. init stores the callback and handler and builds a DAI configuration whose
 * user adapter supplies account id, utdid and ttid. It passes that configuration to DAI and the
 * related runtime and tracking setup calls, then registers three receivers: one for DAI init
 * completion, one for compute-complete intents with the DAI_as_broadcast scheme, and a local one
 * for the Jarvis finish action. Compute results go through handleMissionBroadcast, which hands the
 * intent to the handler and then dispatches on the "type" entry of the output map. Failures are
 * reported as AppMonitor alarms whose arguments come from getMonitorArgs.
 */
package com.alibaba.icbu.alisupplier.dai

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.receiver.DynamicReceiverUtil
import android.alibaba.track.base.BusinessTrackInterface
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.dai.helper.DaiActivityLifecycleCallback
import com.alibaba.icbu.alisupplier.dai.trigger.DaiUTPlugin
import com.alibaba.mtl.appmonitor.AppMonitor
import com.taobao.android.behavir.AliBehaviRProtocolFetcher
import com.taobao.android.behavix.BehaviX
import com.taobao.dai.adapter.MRTTaobaoAdapter
import com.taobao.walle.datacollector.WADataCollector
import com.tmall.android.dai.DAI
import com.tmall.android.dai.adapter.DAIUserAdapter
import com.ut.device.UTDevice
import com.ut.mini.module.plugin.UTPluginMgr
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr

object AliSupplierAISDK {

    private val TAG: String = AliSupplierAISDK::class.java.simpleName

    /**
     * Set only at the end of init; once true, later init calls return at once and keep the first
     * callback and handler.
     */
    @Volatile
    private var initialized = false

    private var mHandler: IDaiActionHandler? = null
    /**
     * The receivers read this field when a broadcast arrives rather than capturing it, so whatever
     * value it holds at that moment gets the call.
     */
    internal var mCallback: IDaiInitInitCallback? = null

    const val JARVIS_COMPLETE_ACTION = "com.alibaba.icbu.alisupplier.action.jarvis_register_finish"
    private const val COMPUTE_COMPLETE_ACTION = "com.tmall.android.dai.intent.action.COMPUTE_COMPLETE"
    private const val DAI_INIT_COMPLETE_ACTION = "com.tmall.android.dai.intent.action.INITIALIZE_COMPLETE"
    private const val DAI_PREFIX = "DAI_"
    private const val DAI_MISSION_BROADCAST = "as_broadcast"
    private const val DAI_EXTRA_SUCCESS_KEY = "success"
    const val DAI_EXTRA_DATA_KEY = "data"
    /**
     * Used as the data scheme of the compute-complete filter, so an intent reaches the mission
     * receiver only if its data URI has this scheme.
     */
    const val DAI_DATA_SCHEME = DAI_PREFIX + DAI_MISSION_BROADCAST  // DAI_as_broadcast

    const val DAI_EXTRA_TYPE_KEY = "type"
    const val DAI_EXTRA_TYPE_ROUTER = "router"
    const val DAI_EXTRA_TYPE_POPLAYER = "poplayer"
    const val DAI_EXTRA_TYPE_APP_MONITOR = "app_monitor"

    const val DAI_EXTRA_MODEL_NAME = "com.tmall.android.dai.intent.extra.MODEL_NAME"
    const val DAI_EXTRA_RESULT = "com.tmall.android.dai.intent.extra.RESULT"
    const val DAI_EXTRA_DATA = "com.tmall.android.dai.intent.extra.OUTPUT_DATA"

    @JvmStatic
    fun getInstance(): AliSupplierAISDK = this

    fun getHandler(): IDaiActionHandler? = mHandler

    fun init(
        applicationContext: Application,
        debug: Boolean,
        accountId: String?,
        ttid: String?,
        callback: IDaiInitInitCallback?,
        handler: IDaiActionHandler?
    ) {
        if (initialized) {
            return
        }
        mCallback = callback
        mHandler = handler
        // A throwable anywhere in the SDK setup is caught and reported, but the receivers below
        // are still registered and initialized still becomes true.
        try {
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo("page_dai"), "init", "1", null
            )
            val configuration = DAI.newConfigurationBuilder(applicationContext)
                .setUserAdapter(object : DAIUserAdapter {
                    // A null or empty account id becomes "", so the adapter never hands null to
                    // the SDK; utdid and ttid are handled the same way.
                    override fun getUserId(): String = accountId?.takeIf { it.isNotEmpty() } ?: ""
                    override fun getUtdid(): String =
                        UTDevice.getUtdid(applicationContext).takeIf { it.isNotEmpty() } ?: ""
                    override fun getTtid(): String = ttid?.takeIf { it.isNotEmpty() } ?: ""
                })
                .setDebugMode(debug)
                .create()
            DAI.initialize(applicationContext, configuration)
            // Reads ttid back from the configuration's adapter, so these calls get the normalized
            // value, "" instead of null.
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().initialize(
                applicationContext, "AliSupplier", configuration.userAdapter.ttid
            )
            BehaviX.getInstance().updateUserId(configuration.userAdapter.userId)
            MRTTaobaoAdapter.startMNNRuntime(applicationContext, configuration.userAdapter.ttid)
            UTPluginMgr.getInstance().registerPlugin(DaiUTPlugin())

            WADataCollector.initialize(applicationContext)
            if (debug) {
                // The listener is registered only in debug mode and does nothing.
                WADataCollector.getInstance().registerLitenser { }
            }

            UTTrackerListenerMgr.getInstance().registerListener(DaiUTTrackListener())

            applicationContext.registerActivityLifecycleCallbacks(DaiActivityLifecycleCallback())
        } catch (e: Throwable) {
            // Reports a failure with arguments {"type":"jarvis","subType":"init"}, code "0" and
            // the exception message.
            AppMonitor.Alarm.commitFail(
                "ASApp", "DAI", getMonitorArgs("init").toJSONString(), "0", e.message
            )
            Log.e(TAG, "init failed: ${e.message}")
        }

        // On the DAI init-complete broadcast, logs an "initsuc" event, commits a success alarm for
        // "init" and notifies the callback.
        DynamicReceiverUtil.registerReceiver(applicationContext,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    BusinessTrackInterface.getInstance().onResponseEvent(
                        UTPageTrackInfo("page_dai"), "initsuc", "1", null
                    )
                    AppMonitor.Alarm.commitSuccess(
                        "ASApp", "DAI", getMonitorArgs("init").toJSONString()
                    )
                    mCallback?.onDAIInitFinish()
                }
            },
            IntentFilter(DAI_INIT_COMPLETE_ACTION),
            false
        )

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (null == intent) {
                    return
                }
                handleMissionBroadcast(context!!, intent)
            }
        }
        val filter = IntentFilter()
        filter.addAction(COMPUTE_COMPLETE_ACTION)
        filter.addDataScheme(DAI_DATA_SCHEME)
        DynamicReceiverUtil.registerReceiver(applicationContext, receiver, filter, false)

        // Goes through LocalBroadcastManager, so only in-process local broadcasts of
        // JARVIS_COMPLETE_ACTION trigger onJarvisInitFinish.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    mCallback?.onJarvisInitFinish()
                }
            },
            IntentFilter(JARVIS_COMPLETE_ACTION)
        )

        initialized = true
    }

    fun handleMissionBroadcast(context: Context, intent: Intent) {
        try {
            // The handler sees every compute-complete intent before any extras are parsed, even
            // one with no output data.
            mHandler?.onMissionBroadcast(context, intent)

            val modelName = intent.getStringExtra(DAI_EXTRA_MODEL_NAME)
            val result = intent.getBooleanExtra(DAI_EXTRA_RESULT, false)

            @Suppress("UNCHECKED_CAST")
            val dataString = intent.getSerializableExtra(DAI_EXTRA_DATA)
                    as? java.util.HashMap<String, String> ?: return

            val type = dataString[DAI_EXTRA_TYPE_KEY]
            // A missing or blank type skips dispatch, and types other than the three known ones do
            // nothing.
            if (type != null && type.isNotBlank()) {
                val data = dataString[DAI_EXTRA_DATA_KEY]
                when (type) {
                    // For example, {type=app_monitor, success=true, data=X} commits a success
                    // alarm for the model and then routes "X" through onRouter.
                    DAI_EXTRA_TYPE_APP_MONITOR -> {
                        submitAppMonitorTrack(dataString, modelName)
                        if (!data.isNullOrBlank()) {
                            mHandler?.onRouter(modelName, data, false)
                        }
                    }
                    DAI_EXTRA_TYPE_ROUTER, DAI_EXTRA_TYPE_POPLAYER -> {
                        if (!data.isNullOrBlank()) {
                            mHandler?.onRouter(modelName, data, false)
                        }
                    }
                }
            }

            Log.d(
                TAG,
                "DAI Compute Finished, ModelName: $modelName result: $result data: $dataString"
            )

        } catch (e: Throwable) {
            // Also catches exceptions thrown by the handler, reporting them under the "broadcast"
            // subtype.
            AppMonitor.Alarm.commitFail(
                "ASApp", "DAI", getMonitorArgs("broadcast").toJSONString(), "0", e.message
            )
        }
    }

    /**
     * 上报模型计算结果的监控
     */
    private fun submitAppMonitorTrack(dataString: java.util.HashMap<String, String>?, modelName: String?) {
        if (null == dataString) {
            return
        }
        // Matches "true" in any case: "TRUE" counts as success, while a missing or other value
        // commits a failure with the data entry as its message.
        val success = "True".equals(dataString[DAI_EXTRA_SUCCESS_KEY], true)
        val data = dataString[DAI_EXTRA_DATA_KEY]

        if (success) {
            AppMonitor.Alarm.commitSuccess(
                "ASApp", "DAI", getMonitorArgs(modelName).toJSONString())
        } else {
            AppMonitor.Alarm.commitFail(
                "ASApp", "DAI", getMonitorArgs(modelName).toJSONString(), "0", data)
        }
    }

    /**
     * Builds {"type":"jarvis","subType":modelName}; every alarm in this object uses this shape,
     * with the model name or "init"/"broadcast" as subtype.
     */
    fun getMonitorArgs(modelName: String?): JSONObject {
        return JSONObject().apply {
            put("type", "jarvis")
            put("subType", modelName)
        }
    }
}
