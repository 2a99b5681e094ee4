/*
 * Shows a pop-up made of a single remote image loaded with Phenix, on a coloured backdrop with an
 * optional close button. initPopView reads the image URL, click link, size, fill mode, loop and
 * auto-dismiss options from the params, inflates the layout and starts the load. The success
 * listener hands everything to onImageSuccess, which attaches the drawable, sets up timers, loop
 * limits and click handlers, sizes the image with configImageSize and displays the group. A failed
 * load, an empty URL or an inflated layout that is not a ViewGroup closes the pop with an error
 * instead. Image clicks close the pop and route to the link.
 */
package com.alibaba.icbu.alisupplier.poplayer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopLayerUIUtils
import com.alibaba.icbu.app.seller.R
import com.alibaba.poplayer.track.module.OnePopModule
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.alibaba.poplayer.utils.PopLayerLog
import com.taobao.phenix.animate.AnimatedImageDrawable
import com.taobao.phenix.intf.Phenix
import com.taobao.phenix.intf.event.SuccPhenixEvent

class ASPopLayerImageView(context: Context?) : ASPopLayerBaseView<View>(context) {

    companion object {
        val TAG = ASPopLayerImageView::class.java.simpleName
        /**
         * Design width that the width and height params are scaled against.
         */
        private const val DEFAULT_WIDTH = 360

        /**
         * Maps the imgFillMode names onto ImageView scale types; null or unknown names give
         * FIT_CENTER.
         */
        private fun getScaleType(scaleType: String?): ImageView.ScaleType {
            val scaleTypeEnum = when (scaleType) {
                "ScaleAspectFit" -> {
                    ImageView.ScaleType.FIT_CENTER
                }

                "ScaleAspectFill" -> {
                    ImageView.ScaleType.CENTER_CROP
                }

                "ScaleToFill" -> {
                    ImageView.ScaleType.FIT_XY
                }

                "SameSizeCentered" -> {
                    ImageView.ScaleType.CENTER
                }

                else -> {
                    ImageView.ScaleType.FIT_CENTER
                }
            }
            return scaleTypeEnum
        }
    }

    private fun configImageSize(
        imageview: ImageView?,
        width: Int,
        height: Int,
        scaleType: String?
    ) {
        if (imageview == null) {
            return
        }
        imageview.scaleType = getScaleType(scaleType)
        // Both sizes must be non-zero; a missing key read with getIntValue gives 0 and falls
        // through to the density branch.
        if (width != 0 && height != 0) {
            val density = imageview.context.resources.displayMetrics.density
            // The density cancels out, so the pixel size is width × getScreenWidth / 360 before
            // truncation, e.g. getScreenWidth 1080 with width 300 and height 400 gives 900 × 1200.
            val proportions =
                ASPopLayerUIUtils.getScreenWidth(imageview.context) / density / DEFAULT_WIDTH.toFloat()
            val render_width = width * proportions.toFloat()
            val render_height = height * proportions.toFloat()
            var lp = imageview.layoutParams
            if (null != lp) {
                lp.width = (render_width * density).toInt()
                lp.height = (render_height * density).toInt()
            }
            imageview.layoutParams = lp
            // An explicit size overrides the fill mode chosen above with FIT_XY, so imgFillMode
            // only matters when width or height is 0.
            imageview.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            val drawable = imageview.drawable
            // Applies only to plain bitmaps with a positive density; the target density is set to
            // three times the bitmap's own.
            if (drawable is BitmapDrawable && drawable.bitmap != null && drawable.bitmap.density > 0) {
                drawable.setTargetDensity(drawable.bitmap.density * 3)
            }
        }
    }

