/*
 * Holds stateless Android view helpers. Some search the view tree by class, down through children
 * or up through parents, with an optional predicate. Others build a square rounded bitmap with a
 * border, test how much of a view is on screen, and read the first and last visible RecyclerView
 * positions. The rest judge whether a color is light and dump a hierarchy to Logcat. Apart from
 * the application context used for the bitmap border, each method works only from its arguments.
 */
package com.alibaba.intl.android.metapage.util

import android.alibaba.support.util.DensityUtil
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.icbu.app.seller.R
import kotlin.math.min

object ViewUtils {
    private val TAG = ViewUtils::class.java.simpleName

    /**
     * 获取viewGroup 中类型为clazz的所有子孙View
     */
    @JvmStatic
    fun <T> getAllChildViewByClass(viewGroup: ViewGroup, clazz: Class<T>): List<T> {
        val resultList: MutableList<T> = ArrayList()
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childView = viewGroup.getChildAt(i)
            // The viewGroup passed in is never added itself. Each child is added before its own
            // descendants, giving depth-first pre-order. A matching ViewGroup is still searched
            // further, so nested matches are all returned.
            if (clazz.isInstance(childView)) {
                clazz.cast(childView)?.let { resultList.add(it) }
            }
            if (childView is ViewGroup) {
                resultList.addAll(getAllChildViewByClass(childView, clazz))
            }
        }
        return resultList
    }

    /**
     * The search is depth-first and checks view itself before its children. A match rejected by
     * validator does not end the search, which goes on into that view's children. The first
     * accepted view is returned.
     */
    @JvmStatic
    fun <T> getChildInstance(
        view: View?,
        tClass: Class<T>,
        validator: (T.() -> Boolean)? = null,
    ): T? {
        if (view == null) return null
        val isMatch = tClass.isAssignableFrom(view.javaClass)
        if (isMatch) {
            if (validator == null || validator(view as T)) {
                return view as T
            }
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val result = getChildInstance(child, tClass, validator)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getCircleBitmap(drawable: Drawable, cornerRadius: Int = 0): Bitmap? {
        return getCircleBitmap(drawable.toBitmap(), cornerRadius)
    }

    @JvmStatic
    @SuppressLint("ResourceAsColor")
    fun getCircleBitmap(
        bmp: Bitmap,
        cornerRadius: Int = 0,
    ): Bitmap? {
        // The output is a square whose side is the larger of width and height, with the shorter
        // dimension centered. For example, a 100x200 bitmap gives side 200 and left 50, and a
        // 300x100 bitmap gives side 300 and top 100.
        var width = bmp.width
        val height = bmp.height
        var left = 0
        var top = 0
        if (width < height) {
            left = (height - width) / 2
            width = height
        } else {
            top = (width - height) / 2
        }
        val roundPx = width.coerceAtLeast(width).let {
            // cornerRadius is scaled as a fraction of 28 of the side: cornerRadius 14 on a 200 px
            // side gives 100. When cornerRadius is 0 or negative, the radius equals the whole
            // side.
            if (cornerRadius > 0) {
                (cornerRadius / 28f * it).toInt()
            } else {
                it
            }
        }

        // Create output bitmap
        val output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true

        val path = Path().apply {
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), width.toFloat()),
                roundPx.toFloat(), roundPx.toFloat(), Path.Direction.CW
            )
        }
        // The clip is set before any drawing, so both the bitmap and the 3 dp border drawn after
        // it stay inside the rounded square.
        canvas.clipPath(path)
        canvas.drawBitmap(bmp, left.toFloat(), top.toFloat(), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtil.dip2px(SourcingBase.getInstance().applicationContext, 3f).toFloat()
        paint.color = SourcingBase.getInstance().applicationContext.resources.getColor(R.color.color_value_d)
        canvas.drawRoundRect(
            RectF(Rect(0, 0, width, width)),
            roundPx.toFloat(),
            roundPx.toFloat(),
            paint
        )
        return output
    }

    @JvmStatic
    fun isVisible(
        view: View?,
        offsetY: Int,
        rateForVisible: Float = 0F,
    ): Boolean {
        if (view == null) return false
        if (!view.isAttachedToWindow || view.visibility != View.VISIBLE) return false

        val rect = Rect()
        var isVisible = false
        if (view.getGlobalVisibleRect(rect)) {
            // offsetY is taken off the visible height, floored at 0. The remaining visible area
            // must then exceed rateForVisible times the measured area. For example, a fully shown
            // 100x200 view with offsetY 50 gives 15000 against 20000 * 0.5 = 10000, so it is
            // visible. With the default rate 0, any positive visible area counts.
            val height = rect.height() - offsetY
            val area = rect.width() * (if (height > 0) height else 0).toFloat()
            isVisible = area > view.measuredHeight.toFloat() * view.measuredWidth * rateForVisible
        }
        return isVisible
    }

    @JvmStatic
    fun isVisible(
        view: View?,
        rateForVisible: Float = 0F,
    ): Boolean {
        return isVisible(view, 0, rateForVisible)
    }


    @JvmStatic
    fun getLastVisibleItemIndex(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        // The staggered check runs first. It reads the positions of the first two spans and
        // returns the larger. Any other layout manager type gives NO_POSITION.
        if (layoutManager is StaggeredGridLayoutManager) {
            val lastVisibleItemPositions = IntArray(2)
            layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
            return lastVisibleItemPositions[0].coerceAtLeast(lastVisibleItemPositions[1])
        }
        // GridLayoutManager extends LinearLayoutManager, so grids are handled by this branch.
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        }
        return RecyclerView.NO_POSITION
    }

    @JvmStatic
    fun getFirstVisibleItemIndex(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            val firstVisibleItemPositions = IntArray(2)
            layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions)
            // This mirrors getLastVisibleItemIndex but returns the smaller of the two span
            // positions.
            return min(firstVisibleItemPositions[0], firstVisibleItemPositions[1])
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findFirstVisibleItemPosition()
        }
        return RecyclerView.NO_POSITION
    }

    @JvmStatic
    fun <T> getParentInstance(
        view: View?,
        tClass: Class<T>,
        validator: (T.() -> Boolean)? = null,
    ): T? {
        if (view == null) return null
        val isMatch = tClass.isAssignableFrom(view.javaClass)
        if (isMatch) {
            if (validator == null || validator(view as T)) {
                return view as T
            }
        }
        // The walk goes up one parent at a time and ends with null at the first parent that is not
        // a View, which includes a null parent.
        if (view.parent is View) {
            return getParentInstance(view.parent as View, tClass, validator)
        }
        return null
    }

    @JvmStatic
    fun isLightColor(@ColorInt color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // 计算亮度
        val luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255

        // The weights sum to 1, so a grey of value v maps to v/255. 128 gives about 0.502 and
        // counts as light, while 127 gives about 0.498 and does not.
        return (1 - luminance) < 0.5
    }


    /**
     * Logs one line per view, indented two spaces per depth level, then recurses into the children
     * in order. The id is shown as its resource entry name when lookup succeeds, and otherwise as
     * the raw number, for example for views with no id.
     */
    private fun printViewInfo(tag: String, view: View, depth: Int) {
        // 生成缩进字符串
        val indent = buildString {
            repeat(depth) { append("  ") }
        }

        // 拼接当前 view 的信息
        Log.d(tag, indent +
                "ID: ${runCatching {
                    view.resources.getResourceEntryName(view.id)
                }.run { getOrNull() ?: view.id }}, " +
                "Class: ${view.javaClass.simpleName}, " +
                "Width: ${view.width}, " +
                "Height: ${view.height}, " +
                "Visibility: ${view.visibility}")

        // 如果是 ViewGroup 类型，递归遍历子视图
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                printViewInfo(tag, child, depth + 1)
            }
        }
    }

    /**
     * A null root logs an error and prints nothing. Otherwise the dump starts at depth 0.
     */
    fun printAllChildViews(tag: String, rootView: View?) {
        if (rootView == null) {
            Log.e(tag, "Root view is null")
            return
        }
        printViewInfo(tag, rootView, 0)
    }

}
