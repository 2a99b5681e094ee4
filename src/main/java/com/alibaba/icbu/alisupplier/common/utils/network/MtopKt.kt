/*
 * Runs a blocking MtopClient request on a coroutine and hands the outcome to onResult as a
 * Result<T> on the Main dispatcher. Every variant follows the same steps: build a
 * MtopRequestWrapper from name, version and method, add each map entry as a parameter, then let
 * the optional customer lambda adjust it before the synchronous call. The Activity and Fragment
 * variants launch in their own lifecycleScope on IO. The top-level variant launches in
 * GlobalScope, and the suspend variant runs inline in the caller's coroutine.
 */
package com.alibaba.icbu.alisupplier.common.utils.network

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Default method for all four functions when the caller passes none.
 */
const val API_METHOD_POST = "POST"
/**
 * Default API version for all four functions.
 */
const val API_VER_1 = "1.0"

/**
 * @param onResult 在 Main 线程
 */
inline fun <reified T> ComponentActivity.doMTOPRequest(
    apiName: String,
    paramsMap: HashMap<String, String>?,
    apiVersion: String = API_VER_1,
    method: String = API_METHOD_POST,
    noinline customer: ((MtopRequestWrapper) -> Unit)? = null,
    noinline onResult: (Result<T>) -> Unit
) {
    // The coroutine is cancelled when the activity's lifecycle ends, and IO keeps the blocking
    // syncRequest off the main thread.
    lifecycleScope.launch(Dispatchers.IO) {
        runCatching {
            val request = MtopRequestWrapper.build(apiName, apiVersion, method).apply {
                // map is used only to iterate here. A null map adds no parameters, and an empty
                // one adds none either.
                paramsMap?.map {
                    addRequestParameters(it.key, it.value)
                }
                // customer runs after the map parameters are added, so it sees them and can add to
                // or override them.
                customer?.invoke(this)
            }
            // T::class.java is available only because T is reified, which requires the function to
            // be inline.
            val res = MtopClient.syncRequest(request, T::class.java)
            // onResult is always invoked on Main, so it may touch UI in both the success and
            // failure paths.
            withContext(Dispatchers.Main) {
                onResult(Result.success(res))
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                onResult(Result.failure(it))
            }
        }
    }
}

/**
 * @param onResult 在 Main 线程
 */
suspend inline fun <reified T> suspendSyncRequest(
    apiName: String,
    paramsMap: HashMap<String, String>?,
    apiVersion: String = API_VER_1,
    method: String = API_METHOD_POST,
    noinline customer: ((MtopRequestWrapper) -> Unit)? = null,
    noinline onResult: (Result<T>) -> Unit
) {
    // No launch happens here, so the blocking syncRequest runs on whatever dispatcher the caller's
    // coroutine uses.
    runCatching {
        val request = MtopRequestWrapper.build(apiName, apiVersion, method).apply {
            paramsMap?.map {
                addRequestParameters(it.key, it.value)
            }
            customer?.invoke(this)
        }
        val res = MtopClient.syncRequest(request, T::class.java)
        withContext(Dispatchers.Main) {
            onResult(Result.success(res))
        }
    }.onFailure {
        withContext(Dispatchers.Main) {
            onResult(Result.failure(it))
        }
    }
}

/**
 * @param onResult 在 Main 线程
 */
inline fun <reified T> Fragment.doMTOPRequest(
    apiName: String,
    paramsMap: HashMap<String, String>?,
    apiVersion: String = API_VER_1,
    method: String = API_METHOD_POST,
    noinline customer: ((MtopRequestWrapper) -> Unit)? = null,
    noinline onResult: (Result<T>) -> Unit
) {
    // This uses the fragment's own lifecycleScope, not its view lifecycle.
    lifecycleScope.launch(Dispatchers.IO) {
        runCatching {
            val request = MtopRequestWrapper.build(apiName, apiVersion, method).apply {
                paramsMap?.map {
                    addRequestParameters(it.key, it.value)
                }
                customer?.invoke(this)
            }
            val res = MtopClient.syncRequest(request, T::class.java)
            withContext(Dispatchers.Main) {
                onResult(Result.success(res))
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                onResult(Result.failure(it))
            }
        }
    }
}

/**
 * @param onResult 在 Main 线程
 */
inline fun <reified T> doMTOPRequest(
    apiName: String,
    paramsMap: HashMap<String, String>?,
    apiVersion: String = API_VER_1,
    method: String = API_METHOD_POST,
    noinline customer: ((MtopRequestWrapper) -> Unit)? = null,
    noinline onResult: (Result<T>) -> Unit
) {
    // GlobalScope is bound to no lifecycle, so onResult may still run after the screen that
    // started the request is gone.
    GlobalScope.launch(Dispatchers.IO) {
        runCatching {
            val request = MtopRequestWrapper.build(apiName, apiVersion, method).apply {
                paramsMap?.map {
                    addRequestParameters(it.key, it.value)
                }
                customer?.invoke(this)
            }
            val res = MtopClient.syncRequest(request, T::class.java)
            withContext(Dispatchers.Main) {
                onResult(Result.success(res))
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                onResult(Result.failure(it))
            }
        }
    }
}