    /**
     * 加载成功后的回调
     */
    private fun onImageSuccess(
        imageUrl: String?,
        view: ASPopLayerImageView,
        autoDismiss: Long,
        maxLoopCount: Int,
        parentGroup: ViewGroup,
        context: Context,
        needCloseBtn: Boolean,
        width: Int,
        height: Int,
        imgFillMode: String,
        linkUrl: String,
        event: SuccPhenixEvent?,
    ): Boolean {

        // A missing event or drawable closes with an error; both this path and the normal path
        // return false to the listener.
        if (event == null || event.drawable == null) {
            PopLayerLog.Loge("PopLayerNativeTask.Phenix.loadBgImageNoDrawable.imageUrl=$imageUrl")
            view.closeByError("loadBgImageNoDrawable", "url=${imageUrl}", "")
            return false
        }
        // Recorded as soon as a drawable exists, before the views are set up.
        view.statViewLoaded()
        // 获取背景图
        val drawable = event.drawable

        // 最大循环次数
        if (drawable is AnimatedImageDrawable && autoDismiss <= 0 && maxLoopCount > 0) {
            // A loop limit is applied only when no auto-dismiss time is set, so a timer always
            // takes precedence over a loop limit.
            drawable.setMaxLoopCount(maxLoopCount)
            drawable.setAnimatedLoopListener { loopIndex, loopCount ->
                if (loopCount == 0 || loopCount > loopIndex) {
                    return@setAnimatedLoopListener true
                }
                Handler(Looper.getMainLooper()).post { view.closeByReason("animateLoopFinish") }
                false
            }
        }
        if (autoDismiss > 0) {
            // autoDismiss is a delay in milliseconds; 0 or a missing key sets no timer.
            Handler(Looper.getMainLooper()).postDelayed(
                { view.closeByReason("autoDismiss") }, autoDismiss
            )
        }
        val closeIcon = parentGroup.findViewById<View>(R.id.iv_poplayer_close)
        // The close icon is shown and wired only when the layout has it and needCloseBtn is set.
        if (closeIcon != null && needCloseBtn) {
            closeIcon.visibility = View.VISIBLE
            closeIcon.setOnClickListener { view.closeByReason("clickCloseBtn") }
        }

        parentGroup.setOnClickListener {
            // Tapping the backdrop closes the pop only when no close button is shown.
            if (!needCloseBtn) {
                view.closeByReason("clickContainer")
            }
        }
        parentGroup.setBackgroundColor(ContextCompat.getColor(context, R.color.as_poplayer_bg))

        val imageView = parentGroup.findViewById<ImageView>(R.id.iv_poplayer_image)
        imageView?.also {
            it.setImageDrawable(drawable)
            view.configImageSize(it, width, height, imgFillMode)
            it.setOnClickListener {
                // An image tap closes the pop first, then records the click and routes linkUrl,
                // which may be empty.
                view.close(
                    OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                    "clickImage",
                    "",
                    ""
                )
                view.statLayerClick(linkUrl)
                ASPopLayer.getInstance().router(
                    (view.mPopRequest as HuDongPopRequest?)?.attachActivity,
                    linkUrl,
                    HuDongPopRequest.getUUID(view.popRequest)
                )
            }
        }
        // The inflated group becomes the inner view only after all its children are configured,
        // and is then displayed.
        view.mInnerView = parentGroup
        view.displayPopView()
        return false
    }

    @SuppressLint("InflateParams")
    override fun initPopView(context: Context, params: JSONObject) {
        super.initPopView(context, params)
        val configUrl = popRequest?.configItem?.url
        // A non-empty config URL wins over the "url" param; if both are missing the result is
        // empty.
        val imageUrl = if (configUrl.isNullOrEmpty()) params.getString("url") ?: "" else configUrl

        if (imageUrl.isEmpty()) {
            closeByError("image url empty", "", "")
            return
        }
        val linkUrl = params.getString("linkUrl") ?: ""
        // getIntValue and getLongValue give 0 for missing keys, which disables the loop limit and
        // the auto-dismiss timer.
        val maxLoopCount = params.getIntValue("maxLoopCount")
        val autoDismiss = params.getLongValue("autoDismiss")
        // 图片填充模式
        val imgFillMode = params.getString("imgFillMode") ?: ""
        //宽高
        val width = params.getIntValue("width")
        val height = params.getIntValue("height")
        val view = LayoutInflater.from(context).inflate(R.layout.as_poplayer_image, null)
        // The layout root must be a ViewGroup, since the close icon, image and backdrop are looked
        // up and styled through it.
        val parentGroup: ViewGroup = view as? ViewGroup ?: run {
            closeByError("getContainerViewError", "", "")
            return
        }

        // Read once here, so the async success path uses the value in effect when the load
        // started.
        val needCloseBtn = this.needCloseBtn

        Phenix.instance().load(imageUrl)
            .succListener { event ->
                onImageSuccess(
                    imageUrl,
                    this,
                    autoDismiss,
                    maxLoopCount,
                    parentGroup,
                    context,
                    needCloseBtn,
                    width,
                    height,
                    imgFillMode,
                    linkUrl,
                    event
                )
            }.failListener { event ->
                PopLayerLog.Loge("PopLayerNativeTask.Phenix.loadBgImageError.imageUrl=$imageUrl")
                // The HTTP message is passed as the error detail when the event has one; false is
                // returned to the listener.
                closeByError("imageLoadFail", "url=${imageUrl}", if (event != null) event.httpMessage else "")
                false
            }.fetch()
    }
}
