/*
 * Shows a bottom-anchored notification card with an optional picture and icon, a title and
 * content, highlight tags, and confirm and close controls. prepareContentView inflates the
 * binding, styles the card and fills it from the constructor bean through setData. When
 * bindDataSource is 2, show first asks ASPopLayer's remote data source for fresh data and rebinds
 * with the result; otherwise it shows at once. The click handlers and dismiss share needStatClose,
 * so onDismiss fires only for closes that none of the card's own controls started.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.alibaba.icbu.alisupplier.common.utils.getActivity
import com.alibaba.icbu.alisupplier.common.utils.isEMUI
import com.alibaba.icbu.alisupplier.common.utils.view.getColorCompat
import com.alibaba.icbu.alisupplier.common.utils.view.text.SpanStringUtils
import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer
import com.alibaba.icbu.alisupplier.poplayer.databinding.AsPoplayerBtnNotificationBinding
import com.alibaba.icbu.alisupplier.poplayer.model.EastDataTraceInfo
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerNotificationCallback
import com.alibaba.icbu.app.seller.R
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.taobao.phenix.intf.Phenix

@SuppressLint("RestrictedApi")
internal class NotificationPopupBtnWindow(
    activity: Activity,
    bean: NotificationPopupBean,
    onShow: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onClick: ((String) -> Unit)? = null,
    onManualClose: (() -> Unit)? = null,
    onError: ((String) -> Unit)? = null
) : NotificationBaseWindow(activity, bean, onShow, onDismiss, onClick, onManualClose, onError) {
    /**
     * Assigned in prepareContentView; setData and showHighLightItems reach it through safe calls,
     * so they do nothing before inflation.
     */
    private var mBinding: AsPoplayerBtnNotificationBinding? = null
    /**
     * Cleared by the root click, the OK button and the close button before they hide the window,
     * and by dismiss itself, so onDismiss is reported at most once.
     */
    private var needStatClose = true

    /**
     * Computed on every access, so each read builds a new model with 4dp corners on all sides,
     * converted with the system display density.
     */
    private val mImageShapeModel: ShapeAppearanceModel
        get() = ShapeAppearanceModel.builder()
            .setAllCornerSizes(
                AbsoluteCornerSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                    )
                )
            ).build()

    /**
     * Only the top-left and top-right corners are rounded (8dp), and the card gets a white fill
     * with 20dp elevation and a 6dp downward shadow; setData runs after mBinding is assigned
     * because it reads it through safe calls.
     */
    override fun prepareContentView(): View {
        mBinding = AsPoplayerBtnNotificationBinding.inflate(LayoutInflater.from(attachedActivity))
        with(mBinding!!) {
            val shapeDrawable = MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setTopLeftCornerSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                        )
                    )
                    .setTopRightCornerSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                        )
                    )
                    .build()
            )
            shapeDrawable.setShadowCompatibilityMode(2)
            shapeDrawable.setPaintStyle(Paint.Style.FILL)
            shapeDrawable.setTint(Color.WHITE)
            shapeDrawable.elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            )
            shapeDrawable.setShadowColor(Color.BLACK)
            shapeDrawable.setShadowVerticalOffset(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                ).face()
            )
            popNotificationRoot.background = shapeDrawable
            setData()
        }
        return mBinding!!.root
    }

    /**
     * Changes bean.traceInfo's param map in place, writing bizCode on each call; returns null when
     * the bean has no traceInfo.
     */
    override fun getTraceInfo(): EastDataTraceInfo? {
        return bean.traceInfo?.apply {
            this.param.put("bizCode", bean.bizCode)
        }
    }

    /**
     * Defaults to the constructor bean; show calls it again with the remote result, which rebinds
     * the listeners and views on the same binding.
     */
    private fun setData(data: NotificationPopupBean = this.bean) {
        val hasPic = !data.pic.isNullOrEmpty()
        val hasIcon = !data.icon.isNullOrEmpty()
        mBinding?.apply {
            // The root and the OK button act the same way: clearing needStatClose before hide
            // keeps dismiss from also reporting onDismiss for a click.
            root.setOnClickListener {
                needStatClose = false
                onClick?.invoke(data.url)
                ASPopLayer.getInstance().router(attachedActivity, data.url, data.uuid)
                this@NotificationPopupBtnWindow.hide()
            }
            popNotificationOk.setOnClickListener {
                needStatClose = false
                onClick?.invoke(data.url)
                ASPopLayer.getInstance().router(attachedActivity, data.url, data.uuid)
                this@NotificationPopupBtnWindow.hide()
            }
            // A null or empty pic hides the image view; otherwise it gets the rounded shape and a
            // 1dp border before loading.
            if (hasPic) {
                popNotificationImage.isVisible = true
                popNotificationImage.shapeAppearanceModel = mImageShapeModel
                popNotificationImage.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                )
                popNotificationImage.setStrokeColorResource(R.color.as_poplayer_noti_pic_border)
                // The success listener returns false and sets whatever drawable it is given, or
                // null when none.
                Phenix.instance().load(data.pic)
                    .succListener { drawable ->
                        popNotificationImage.setImageDrawable(drawable?.drawable)
                        false
                    }.fetch()
            } else {
                popNotificationImage.isGone = true
            }
            if (hasIcon) {
                popNotificationIcon.isVisible = true
                Phenix.instance().load(data.icon)
                    .succListener { drawable ->
                        popNotificationIcon.setImageDrawable(drawable?.drawable)
                        false
                    }.fetch()
            } else {
                popNotificationIcon.isGone = true
            }
            popNotificationTitle.text = data.title
            popNotificationContent.apply {
                text = data.content
                // Blank content hides the content view rather than leaving an empty line.
                isVisible = text.isNotBlank()
            }
            // The close button reports onManualClose, and clearing needStatClose stops dismiss
            // from reporting onDismiss as well.
            popNotificationDismiss.setOnClickListener {
                needStatClose = false
                onManualClose?.invoke()
                hide()
            }
            // Blank entries are dropped; a null or empty list hides the tag view.
            showHighLightItems(data.highLightItems?.filter { it.isNotBlank() })
        }
    }

    override fun show() {
        // A non-blank errorMsg wins even if a result came back, and a null result reports "data
        // null"; in both cases, and when the request call throws, the window is not shown.
        if (2 == bean.bindDataSource) {
            try {
                ASPopLayer.getInstance().remoteDataSource?.requestRemoteNotificationData(
                    attachedActivity,
                    bean.uuid.toString(),
                    bean.requestParamData,
                    bean.makeCopy(),
                    object : IPopLayerNotificationCallback {
                        override fun onResult(result: NotificationPopupBean?, errorMsg: String?) {
                            if (!errorMsg.isNullOrBlank()) {
                                onError?.invoke(errorMsg)
                                return
                            }
                            if (result == null) {
                                onError?.invoke("data null")
                                return
                            }
                            setData(result)
                            showByOffset()
                        }
                    }
                )
            } catch (error: Throwable) {
                onError?.invoke(error.message ?: "request Remote failed")
            }
        } else {
            showByOffset()
        }
    }

    /**
     * Example at density 2: yOffset 10 gives 20px, plus a 48px navigation bar when it counts as
     * shown, plus 54dp = 108px, gives 176px above the bottom edge.
     */
    private fun getMOffsetY(): Int {
        val paddingBottom = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, bean.yOffset.toFloat(), Resources.getSystem().displayMetrics
        ).face()
        // The bar counts as shown only when force_fsg_nav_bar is 0, it is not minimized on EMUI,
        // and the real display is larger than the app display; any throwable, including from the
        // !! on getActivity, counts as shown.
        val isNavigationBarShown = try {
            Settings.Global.getInt(
                attachedActivity.getActivity()!!.contentResolver, "force_fsg_nav_bar", 0
            ) == 0 && !(isEMUI() && isNavBarMinimized(attachedActivity)) && hasDisplayMetricsDiff(
                attachedActivity
            )
        } catch (e: Throwable) {
            true
        }
        val navHeight = if (isNavigationBarShown) {
            attachedActivity.resources.getDimensionPixelSize(
                attachedActivity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            )
        } else 0
        val windowHeightOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 54f, Resources.getSystem().displayMetrics
        ).face()
        return paddingBottom + navHeight + windowHeightOffset
    }

    /**
     * Adds 0.5 and truncates, which rounds half up for non-negative values: 20.5 becomes 21.
     */
    private fun Float.face(): Int {
        return (this + 0.5).toInt()
    }

    private fun showByOffset() {
        // A failing showAtLocation is reported through onError, and onShow is then not called.
        runCatching {
            showAtLocation(attachedActivity.window.decorView, Gravity.BOTTOM, 0, getMOffsetY())
            onShow?.invoke()
        }.onFailure { error ->
            onError?.invoke(error.message ?: "show failed")
        }
    }

    /**
     * 更新高亮标签
     *
     * @param highItems 高亮标签列表
     */
    private fun showHighLightItems(highItems: List<String>?) {
        if (highItems.isNullOrEmpty()) {
            mBinding?.tvHighLight?.isGone = true
            return
        }
        val span = SpanStringUtils()
        highItems.forEach {
            val drawable = NotificationHighLightDrawable(
                content = it,
                textColor = attachedActivity.getColorCompat(R.color.as_poplayer_notification_highlight_text),
                backgroundColor = attachedActivity.getColorCompat(R.color.as_poplayer_notification_highlight_bg)
            )
            // ImageSpan sizes itself from the drawable's bounds, so the bounds are set to the
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Each tag is placeholder text covered entirely by an ImageSpan, so the drawable is
            // drawn in place of the text.
            span.append(SpannableString("<tag>").apply {
                setSpan(
                    ImageSpan(drawable),
                    0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
            // 标签间隔
            span.appendSpace(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
                ).face()
            )
        }
        // The tag view is shown only after the span is built, and only when at least one tag
        // survived filtering.
        mBinding?.apply {
            tvHighLight.isVisible = true
            tvHighLight.text = span.create()
        }
    }

    /**
     * 获取设备是否有小白条，此处也是通过获取设备尺寸不同的方式判断的，在底部有小白条的设备获取到的尺寸不同
     */
    private fun hasDisplayMetricsDiff(context: Context): Boolean {
        // getRealMetrics covers the whole display, while getMetrics excludes system decorations;
        // any positive gap in width or height counts as present, for example a real height of 2340
        // against an app height of 2210.
        context.getActivity()!!.windowManager.defaultDisplay.run {
            val trueMetrics = DisplayMetrics()
            getRealMetrics(trueMetrics)
            val trueHeight = trueMetrics.heightPixels
            val trueWidth = trueMetrics.widthPixels
            val metrics = DisplayMetrics()
            getMetrics(metrics)
            val realHeight = metrics.heightPixels
            val realWidth = metrics.widthPixels
            return (trueWidth - realWidth > 0) || (trueHeight - realHeight > 0)
        }
    }

    /**  判断虚拟导航栏是否最小化 */
    private fun isNavBarMinimized(context: Context): Boolean {
        // Returns true if either the System or the Global navigationbar_is_min setting is
        // non-zero, and always returns false off EMUI.
        if (isEMUI()) {
            return Settings.System.getInt(
                context.getActivity()!!.contentResolver, "navigationbar_is_min", 0
            ) != 0 || Settings.Global.getInt(
                context.getActivity()!!.contentResolver, "navigationbar_is_min", 0
            ) != 0
        }
        return false
    }

    /**
     * Takes the full display width from the activity's resources, so the card spans the screen.
     */
    override fun windowWidth(): Int {
        return attachedActivity.resources.displayMetrics.widthPixels
    }

    /**
     * Consumes needStatClose, so onDismiss is reported once across repeated calls; super.dismiss
     * runs every time.
     */
    override fun dismiss() {
        if (needStatClose) {
            needStatClose = false
            onDismiss?.invoke()
        }
        super.dismiss()
    }
}
