/*
 * Copies each local or remote load result into the view model's four LiveData fields, so observers
 * see cached data first and then fresh data. postValue queues every update for the main thread,
 * which lets these callbacks run off it.
 */
package com.taobao.daldafen.desktop.tools.data

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository

class HomeToolsInfoCallback(private val viewModel: HomeToolsViewModel) :
    BaseRepository.IRepositoryCallback<HomeToolsInfoListDTO> {

    override fun onLocalData(data: HomeToolsInfoListDTO) {
        viewModel.maxCustomToolsCount.postValue(data.maxCustomToolsCount)
        viewModel.recommendTools.postValue(data.recommendTools)
        viewModel.customTools.postValue(data.customTools)
        viewModel.moreTool.postValue(data.more)
    }

    /**
     * Remote data overwrites the local values; if both arrive before the main thread runs,
     * observers see only the latest value per field.
     */
    override fun onRemoteData(data: HomeToolsInfoListDTO) {
        viewModel.maxCustomToolsCount.postValue(data.maxCustomToolsCount)
        viewModel.moreTool.postValue(data.more)
        viewModel.recommendTools.postValue(data.recommendTools)
        viewModel.customTools.postValue(data.customTools)
    }

    /**
     * Nothing is posted on error, so observers keep whatever data was shown last.
     */
    override fun onRemoteError(action: String?, args: Throwable?) {
        super.onRemoteError(action, args)
    }
}
