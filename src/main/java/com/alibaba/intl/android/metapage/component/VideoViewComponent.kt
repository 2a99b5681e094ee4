/*
 * Embeds a DoveVideoView player in a page component, configured by the item's metaData.otherProps
 * and filled from the item's content. The constructor stores otherProps in mVideoInitProps. When
 * the host is an AppCompatActivity, it also ties start, pause and release to the activity
 * lifecycle for whatever player mCurrentVideoView holds. initVideoView must then be called. It
 * builds the player through createVideoView, which resolves sizes, scale and scenario types, the
 * UI adapter and preloading from those props. It then adds the player so it fills the component
 * and stores it where the lifecycle observer can reach it.
 */
package com.alibaba.intl.android.metapage.component

import android.alibaba.support.util.LogUtil
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.util.JsonUtil
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.getJSONObjectProperty
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams
import com.alibaba.sdk.android.mediaplayer.utils.DXDoveUIAdapterManager
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView
import java.util.Locale

open class VideoViewComponent(context: Context,engine: IMetaPageEngine, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent(context, engine, pageInfo, itemInfo) {
    companion object {
        val TAG = "${VideoViewComponent::class.java.simpleName}.AliSourcingMetaPage"
    }

    /**
     * Read by the lifecycle observer when each event fires, so a player assigned later by
     * initVideoView is still paused, resumed and released. Until then it is null and the events do
     * nothing.
     */
    var mCurrentVideoView: DoveVideoView? = null
    /**
     * Null when metaData or its otherProps is absent, in which case initVideoView builds nothing.
     */
    var mVideoInitProps: JSONObject?

    init {
        // video configuration is read from metaData.otherProps
        val metaData = itemInfo.moduleInfo.getJSONObjectProperty("metaData")
        mVideoInitProps = metaData?.getJSONObject("otherProps")

        // Only an AppCompatActivity host gets the observer; with any other context this class
        // never starts, pauses or releases the player.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when(event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // Starts the player on every ON_RESUME, whatever autoStart was set to.
                        mCurrentVideoView?.start()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        mCurrentVideoView?.pause()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        mCurrentVideoView?.release()
                    }
                    else -> {

                    }
                }
            })
        }
    }

    open fun createVideoView(videoInitProps: JSONObject?, videoInfo: JSONObject?): DoveVideoView? {
        // Both are required: videoInitProps holds the paths and options, and videoInfo holds the
        // data those paths are resolved against.
        if (null == videoInfo || null == videoInitProps) {
            LogUtil.e(TAG, "createVideoView null == videoInfo || null == videoInitProps")
            return null
        }

        LogUtil.d(TAG, "createVideoView")

        try {
            // These values are paths into videoInfo, not the data itself; they are resolved
            // through JsonUtil further down.
            val videoDataPath: String? = videoInitProps.getString("videoData")
            val videoUrlPath: String? = videoInitProps.getString("videoUrl")
            val videoIdPath: String? = videoInitProps.getString("videoId")
            val uiMode:String?  = videoInitProps.getString("uiMode")
            val coverUrlPath: String? = videoInitProps.getString("coverUrl")
            val scenarioType: String? = videoInitProps.getString("scenarioType")
            // fastjson's getBooleanValue gives false for a missing key, so each of these flags
            // defaults to off.
            val loopPlay = videoInitProps.getBooleanValue("loopPlay")
            val autoStart = videoInitProps.getBooleanValue("autoStart")
            val isMute = videoInitProps.getBooleanValue("isMute")

            val displayMetrics: DisplayMetrics = context.resources.displayMetrics
            val viewWidthDest = displayMetrics.widthPixels
            // sizes are given relative to a 375-wide design and scaled to the screen width
            var viewHeightResult = -1
            // Example: viewHeight 200 on a 1080-pixel-wide screen gives 200 / 375 * 1080 = 576
            // pixels. Zero or negative values pass through unchanged, so -1 and -2 keep their
            // ViewGroup.LayoutParams meanings, MATCH_PARENT and WRAP_CONTENT. A missing key leaves
            // -1.
            if (videoInitProps.containsKey("viewHeight")) {
                val realHeightPath: Int = videoInitProps.getIntValue("viewHeight")
                viewHeightResult = if (realHeightPath > 0) {
                    (realHeightPath / 375.0f * viewWidthDest).toInt()
                } else {
                    realHeightPath
                }
            }

            var viewWidthResult = -1
            // Width follows the same rule, so viewWidth 375 yields exactly the screen width.
            if (videoInitProps.containsKey("viewWidth")) {
                val realWidthPath: Int = videoInitProps.getIntValue("viewWidth")
                viewWidthResult = if (realWidthPath > 0) {
                    (realWidthPath / 375.0f * viewWidthDest).toInt()
                } else {
                    realWidthPath
                }
            }

            val scaleTypePath: String? = videoInitProps.getString("scaleType")

            //获取视频数据
            val videoData = JsonUtil.getJSONObjectByPath(videoDataPath, videoInfo)
            //获取视频地址
            val videoUrl = JsonUtil.getJSONStringByPath(videoUrlPath, videoInfo)
            val videoId = JsonUtil.getJSONStringByPath(videoIdPath, videoInfo)
            //获取视频封面
            val coverUrl = JsonUtil.getJSONStringByPath(coverUrlPath, videoInfo)

            // Null when the videoData path resolves to nothing; then only videoUrl and videoId
            // identify the video to the builder.
            val videoInfoModel = videoData?.toJavaObject(DoveVideoInfo::class.java)

            //视频宽高比
            var aspectRatio = VideoAspectRatio.CENTER_CROP
            // Matched by exact enum name, so a value that names no constant leaves CENTER_CROP.
            scaleTypePath?.let { type ->
                for (i in VideoAspectRatio.values()) {
                    if (i.name == type) aspectRatio = i
                }
            }

            // 构造UI数据
            val adapter = uiMode?.let { mode ->
                val renderingData = DXRenderingData()
                renderingData.nodeFullData = videoInfo
                renderingData.videoData = videoData
                renderingData.coverUrl = coverUrl
                MediaLibUtil.contentIncreasedPageViews(renderingData)
                // The rendering data takes the scale as a number: CENTER_CROP is 2, FIT_X_Y is 1
                // and every other ratio is 0.
                renderingData.scaleType = when(aspectRatio) {
                    VideoAspectRatio.CENTER_CROP -> 2
                    VideoAspectRatio.FIT_X_Y -> 1
                    else -> 0
                }

                DXDoveUIAdapterManager.createUIControllerAdapter(context, mode, renderingData)
            }

            // scenario type is matched by its lower-case name
            var doveVideoViewScenarioType = VideoScenarioType.PLAY_BACK
            // Unlike scaleType, the prop is compared with each constant's lower-cased name. So
            // "play_back" selects PLAY_BACK, while "PLAY_BACK" matches nothing and keeps the
            // default.
            scenarioType?.let { type ->
                for (item in VideoScenarioType.values()) {
                    if (item.name.lowercase(Locale.ENGLISH) == type) doveVideoViewScenarioType = item
                }
            }

            //预加载
            if (null != videoInfoModel) {
                PreDownloadUtil.preLoad(context, videoInfoModel, null)
            } else if (null != videoId) {
                PreDownloadUtil.preLoadByVideoId(context, videoId, null)
            }

            val doveVideoView = DoveVideoView.Builder(
                context,
                VideoTrackParams(pageInfo.page)
            )
                .setVideoResource(videoInfoModel)
                .setVideoUrl(videoUrl)
                .setVideoId(videoId)
                .setLoopPlay(loopPlay)
                .setAutoStart(autoStart)
                .setMute(isMute)
                .setVideoScenarioType(doveVideoViewScenarioType)
                .setAspectRatio(aspectRatio)
                .setUIControllerAdapter(adapter)
                .build()

            //convert layout info to params
            if(layoutParams == null) layoutParams = ViewGroup.LayoutParams(viewWidthResult, viewHeightResult)
            else {
                val params = layoutParams
                params.width = viewWidthResult
                params.height = viewHeightResult
                layoutParams = params
            }

            return doveVideoView
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        return null
    }

    open fun initVideoView(): DoveVideoView? {
        // Without otherProps no player is built, and mCurrentVideoView is left as it was.
        val initProps = mVideoInitProps ?: return null

        // The item's content is the data the configured paths are resolved against.
        val videoView = createVideoView(initProps, itemInfo.content)
        videoView?.let {
            val params= FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            this.addView(it, params)
        }
        // Assigned even when creation failed, so a null result here also clears the player that
        // the lifecycle observer controls.
        mCurrentVideoView = videoView

        return mCurrentVideoView
    }

}
