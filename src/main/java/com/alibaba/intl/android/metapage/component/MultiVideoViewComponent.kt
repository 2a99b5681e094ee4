/*
 * Plays a list of videos in one slot and swaps in a new video view when the current video finishes
 * or a posted message asks for a new list or index. Messages arrive through PostMsgViewModel, and
 * end-of-video events go out through VideoEventViewModel. Both view models are hooked up only when
 * the context is a ViewModelStoreOwner and a LifecycleOwner. Every swap releases the old view and
 * builds a new one in the same parent, carrying over its layout, transform and view state. The
 * shared state listener is attached to each new view, so finishing one video keeps advancing
 * through the list.
 */
package com.alibaba.intl.android.metapage.component

import android.alibaba.support.util.LogUtil
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.util.JsonUtil
import com.alibaba.intl.android.metapage.vm.PostMsgViewModel
import com.alibaba.intl.android.metapage.vm.VideoEventViewModel
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.sdk.android.mediaplayer.model.ViewState
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListenerAdapter

open class MultiVideoViewComponent(context: Context,
                                   engine: IMetaPageEngine,
                                   pageInfo: PageInfo,
                                   itemInfo: ItemInfo
) : VideoViewComponent(context, engine, pageInfo, itemInfo) {

    /**
     * Stays null when the context lacks either owner role, and then no end event is posted.
     */
    private var mVideoEventViewModel : VideoEventViewModel? = null

    /**
     * Entries in play order; initVideoView puts the item's own content at index 0, and an
     * updateVideoList message replaces the whole list, that entry included.
     */
    private val mVideoList = ArrayList<JSONObject>()

    private val mVideoStateListenerAdapter = object : VideoStateListenerAdapter() {
        override fun onVideoComplete() {
            super.onVideoComplete()
            // Posted so that the swap, which pauses and releases the finished view, runs after
            // this callback has returned.
            post {
                playNextVideo()
            }
        }
    }

    init {
        if (context is ViewModelStoreOwner && context is LifecycleOwner) {
            val provider = ViewModelProvider(context)
            val postMsgViewModel = provider.get(PostMsgViewModel::class.java)
            postMsgViewModel.onPostMsgLiveData.observe(context) {
                val action = it.getString("action")
                val data = it.getJSONObject("data")
                // Messages without an action or data are dropped, and unknown actions do nothing.
                if (data == null || action == null) {
                    return@observe
                }

                if (action == "updateVideoList") {

                    val list = data.getJSONArray("list")
                    if (list == null || list.isEmpty()) {
                        return@observe
                    }

                    mVideoList.clear()
                    list.forEach { item ->
                        if (item is JSONObject) {
                            mVideoList.add(item)
                        }
                    }

                    // getIntValue yields 0 when the index is missing, so the first entry is shown.
                    val index = data.getIntValue("index")
                    switchVideoToIndex(index)
                } else if (action == "switchVideoIndex") {
                    // Switching needs at least two known videos.
                    if (mVideoList.size <= 1) {
                        return@observe
                    }
                    val index = data.getIntValue("index")
                    switchVideoToIndex(index)
                }
            }
            mVideoEventViewModel = provider.get(VideoEventViewModel::class.java)
        }
    }

    override fun initVideoView(): DoveVideoView? {
        val videoView = super.initVideoView()

        val content = itemInfo.content
        if (content != null) {
            mVideoList.add(0, content)
        }

        videoView?.addVideoStateListener(mVideoStateListenerAdapter)

        return videoView
    }

    private fun playNextVideo() {
        if (mVideoInitProps == null) {
            return
        }

        if (mVideoList.size <= 1) {
            return
        }

        var nextVideo: JSONObject? = null
        val tempVideoId = mCurrentVideoView?.videoId

        // Locates the playing video by comparing its id with each entry's value at the path named
        // by the init props' videoId; the last match wins.
        var nextIndex = 0
        if (!TextUtils.isEmpty(tempVideoId)) {
            mVideoList.forEachIndexed { index, jsonObject ->
                if (tempVideoId == JsonUtil.getJSONStringByPath(mVideoInitProps?.getString("videoId"), jsonObject)) {
                    nextIndex = index
                }
            }

            // With no match, nextIndex stays 0 and playback advances to entry 1. A match on the
            // last entry ends playback without looping: with 3 entries, a match at 2 returns, and
            // a match at 1 moves to 2.
            if (nextIndex < 0 || nextIndex >= mVideoList.size - 1) {
                return
            }

            nextIndex += 1
            nextVideo = mVideoList[nextIndex]
        }

        if (nextVideo != null) {
            mVideoEventViewModel?.onVideoPlayEndEvent?.let {
                it.postValue(VideoEventViewModel.VideoEndEvent(nextIndex, nextVideo))
            }

            createVideoView(nextVideo)
        }
    }

    private fun switchVideoToIndex(index: Int) {
        if (index < 0 || index >= mVideoList.size) {
            return
        }
        val targetVideo: JSONObject = mVideoList[index]
        val oldVideoId = mCurrentVideoView?.videoId
        val nextVideoId = JsonUtil.getJSONStringByPath(mVideoInitProps?.getString("videoId"), targetVideo)
        // Choosing the index of the video already playing, when its id is non-null, does not
        // restart it.
        if (oldVideoId == nextVideoId && oldVideoId != null) {
            LogUtil.d(TAG, "switchVideoToIndex videoId == tempVideoId")
            return
        }

        createVideoView(targetVideo)
    }

    private fun createVideoView(videoData: JSONObject?) {
        if (videoData == null) {
            return
        }

        // Pauses and releases the old player and keeps its parent, which is null when there is no
        // current view.
        val parent: ViewParent? = mCurrentVideoView?.run {
            val parent = parent
            pause()
            release()
            parent
        }

        // Clears this component's children. If the old view sat in another parent, it is removed
        // there too, and the new view later goes into that parent.
        removeAllViews()
        val hasP = parent is ViewGroup
        if (hasP) {
            (parent as ViewGroup).removeView(mCurrentVideoView)
        }

        // Uses MATCH_PARENT in both directions when there are no old params. Margin params become
        // a new MarginLayoutParams copying size and margins. Any other params object is reused as
        // is.
        val layParams = mCurrentVideoView?.layoutParams.run {
            when (this) {
                null -> {
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                }
                is ViewGroup.MarginLayoutParams -> {
                    val marginLP = this
                    val frameLP = ViewGroup.MarginLayoutParams(
                        marginLP.width,
                        marginLP.height
                    )
                    frameLP.topMargin = marginLP.topMargin
                    frameLP.bottomMargin = marginLP.bottomMargin
                    frameLP.leftMargin = marginLP.leftMargin
                    frameLP.layoutDirection = marginLP.layoutDirection
                    frameLP.marginEnd = marginLP.marginEnd
                    frameLP.marginStart = marginLP.marginStart
                    frameLP
                }
                else -> {
                    this
                }
            }
        }

        // Translation and rotation default to 0 when there is no old view; the orientation type
        // and view state are copied and may be null.
        val targetVideoView = createVideoView(mVideoInitProps, videoData)?.apply {
            translationX = mCurrentVideoView?.translationX?: 0f.apply {  }
            translationY = mCurrentVideoView?.translationY?: 0f.apply {  }
            rotation = mCurrentVideoView?.rotation?: 0f.apply {  }
            uiControllerAdapter?.screenOrientationType = mCurrentVideoView?.uiControllerAdapter?.screenOrientationType
            uiControllerAdapter?.viewState = mCurrentVideoView?.uiControllerAdapter?.viewState

            //如果为null，则是常规小屏态。
            if (this.uiControllerAdapter?.viewState == null) {
                // With no carried-over state, this component's size and window position are
                // recorded as the small-screen layout.
                val location = IntArray(2)
                this@MultiVideoViewComponent.getLocationInWindow(location)
                uiControllerAdapter?.viewState = ViewState(
                    this@MultiVideoViewComponent,
                    this@MultiVideoViewComponent.width,
                    this@MultiVideoViewComponent.height,
                    location[0],
                    location[1]
                )
            }
        }

        targetVideoView?.run {
            if (hasP) {
                (parent as ViewGroup).addView(targetVideoView, layParams)
            } else {
                this@MultiVideoViewComponent.addView(targetVideoView, layParams)
            }
        }

        // Re-attached so that this video's completion also advances.
        targetVideoView?.addVideoStateListener(mVideoStateListenerAdapter)

        mCurrentVideoView = targetVideoView
    }
}
