/*
 * Contract that routes a nullable url from a nullable activity and returns a Boolean.
 */
package com.alibaba.icbu.alisupplier.poplayer.router

import android.app.Activity

interface IPopLayerNativeRouter {

    fun router(activity: Activity?, url: String?): Boolean
}
