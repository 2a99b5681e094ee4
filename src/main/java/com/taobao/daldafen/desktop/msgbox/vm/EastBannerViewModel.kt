/*
 * Loads banner data through EastBannerInfoRepo into a LiveData and reports click and expose
 * actions for its first banner. Both submit methods read the stored value, so they send nothing
 * until getEastBanner has stored a success response.
 */
package com.taobao.daldafen.desktop.msgbox.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.taobao.daldafen.desktop.msgbox.data.EastBannerDTO
import com.taobao.daldafen.desktop.msgbox.repo.EastBannerInfoRepo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EastBannerViewModel : ViewModel() {

    /**
     * Left unchanged when a load fails, so observers keep the last success or null.
     */
    val eastBannerData = MutableLiveData<EastBannerDTO?>()
    fun getEastBanner(){
        viewModelScope.launch {
            val response = EastBannerInfoRepo.loadRemoteData()
            if (response is MtopSuccessResponse){
                eastBannerData.value =  response.data
            }
        }
    }

    fun submitClick(){
        // Launched in GlobalScope, so the report is not cancelled when this ViewModel is cleared.
        GlobalScope.launch {
            val resourceList = eastBannerData.value?.content?.resourceList
            // Only the first resource is reported; an absent or empty list, or an empty banner
            // list below, ends the coroutine with no request.
            if (resourceList == null || resourceList.size < 1) return@launch
            val taskId = resourceList[0].taskId
            val sceneId = resourceList[0].sceneId
            if (resourceList[0].bannerList.isNullOrEmpty()) return@launch
            // Holds only the first banner's traceInfo as a string.
            val bannerList = resourceList[0].bannerList[0].traceInfo.toString()
            EastBannerInfoRepo.submitTaskAction(taskId,"click",sceneId,bannerList)
        }
    }

    fun submitExpose(){
        GlobalScope.launch {
            val resourceList = eastBannerData.value?.content?.resourceList
            if (resourceList == null || resourceList.size < 1) return@launch
            val taskId = resourceList[0].taskId
            val sceneId = resourceList[0].sceneId
            if (resourceList[0].bannerList.isNullOrEmpty()) return@launch
            val bannerList = resourceList[0].bannerList[0].traceInfo.toString()
            EastBannerInfoRepo.submitTaskAction(taskId,"expose",sceneId,bannerList)
        }
    }

}
