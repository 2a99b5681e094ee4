/*
 * Holds the home tools screen state as LiveData that HomeToolsInfoCallback fills. Loads and saves
 * run in viewModelScope and stop when the view model is cleared.
 */
package com.taobao.daldafen.desktop.tools.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class HomeToolsViewModel : ViewModel() {

    /**
     * Reads 0 until a load posts the real limit.
     */
    val maxCustomToolsCount = MutableLiveData<Long>(0)
    val recommendTools = MutableLiveData<List<HomeToolsInfoListDTO.ToolsModel>>()
    val customTools = MutableLiveData<List<HomeToolsInfoListDTO.ToolsModel>>()
    val moreTool = MutableLiveData<HomeToolsInfoListDTO.ToolsModel>()

    fun saveHomeToolsId(list: ArrayList<HomeToolsInfoListDTO.ToolsModel>) {
        viewModelScope.launch {
            // Observers receive null before the save, and nothing here refills the list
            // afterwards; a later loadHomeToolsInfo does.
            customTools.postValue(null)
            HomeToolsSaveRepo.saveHomeToolsId(list)
        }
    }

    fun loadHomeToolsInfo() {
        viewModelScope.launch {
            HomeToolsInfoRepo.loadData(HomeToolsInfoCallback(this@HomeToolsViewModel))
        }
    }
}
