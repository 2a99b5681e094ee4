/*
 * Each scroll gesture is bracketed by startScroll and endScroll, which forward the positions to
 * the BehaviR protocol. When a start Y is given, endScroll also picks a vertical direction. Each
 * of the six direction and edge methods sends two events: a BehaviR custom event valued
 * "slide:<direction>" and a UT response event named after the direction. All event names come from
 * two private helpers that fall back to the page name or "slide" when actionName is blank.
 */
package com.alibaba.icbu.alisupplier.dai.helper

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.util.Log
import com.taobao.android.behavir.AliBehaviRProtocolFetcher

/**
 * 滑动事件上报：
 * 根据滑动前后位置之差判断垂直方向的上滑、下滑（超过 MIN_DISTANCE 才记录），
 * 另外单独记录滑动到顶部、底部的事件。
 * 事件同时上送给 BehaviR 引擎和 UT 埋点。
 */
class DaiScrollHelper {
    companion object {
        val TAG: String = DaiScrollHelper::class.java.simpleName
        const val ACTION_NAME_SUFFIX = "_slide"
        /**
         * The vertical offset must be strictly greater than this, in either direction, before up
         * or down is reported; smaller moves report only the BehaviR scroll end.
         */
        const val MIN_DISTANCE = 100

        /**
         * Used both as the key of the UT argument map and as the prefix of the BehaviR custom
         * value, e.g. "slide:up".
         */
        const val SLIDE = "slide"
        const val ACTION_SLIDE_UP = "up"
        const val ACTION_SLIDE_DOWN = "down"
        const val ACTION_SLIDE_LEFT = "left"
        const val ACTION_SLIDE_RIGHT = "right"
        const val ACTION_SLIDE_TOP = "top"
        const val ACTION_SLIDE_BOTTOM = "bottom"

        fun startScroll(pageName: String,
                        actionName: String,
                        posX: Int,
                        posY: Int) {
            // The protocol is fetched anew on every call; no instance is cached here.
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol()
                .trackScrollStart(pageName, genSlideActionName(pageName, actionName), posX, posY)

            Log.d(TAG, "startScroll: $pageName, posY: $posY}")
        }


        fun endScroll(pageName: String,
                      actionName: String,
                      posX: Int,
                      posY: Int,
                      startPosX: Int? = null,
                      startPosY: Int? = null) {
            Log.d(TAG,
                "endScroll: $pageName, posY: $posY, action: ${genSlideActionName(pageName,
                    actionName)}")

            AliBehaviRProtocolFetcher.fetchBehaviRProtocol()
                .trackScrollEnd(pageName, genSlideActionName(pageName, actionName), posX, posY)


            // With a null startPosY only the BehaviR end event is sent and no direction is
            // committed.
            if (startPosY != null) {
                // Positive means Y grew since the start. With startPosY=200: posY=450 gives 250,
                // reported as down; posY=150 gives -50, which is inside ±100 and reports nothing;
                // posY=50 gives -150, reported as up.
                val offsetY = posY - startPosY
                if (offsetY > MIN_DISTANCE) {
                    scrollDown(pageName, actionName, offsetY)
                } else if (offsetY < -MIN_DISTANCE) {
                    scrollUp(pageName, actionName, offsetY)
                }
            }
        }

        /**
         *  处理滑动到顶部、底部事件, 不处理水平移动
         */
        fun scrollToBottom(pageName: String, actionName: String) {
            Log.d(TAG,
                "scrollToBottom: $pageName, action: ${genSlideActionName(pageName,
                    actionName)}")
            // Unlike startScroll and endScroll, this sends a one-off custom event rather than a
            // start/end pair, and it also logs a UT event.
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_BOTTOM")
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_BOTTOM,
                hashMapOf(SLIDE to ACTION_SLIDE_BOTTOM))
        }

        fun scrollToTop(pageName: String, actionName: String) {
            Log.d(TAG,
                "scrollToTop: $pageName, action: ${
                    genSlideActionName(pageName,
                        actionName)
                }")
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_TOP")
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_TOP,
                hashMapOf(SLIDE to ACTION_SLIDE_TOP))
        }

        /**
         * Same pair of events as the other direction methods; only the direction string differs.
         */
        fun scrollUp(pageName: String, actionName: String, offset: Int) {
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_UP")

            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_UP,
                hashMapOf(SLIDE to ACTION_SLIDE_UP))
        }

        fun scrollDown(pageName: String, actionName: String, offset: Int) {
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_DOWN")
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_DOWN,
                hashMapOf(SLIDE to ACTION_SLIDE_DOWN))
        }

        /**
         * Horizontal counterpart of scrollUp and scrollDown; endScroll only compares Y, so it
         * never chooses this or scrollRight.
         */
        fun scrollLeft(pageName: String, actionName: String, offset: Int) {
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_LEFT")
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_LEFT,
                hashMapOf(SLIDE to ACTION_SLIDE_LEFT))
        }

        fun scrollRight(pageName: String, actionName: String, offset: Int) {
            AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitCustom(pageName,
                genSlideActionName(pageName, actionName),
                null,
                "$SLIDE:$ACTION_SLIDE_RIGHT")
            BusinessTrackInterface.getInstance().onResponseEvent(
                UTPageTrackInfo(pageName),
                genSpmC(actionName),
                ACTION_SLIDE_RIGHT,
                hashMapOf(SLIDE to ACTION_SLIDE_RIGHT))
        }


        /**
         * Examples: page "Home" with action "" gives "Home_slide"; action "list" gives
         * "list_slide" whatever the page.
         */
        private fun genSlideActionName(pageName: String, actionName: String): String {
            return if (actionName.isBlank()) {
                pageName + ACTION_NAME_SUFFIX
            } else {
                actionName + ACTION_NAME_SUFFIX
            }
        }

        /**
         *  控件id加一个特殊标识字符，标明是处理滑动 UT 的事件。
         */
        private fun genSpmC(actionName: String): String {
            // Unlike genSlideActionName, this never uses the page name: a blank action gives
            // "slide", and "list" gives "list_slide".
            return if (actionName.isBlank()) {
                SLIDE
            } else {
                actionName + ACTION_NAME_SUFFIX
            }
        }
    }
}
