/*
 * Animates a "ringing" label by cycling trailing dots through four frames on an Rx interval that
 * is observed on the main thread. show restarts the timer and hide stops it; the constructor
 * starts the label hidden.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.view.View
import android.widget.TextView

import com.alibaba.icbu.app.seller.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class AMUIRingTextHelper(private var ringText: TextView) {
    private var task: Disposable? = null

    private var ringSteps: Array<String>
    private var curStep = 0

    init {
        val text = ringText.context.getString(R.string.cloud_meeting_is_ring)
        // Each frame is the text plus three characters, so every frame has the same length.
        ringSteps = arrayOf("$text   ", "$text.  ", "$text.. ", "$text...")
        ringText.text = ringSteps[curStep]
        hide()
    }

    fun show() {
        task?.dispose()
        // The first tick comes after 500 ms and the rest every 1000 ms. curStep keeps its old
        // value across hide and show calls and steps 0→1→2→3, then wraps back to 0.
        task = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                curStep ++
                if (curStep >= 4) {
                    curStep = 0
                }
                ringText.text = ringSteps[curStep]
            }
        ringText.visibility = View.VISIBLE
    }

    fun hide() {
        // Disposing the timer stops any further text updates while the label is hidden.
        task?.dispose()
        ringText.visibility = View.GONE
    }
}
