/*
 * Connects PopLayer to the host app. The setup service supplies the app version, device id and
 * user id, with null values returned as empty strings, and the system clock supplies the time. The
 * request methods for user checks, crowd checks, mock constraints and new runnables all return
 * false or do nothing. navToUrl opens a URL through ASPopLayer's router, but only when the context
 * is an Activity. Registering track view types is passed on to the setup service.
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

import android.app.Activity
import android.content.Context

import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer
import com.alibaba.icbu.alisupplier.poplayer.IPopSetupService
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopLayerDebugUtils
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.layermanager.PopRequest
import com.alibaba.poplayer.norm.ICrowdCheckRequestListener
import com.alibaba.poplayer.norm.IFaceAdapter
import com.alibaba.poplayer.norm.IUserCheckRequestListener
import com.alibaba.poplayer.utils.PopLayerLog

class ASFaceAdapter(private val setupService: IPopSetupService) : IFaceAdapter {
    override fun registerNavPreprocessor(context: Context?, popLayer: PopLayer<*>?) {

    }

    /**
     * Uses wall-clock milliseconds, so a change to the device clock shifts this value.
     */
    override fun getCurrentTimeStamp(context: Context?): Long {
        return System.currentTimeMillis()
    }

    override fun getCurAppVersion(context: Context?): String {
        return setupService.curAppVersion ?: ""
    }

    override fun getDeviceId(): String {
        return setupService.deviceId ?: ""
    }

    override fun getUserId(): String {
        return setupService.userId ?: ""
    }

    override fun runNewRunnable(runnable: Runnable?): Boolean {
        return false
    }

    override fun startCrowdPopCheckRequest(popRequest: PopRequest?, checkRequestListener: ICrowdCheckRequestListener?): Boolean {
        return false
    }

    override fun prepareCrowdPopCheckRequest(popRequest: PopRequest?) {

    }

    override fun startPopCheckRequest(popRequest: PopRequest?, checkRequestListener: IUserCheckRequestListener?): Boolean {
        return false
    }

    override fun preparePopCheckRequest(popRequest: PopRequest?) {

    }

    override fun doneConstraintMockRequest(): Boolean {
        return false
    }

    override fun cancelPopCheckRequest(popRequest: PopRequest?): Boolean {
        return false
    }

    override fun cancelCrowdPopCheckRequest(popRequest: PopRequest?): Boolean {
        return false
    }

    /**
     * A null or empty URL is ignored. A context that is not an Activity never opens the URL; in
     * debug builds it only logs an error.
     */
    override fun navToUrl(context: Context?, url: String?) {
        if (url == null || url.isEmpty()) {
            return
        }
        if (context is Activity) {
            ASPopLayer.getInstance().router(context, url)
        } else {
            if (ASPopLayerDebugUtils.getBuildConfigDeBugOn(context)) {
                PopLayerLog.Loge("use activity to handle nav!")
            }
        }
    }

    override fun registerTrackViewTypes(context: Context?, popLayer: PopLayer<*>) {
        setupService.registerTrackViewTypes(context, popLayer)
    }
}
