package com.taobao.qianniu.desktop.mine.v4.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerMtopData
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerRepo
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.repo.MineRepo
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxUnReadDTO
import com.taobao.daldafen.desktop.msgbox.repo.MsgCategoryUnreadRepo
import kotlinx.coroutines.launch

/**
 * Data of the "mine" page: the page content, its load state, the unread message count of the
 * header and the banner shown below the page's cards.
 */
class MineViewModel : ViewModel() {

    val loadState = MutableLiveData<LoadStateRes>()

    val pageData = MutableLiveData<MineData>()

    val unreadMsgCount = MutableLiveData<Int>()

    val eastBannerData = MutableLiveData<EastBannerMtopData>()

    /**
     * Loads the page (the kept copy first, then the server's), then the banner for it.
     */
    fun loadPageData() {
        loadState.value = LoadStateRes(LoadState.LOADING)
        viewModelScope.launch {
            MineRepo.loadData(object : BaseRepository.IRepositoryCallback<MineData> {
                override fun onLocalData(data: MineData) {
                    pageData.postValue(data)
                }

                override fun onRemoteData(data: MineData) {
                    pageData.postValue(data)
                    loadState.postValue(LoadStateRes(LoadState.SUCCESS))
                }

                override fun onRemoteError(msg: String?, error: Throwable?) {
                    loadState.postValue(LoadStateRes(LoadState.FAILED, msg))
                }
            })
            val banner = EastBannerRepo.loadEastBannerMsgData()
            if (banner is MtopSuccessResponse) {
                eastBannerData.postValue(banner.data)
            }
        }
    }

    /**
     * Loads the number of unread messages of all categories. Without force, a count already
     * known is posted again first, so the header shows it while the request runs.
     */
    fun loadUnreadMsgData(force: Boolean = false) {
        if (!force) {
            unreadMsgCount.value?.let { unreadMsgCount.value = it }
        }
        viewModelScope.launch {
            MsgCategoryUnreadRepo.loadData(object : BaseRepository.IRepositoryCallback<MsgBoxUnReadDTO> {
                override fun onRemoteData(data: MsgBoxUnReadDTO) {
                    unreadMsgCount.postValue(data.result?.sumOf { it.number } ?: 0)
                }

                override fun onRemoteError(msg: String?, error: Throwable?) {
                    if (unreadMsgCount.value == null) {
                        unreadMsgCount.postValue(0)
                    }
                }
            }, false)
        }
    }
}
