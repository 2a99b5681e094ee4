/*
 * Fetches the tool catalogue through AllToolsInfoRepo and publishes its allTools list as LiveData
 * for the screen to observe.
 */
package com.taobao.daldafen.desktop.tools.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import kotlinx.coroutines.launch

class AllToolsViewModel : ViewModel() {
    val allToolsList = MutableLiveData<List<AllToolsInfoListDTO.ToolsList>>()

    fun getALLToolsList() {
        // The work belongs to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            AllToolsInfoRepo.loadData(object :
                BaseRepository.IRepositoryCallback<AllToolsInfoListDTO> {
                override fun onLocalData(data: AllToolsInfoListDTO) {
                    // Cached and fresh results both post to the same LiveData. If both arrive
                    // before the main thread runs, only the later value is delivered.
                    allToolsList.postValue(data.allTools)
                }

                override fun onRemoteData(data: AllToolsInfoListDTO) {
                    allToolsList.postValue(data.allTools)
                }
            })
        }


    }
}
