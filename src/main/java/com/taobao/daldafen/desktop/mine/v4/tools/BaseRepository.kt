/*
 * Loads data of type T first from an optional local cache and then from a remote call, reporting
 * each result through an IRepositoryCallback. Subclasses must supply loadRemoteData; by default
 * loadLocalData returns null and saveLocalData returns false, so there is no caching unless these
 * are overridden. loadData reports cached data before the remote call starts, and it stores
 * successful remote data under getLocalKey only when useLocal is true.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

abstract class BaseRepository<T> {

    /**
     * Callback
     */
    interface IRepositoryCallback<T> {
        fun onLocalData(data: T) {}

        fun onRemoteData(data: T) {}

        fun onRemoteError(msg: String?, error: Throwable? = null) {}
    }

    /**
     * 请求远端接口返回的数据
     */
    abstract suspend fun loadRemoteData(): MtopResponse<T>?

    /**
     * load local data
     */
    open suspend fun loadLocalData(key: String): T? {
        return null
    }

    /**
     * save local data
     */
    open suspend fun saveLocalData(key: String, data: T): Boolean {
        return false
    }

    /**
     * get local key
     */
    open fun getLocalKey(): String {
        // Unless hashCode is overridden, this key differs for each instance, so data saved by one
        // repository instance is not found by another.
        return hashCode().toString()
    }

    /**
     * load local and remote data
     */
    suspend fun loadData(callback: IRepositoryCallback<T>, useLocal: Boolean = true) {
        if (useLocal) {
            val localData = loadLocalData(getLocalKey())
            if (localData != null) {
                callback.onLocalData(localData)
            }
        }
        val remoteResponse = loadRemoteData()
        when (remoteResponse) {
            is MtopSuccessResponse -> {
                if (useLocal) {
                    // The save result is ignored, so a failed save still reports the remote data.
                    saveLocalData(getLocalKey(), remoteResponse.data)
                }
                callback.onRemoteData(remoteResponse.data)
            }
            is MtopEmptyResponse -> {
                callback.onRemoteError("Data is Empty", null)
            }
            else -> {
                // This branch also covers a null response, in which case both arguments are null.
                callback.onRemoteError(remoteResponse?.errorMsg, remoteResponse?.error)
            }
        }
    }
}
