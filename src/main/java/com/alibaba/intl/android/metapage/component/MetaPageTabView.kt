/*
 * A centred tab text view that applies a text size and a typeface each time its selected state
 * changes. The owning tab layout sets two providers, one for sizes and one for style names; each
 * returns a pair with the unselected value first and the selected value second.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.TypefaceTextView

class MetaPageTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TypefaceTextView(context, attrs, defStyleAttr) {

    init {
        // TabLayout looks for android.R.id.text1 inside a custom tab view and puts the tab's title
        // text there.
        id = android.R.id.text1
        gravity = Gravity.CENTER
    }

    internal var textSizeProvider: (() -> Pair<Float?, Float?>)? = null
    internal var textStyleProvider: (() -> Pair<String?, String?>)? = null

    private fun updateTextTypeface(style: String) {
        // Only all-lowercase or all-uppercase names match, so "Bold" falls back to NORMAL.
        typeface = when (style) {
            "italic", "ITALIC" -> Typeface.defaultFromStyle(Typeface.ITALIC)
            "bold", "BOLD" -> Typeface.defaultFromStyle(Typeface.BOLD)
            "bold_italic", "BOLD_ITALIC" -> Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            else -> Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        textSizeProvider?.invoke()?.let { sizePair ->
            if (selected) {
                // The single-float setTextSize is in sp; a null entry keeps the current size and
                // typeface.
                sizePair.second?.let { setTextSize(it) }
            } else {
                sizePair.first?.let { setTextSize(it) }
            }
        }

        textStyleProvider?.invoke()?.let { stylePair ->
            if (selected) {
                stylePair.second?.let { updateTextTypeface(it) }
            } else {
                stylePair.first?.let { updateTextTypeface(it) }
            }
        }
    }
}
