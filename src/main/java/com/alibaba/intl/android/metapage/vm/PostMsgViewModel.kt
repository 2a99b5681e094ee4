package com.alibaba.intl.android.metapage.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject

/**
 * Messages posted to the page's components: each has an "action" and its "data".
 */
class PostMsgViewModel : ViewModel() {
    val onPostMsgLiveData = MutableLiveData<JSONObject>()
}
