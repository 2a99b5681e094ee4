/*
 * Loads JSON for a page into a MediatorLiveData, either through a registered network delegate or
 * through its own network call with an optional cache. The work starts in the constructor. A
 * delegate that accepts the call delivers its result later through onRefreshDelegateResponse.
 * Otherwise CACHE_FORBIDDEN goes straight to the network, and the other policies race a disk cache
 * read against a network call. Each result goes through transform before postValue. Successful
 * network bodies are saved on the disk executor.
 */
package com.alibaba.intl.android.metapage.util

import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.util.CachePolicy.CACHE_FIRST
import com.alibaba.intl.android.metapage.util.CachePolicy.CACHE_FORBIDDEN
import com.alibaba.intl.android.metapage.util.CachePolicy.CACHE_ONLY
import com.alibaba.intl.android.metapage.util.NetworkDelegate.INetworkDelegate
import com.alibaba.intl.android.metapage.util.NetworkDelegate.IRefreshDelegateResponse
import com.alibaba.intl.android.metapage.util.NetworkDelegate.NetworkDelegateManager
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Source
import com.alibaba.intl.android.metapage.vo.SourceType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A generic class that can provide a resource backed by both the cache and the network.
 *
 */
abstract class NetworkResource<T> @MainThread constructor(private val pageUuid: String?,
                                                          private val cachePolicy: CachePolicy,
                                                          private val transform: (Resource<out Source<out JSONObject>>) -> T) : IRefreshDelegateResponse {

    /**
     * Every write uses postValue, because results are produced on worker executors.
     */
    private val result = MediatorLiveData<T>()

    /**
     * createDelegateCall, createCall and loadFromCache are started from here during construction,
     * so a subclass's own property initializers may not have run yet.
     */
    init {
        var networkDelegate: INetworkDelegate? = null
        if(!TextUtils.isEmpty(pageUuid)) {
            networkDelegate = NetworkDelegateManager.getDelegate(pageUuid!!)
        }
        // This stays false when there is no delegate for pageUuid or when the delegate declines,
        // and then the resource makes its own call.
        var isDelegateCreateCall = false
        if (networkDelegate != null) {
            isDelegateCreateCall = createDelegateCall(networkDelegate, this)
        }
        if(!isDelegateCreateCall) {
            if(cachePolicy == CACHE_FORBIDDEN) {
                // No cache is read under this policy, and the network result is always posted.
                AppExecutors.get().networkIO().execute {
                    val apiResponse = createCall()
                    handleRemoteResponse(true, apiResponse)
                }
            } else {
                fetchWithCache()
            }
        }
    }

    /**
     * The lock makes the cache post and the remote handling take turns, and the two flags record
     * which of them happened. If the network finishes first, the cache result is discarded. Under
     * CACHE_FIRST, a cache hit posts success and a later network body is saved but not posted. A
     * null cache lets the network result through.
     */
    private fun fetchWithCache() {
        val lock = Any()
        val cacheReponseProcessed = AtomicBoolean(false)
        val remoteResponseProcessed = AtomicBoolean(false)

        // 先尝试从缓存在中加载
        AppExecutors.get().diskIO().execute{
            val cachedData = loadFromCache(cachePolicy)
            synchronized(lock) {
                // loadFromCache ran outside the lock, so the check here decides whether the cache
                // may still post.
                if(!remoteResponseProcessed.get()) {
                    val cachePostSuccess = handleCacheResponse(cachedData)
                    cacheReponseProcessed.set(cachePostSuccess)
                }
            }
        }
        // 再去网络中请求
        AppExecutors.get().networkIO().execute {
            val apiResponse = createCall()
            synchronized(lock) {
                remoteResponseProcessed.set(true)
                when(cachePolicy) {
                    CACHE_FIRST -> {
                        handleRemoteResponse(!cacheReponseProcessed.get(), apiResponse)
                    }
                    CACHE_ONLY -> {
                        handleRemoteResponse(false, apiResponse)
                    }
                    else -> {
                        handleRemoteResponse(true, apiResponse)
                    }
                }
            }
        }
    }

    /**
     * CACHE_ONLY posts success even when cachedData is null and reports that it posted. For the
     * other policies, a null cache returns false, so CACHE_FIRST will post the network result.
     * Policies other than CACHE_FIRST show a cache hit only as loading.
     */
    private fun handleCacheResponse(cachedData: JSONObject?): Boolean {
        if(cachePolicy == CACHE_ONLY) {
            result.postValue(transform(Resource.success(Source(SourceType.CACHE,
                    cachedData))))
            return true
        }
        if(cachedData != null) {
            if(cachePolicy == CACHE_FIRST) {
                result.postValue(transform(Resource.success(Source(SourceType.CACHE,
                        cachedData))))
            } else {
                result.postValue(transform(Resource.loading(Source(SourceType.CACHE,
                        cachedData))))
            }
            return true
        }
        return false
    }

    /**
     * Always posts the result and never saves it to cache, unlike handleRemoteResponse.
     */
    private fun handleDelegateResponse(apiResponse: ApiResponse) {
        when (apiResponse) {
            is ApiSuccessResponse -> {
                result.postValue(transform(Resource.success(Source(SourceType.NETWORK,
                        apiResponse.body))))
            }
            is ApiErrorResponse -> {
                result.postValue(transform(Resource.error(
                        code = apiResponse.errorCode,
                        msg = apiResponse.errorMessage,
                        data = null
                )))
            }
        }
    }

    /**
     * sendResult only controls posting. Successful bodies are saved even when they are not posted,
     * and errors are never saved.
     */
    private fun handleRemoteResponse(sendResult: Boolean, apiResponse: ApiResponse) {
        when (apiResponse) {
            is ApiSuccessResponse -> {
                if(sendResult) {
                    result.postValue(transform(Resource.success(Source(SourceType.NETWORK,
                            apiResponse.body))))
                }

                AppExecutors.get().diskIO().execute {
                    saveCallResult(apiResponse.body)
                }
            }
            is ApiErrorResponse -> {
                if(sendResult) {
                    result.postValue(transform(Resource.error(
                            code = apiResponse.errorCode,
                            msg = apiResponse.errorMessage,
                            data = null
                    )))
                }
            }
        }
    }

    /**
     * Moves the delegate's response onto the network executor before it is transformed and posted.
     */
    override fun onRefreshDelegateResponse(apiResponse: ApiResponse) {
        AppExecutors.get().networkIO().execute {
            handleDelegateResponse(apiResponse)
        }
    }

    fun asLiveData(): LiveData<T> {
        return result
    }

    // Called to load the cached json data
    @WorkerThread
    abstract fun loadFromCache(cachePolicy: CachePolicy): JSONObject?

    @WorkerThread
    abstract fun saveCallResult(item: JSONObject?)

    // Called to request the data from the network
    @WorkerThread
    abstract fun createCall(): ApiResponse

    /**
     * Returns true when the delegate will deliver its response through refreshResponse, and false
     * to make the resource run its own call.
     */
    @WorkerThread
    abstract fun createDelegateCall(delegateListener: INetworkDelegate,
                                    refreshResponse: IRefreshDelegateResponse): Boolean

}
