/*
 * Draws a bitmap as an inline image span and keeps its source string alongside.
 */
package com.alibaba.hermes.im.view.span

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan

class EmojiSpan(context: Context, bitmap: Bitmap, val sourceString: String) : ImageSpan(context, bitmap)
