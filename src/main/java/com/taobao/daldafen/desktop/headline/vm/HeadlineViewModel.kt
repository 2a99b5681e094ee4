/*
 * Drives the headline feed and the channel tab list through LiveData. resetFlowList or
 * loadNextPageDataList first writes a LOADING snapshot into flowLoadInfo, then calls
 * loadPageDataList, which reads that snapshot to pick the channel and page. Page 1 goes through a
 * callback-based repo load, and later pages go through a suspend paged fetch. Each load stamps
 * currentLoadId with the current time, and updateFlowLoadInfoValue drops any result whose stamp is
 * no longer current. Channel tabs load separately: local data is always applied, and remote data
 * only when nothing is set yet.
 */
package com.taobao.daldafen.desktop.headline.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taobao.daldafen.desktop.headline.data.dto.ChannelTabListDTO
import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.repo.HeadlineChannelRepo
import com.taobao.daldafen.desktop.headline.repo.HeadlineFlowRepo
import com.taobao.daldafen.desktop.headline.repo.HeadlineRcdCardRepo
import com.taobao.daldafen.desktop.headline.repo.HeadlineShortVideoRepo
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse

import kotlinx.coroutines.launch

class HeadlineViewModel : ViewModel() {
    
    companion object {
        /**
         * First page number: page 1 uses the callback load, and every later page uses
         * loadPageListData.
         */
        const val PAGE_INDEX_START = 1
    }
    
    /**
     * Serves as both the UI output and the input that loadPageDataList reads, so callers must set
     * it before starting a load.
     */
    val flowLoadInfo = MutableLiveData<FlowLoadInfo>()
    val channelTabListInfo = MutableLiveData<ChannelTabListDTO>()
    // 请求标识
    var currentLoadId = 0L

    private fun loadPageDataList() {
        // Stamped before the coroutine starts, so a newer call replaces the id and marks this
        // load's pending results as stale.
        currentLoadId = System.currentTimeMillis()
        // Captured locally so callbacks compare against this load's id, not the value
        // currentLoadId holds later.
        val loadId = currentLoadId
        viewModelScope.launch {
            // With no snapshot set, nothing is loaded.
            flowLoadInfo.value?.let {
                val pageIndex = it.pageIndex
                val channelCode = it.channelCode
                // The repo gets the channel before either load path runs.
                HeadlineFlowRepo.setChannelCode(channelCode)
                if (pageIndex == PAGE_INDEX_START) {
                    val callback = object : BaseRepository.IRepositoryCallback<FlowListMtopDTO> {
                        // Local data is set directly, without the loadId check.
                        override fun onLocalData(data: FlowListMtopDTO) {
                            val flowLoadInfo =
                                FlowLoadInfo(FlowLoadState.COMPLETE, channelCode, pageIndex, data)
                            this@HeadlineViewModel.flowLoadInfo.value = flowLoadInfo
                        }

                        override fun onRemoteData(data: FlowListMtopDTO) {
                            //仅1062001频道去请求视频和超级链接
                            if (pageIndex == PAGE_INDEX_START && channelCode == "1062001") {
                                viewModelScope.launch {
                                    val rcdCardData =
                                        HeadlineRcdCardRepo.loadRcdCardData()?.data
                                    val videoData =
                                        HeadlineShortVideoRepo.loadShortVideoListData()?.data
                                    // Drops the result if the channel changed while the extra
                                    // requests ran; updateFlowLoadInfoValue then also filters by
                                    // load id.
                                    flowLoadInfo.value?.let { flowLoadInfo ->
                                        if (flowLoadInfo.channelCode == channelCode) {
                                            val loadInfo =
                                                FlowLoadInfo(FlowLoadState.COMPLETE, channelCode, pageIndex, data, rcdCardData, videoData)
                                            updateFlowLoadInfoValue(loadInfo, loadId)
                                        }
                                    }
                                }
                            } else {
                                val flowLoadInfo =
                                    FlowLoadInfo(FlowLoadState.COMPLETE, channelCode, pageIndex, data)
                                updateFlowLoadInfoValue(flowLoadInfo, loadId)
                            }
                        }
                    }
                    HeadlineFlowRepo.loadData(callback)
                } else {
                    // Any non-success response becomes NO_MORE, which stops loadNextPageDataList
                    // from paging further.
                    val iResponse = HeadlineFlowRepo.loadPageListData(pageIndex)
                    if (iResponse is MtopSuccessResponse) {
                        val flowLoadInfo = FlowLoadInfo(
                            FlowLoadState.COMPLETE,
                            channelCode,
                            pageIndex,
                            iResponse.data as FlowListMtopDTO?
                        )
                        updateFlowLoadInfoValue(flowLoadInfo, loadId)
                    } else {
                        val flowLoadInfo = FlowLoadInfo(FlowLoadState.NO_MORE, channelCode, pageIndex)
                        updateFlowLoadInfoValue(flowLoadInfo, loadId)
                    }
                }
            }
        }
    }
    
    fun loadNextPageDataList() {
        flowLoadInfo.value?.let {
            // Example: if the state is LOADING at page 2, a repeated scroll trigger returns here,
            // so page 3 is not requested until page 2 completes.
            if (it.state == FlowLoadState.LOADING || it.state == FlowLoadState.NO_MORE) {
                return
            }
            // Example: COMPLETE at page 1 becomes LOADING at page 2, and loadPageDataList then
            // fetches page 2.
            flowLoadInfo.value =
                it.copy(state = FlowLoadState.LOADING, pageIndex = it.pageIndex + 1)
            loadPageDataList()
        }
    }
    
    fun resetFlowList(channelCode: String) {
        // Starts over at page 1 with no data, whatever the current state.
        flowLoadInfo.value =
            FlowLoadInfo(FlowLoadState.LOADING, channelCode, pageIndex = PAGE_INDEX_START)
        loadPageDataList()
    }
    
    fun updateFlowLoadInfoValue(value: FlowLoadInfo, loadId: Long) {
        if (loadId != currentLoadId) return // 过滤旧请求数据
        // postValue delivers later on the main thread, so the value may still show the LOADING
        // snapshot right after this returns.
        flowLoadInfo.postValue(value)
    }
    
    fun loadChannelTabInfo() {
        viewModelScope.launch {
            val callback = object : BaseRepository.IRepositoryCallback<ChannelTabListDTO> {
                override fun onLocalData(data: ChannelTabListDTO) {
                    // Local tab data always overwrites the current value.
                    channelTabListInfo.value = data
                }

                override fun onRemoteData(data: ChannelTabListDTO) {
                    // Remote data only fills an empty value, so once local data has arrived the
                    // remote list is not applied.
                    if (channelTabListInfo.value == null) {
                        channelTabListInfo.value = data
                    }
                }
            }
            HeadlineChannelRepo.loadData(callback)
        }
    }
}
