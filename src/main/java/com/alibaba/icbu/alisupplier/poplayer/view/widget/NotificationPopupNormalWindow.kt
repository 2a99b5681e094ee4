/*
 * A notification card placed on an activity's decor view at the top or bottom, as chosen by the
 * bean's gravity. prepareContentView inflates the layout, fills in title and content, loads
 * optional icon and picture images through Phenix, and routes a tap to the bean's url. A top card
 * closes by swipe through a touch interceptor; a card with any other gravity shows a close button
 * instead. needStatClose keeps onDismiss from being reported after a tap, close-button press or
 * swipe has already reported the closing. show computes the vertical offset from the status bar,
 * or from the navigation bar for bottom cards, and sends any failure to onError.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.alibaba.icbu.alisupplier.common.utils.getActivity
import com.alibaba.icbu.alisupplier.common.utils.getStatusBarHeight
import com.alibaba.icbu.alisupplier.common.utils.isEMUI
import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer
import com.alibaba.icbu.alisupplier.poplayer.databinding.AsPoplayerNotificationBinding
import com.alibaba.icbu.app.seller.R
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.taobao.phenix.intf.Phenix

@SuppressLint("ViewConstructor")
class NotificationPopupNormalWindow(
    activity: Activity,
    bean: NotificationPopupBean,
    onShow: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onClick: ((url: String) -> Unit)? = null,
    onManualClose: (() -> Unit)? = null,
    onError: ((error: String) -> Unit)? = null
) : NotificationBaseWindow(activity, bean, onShow, onDismiss, onClick, onManualClose, onError) {

    /**
     * Rebuilt on each read; 4dp uses the system display metrics, so at density 3 the corners are
     * 12px.
     */
    private val mImageShapeModel: ShapeAppearanceModel
        get() = ShapeAppearanceModel.builder()
            .setAllCornerSizes(AbsoluteCornerSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)))
            .build()

    /**
     * Bottom: 54dp plus the navigation bar height when a bar takes space; at density 3, 162 + 126
     * = 288px. Top: status bar height plus 16dp, e.g. 72 + 48 = 120px.
     */
    private val mOffsetY: Int
        get() = if (bean.gravity == Gravity.BOTTOM) {
            // Whether a navigation bar takes space at the bottom of the screen
            val uiOptionsHasHide = try {
                val activity = getActivity(attachedActivity)!!
                // A nonzero force_fsg_nav_bar, or on EMUI a nonzero navigationbar_is_min in either
                // settings table, counts as no bar taking space.
                if (Settings.Global.getInt(activity.contentResolver, "force_fsg_nav_bar", 0) != 0) {
                    false
                } else if (isEMUI() && (Settings.System.getInt(getActivity(attachedActivity)!!.contentResolver, "navigationbar_is_min", 0) != 0
                            || Settings.Global.getInt(getActivity(attachedActivity)!!.contentResolver, "navigationbar_is_min", 0) != 0)
                ) {
                    false
                } else {
                    // Otherwise a bar is assumed when the real display exceeds the usable area in
                    // either dimension, e.g. a real height of 2400 against 2274.
                    val display = getActivity(attachedActivity)!!.windowManager.defaultDisplay
                    val realMetrics = DisplayMetrics()
                    display.getRealMetrics(realMetrics)
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    realMetrics.widthPixels - metrics.widthPixels > 0 || realMetrics.heightPixels - metrics.heightPixels > 0
                }
            } catch (_: Throwable) {
                true
            }
            val navigationBarHeight = if (uiOptionsHasHide) {
                // If the dimen is not found, getDimensionPixelSize throws, and show reports that
                // through onError.
                val resourceId = attachedActivity.resources.getIdentifier(
                    "navigation_bar_height",
                    "dimen",
                    "android"
                )
                attachedActivity.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }

            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, Resources.getSystem().displayMetrics)
                .plus(0.5)
                .toInt() + navigationBarHeight
        } else {
            attachedActivity.getStatusBarHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
                .plus(0.5)
                .toInt()
        }

    /**
     * Only top cards get the swipe interceptor; it clears needStatClose before reporting the
     * manual close so onDismiss is not reported as well.
     */
    init {
        elevation = 20f
        if (isUp) {
            this.setTouchInterceptor(NotificationBaseWindow.SlideDismissTouchListener(isUp) {
                needStatClose = false
                onManualClose?.invoke()
                hide()
            })
        }
    }

    /**
     * The init block only reads and writes this inside a listener that runs later, so this
     * initializer has already run by then.
     */
    private var needStatClose = true
    /**
     * Reports onDismiss at most once, and not at all once a tap, close button or swipe has cleared
     * the flag.
     */
    override fun dismiss() {
        if (needStatClose) {
            needStatClose = false
            onDismiss?.invoke()
        }
        super.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun prepareContentView(): View {
        // A null or empty icon or pic string leaves that view as the layout defines it, without
        // visibility change or loading.
        var hasIcon = false
        var hasPic = false
        bean.icon?.let {
            if (it.isNotEmpty()) {
                hasIcon = true
            }
        }
        bean.pic?.let {
            if (it.isNotEmpty()) {
                hasPic = true
            }
        }
        val binding = AsPoplayerNotificationBinding.inflate(LayoutInflater.from(attachedActivity))
        with(binding) {
            // Clears the flag first, then reports the url, routes it through ASPopLayer with the
            // bean's uuid, and hides the card.
            root.setOnClickListener {
                needStatClose = false
                onClick?.invoke(bean.url)
                ASPopLayer.getInstance().router(attachedActivity, bean.url, bean.uuid)
                hide()
            }
            popNotificationTitle.text = bean.title
            popNotificationContent.text = bean.content
            if (hasIcon) {
                popNotificationIcon.visibility = View.VISIBLE
                popNotificationIcon.shapeAppearanceModel = mImageShapeModel
                // The drawable is set asynchronously, only on success; a failed load leaves the
                // view without an image.
                Phenix.instance().load(bean.icon).succListener {
                    popNotificationIcon.setImageDrawable(it?.drawable)
                    false
                }.fetch()
            }
            if (hasPic) {
                popNotificationPic.visibility = View.VISIBLE
                popNotificationPic.shapeAppearanceModel = mImageShapeModel
                Phenix.instance().load(bean.pic).succListener {
                    popNotificationPic.setImageDrawable(it?.drawable)
                    false
                }.fetch()
            }
            // Cards that cannot be swiped away get a close button instead.
            if (!isUp) {
                popNotificationClose.visibility = View.VISIBLE
                popNotificationClose.setOnClickListener {
                    needStatClose = false
                    onManualClose?.invoke()
                    hide()
                }
            }
        }
        return binding.root
    }

    override fun windAnimStyle(): Int {
        // The animation direction follows the edge the card appears from.
        return if (bean.gravity == Gravity.BOTTOM) R.style.bottom_toast_anim else R.style.top_toast_anim
    }

    override fun show() {
        try {
            // mOffsetY is computed here, so any failure in it or in showAtLocation is passed to
            // onError and onShow is skipped.
            showAtLocation(attachedActivity.window.decorView, bean.gravity, 0, mOffsetY)
            onShow?.invoke()
        } catch (e: Throwable) {
            onError?.invoke(e.message ?: e.toString())
        }
    }

    /**
     * True only for Gravity.TOP; bottom and any other gravity count as not up.
     */
    private val isUp: Boolean
        get() = bean.gravity == Gravity.TOP
}
