/*
 * Declares the adapter contract for a paged grid of meeting-client renders and supplies its view
 * holder and spacing decoration. The companion factory always returns an AMUIRenderListAdapter, so
 * callers depend only on the abstract operations for adding, removing and updating clients and for
 * reacting to page and lifecycle changes. Each holder sends every touch on its item view into a
 * gesture detector. The detector reports single and double taps with the holder's adapter position
 * and the client held by its AMUIRenderLayoutHelper. The decoration derives per-item gaps from the
 * position and span count, and it subscribes to orientation changes until release is called.
 */
package com.alibaba.alimeeting.uisdk.detail.renders

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPageRecyclerView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPagerGridLayoutManager
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase

internal abstract class AMUIBaseRenderAdapter : RecyclerView.Adapter<AMUIBaseRenderAdapter.AMUIRenderHolder>() {

    companion object {
        const val TAG = "RenderListAdapter"

        /**
         * Every argument is forwarded unchanged, and the concrete adapter type stays hidden behind
         * the abstract return type.
         */
        fun createAdapter(
            context: Context,
            eglContext: AMSDKEglBase,
            layoutManager: AMUIPagerGridLayoutManager,
            recyclerView: AMUIPageRecyclerView,
            meetingClients: AMUIGridMeetingClients
        ): AMUIBaseRenderAdapter {
            return AMUIRenderListAdapter(context, eglContext, layoutManager, recyclerView, meetingClients)
        }
    }

    abstract fun onVisiblePageChanged(lastPageIndex: Int, newPageIndex: Int)

    abstract fun updateClient(client: AMSDKMeetingClient, checkVideo: Boolean = false)

    abstract fun addClient(client: AMSDKMeetingClient)

    abstract fun addClients(clients: List<AMSDKMeetingClient>)

    abstract fun removeClients(clients: List<AMSDKMeetingClient>)

    abstract fun removeClient(client: AMSDKMeetingClient)

    abstract fun setRenderListClickListener(clickListener: IAMUIRenderItemClickListener)

    abstract fun updateSpanCount()

    abstract fun onPageResume()

    abstract fun onPagePause()

    abstract fun onMeetingJoined()

    abstract fun getClientIndex(client: AMSDKMeetingClient) : Int

    abstract fun curRenderRow(): Int

    abstract fun curRenderCol(): Int

    internal enum class AMUISpanSize(val size: Int) {
        THREE(3), TWO(2), ONE(1);
    }

    /**
     * Rendering goes through renderHelper, which setClient rebinds on each bind, and all touches
     * go through the lazily created gesture detector.
     */
    internal class AMUIRenderHolder(itemView: View, var renderHelper: AMUIRenderLayoutHelper) : RecyclerView.ViewHolder(itemView), View.OnTouchListener {

        /**
         * Stays null until setClient runs, so taps before then are dropped by the safe calls
         * below.
         */
        var callback: IAMUIRenderItemClickListener? = null

        // Forwards single and double taps on the item to the click listener
        private val gestureDetector: GestureDetector by lazy {
            GestureDetector(itemView.context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is not
                    // laid out, and listeners receive that value as is.
                    callback?.onRenderClientSingleClick(adapterPosition, renderHelper.getMeetingClient())
                    return super.onSingleTapConfirmed(e)
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    callback?.onRenderClientDoubleClick(adapterPosition, renderHelper.getMeetingClient(), itemView)
                    return super.onDoubleTap(e)
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return super.onDoubleTapEvent(e)
                }
            })
        }

        init {
            itemView.setOnTouchListener(this)
        }

        /**
         * Returning true consumes every event, so the view's own onTouchEvent and any
         * OnClickListener set on it never run; the first touch also creates the detector.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            return true
        }

        /**
         * Both the listener and the helper's client are replaced on each call, so a recycled
         * holder does not keep the previous binding's listener.
         */
        fun setClient(context: Context?, client: AMSDKMeetingClient?, renderSize: Int, visible: Boolean, eglBase: AMSDKEglBase, listener: IAMUIRenderItemClickListener?) {
            callback = listener
            renderHelper.setClient(context, client, eglBase, renderSize, visible)
        }

        fun release() {
            renderHelper.release()
        }
    }

    /**
     * gridSize is the span count and is mutable, so offsets computed after it changes follow the
     * new column count.
     */
    internal class AMUIGridItemDecoration(
        private val gridSpacePx: Int,
        var gridSize: Int //span
    ) :
        RecyclerView.ItemDecoration() {

        /**
         * Carries state from one getItemOffsets call to the next: a first-column item sets it and
         * a last-column item clears it, so a middle item's offsets depend on which item was
         * decorated just before it.
         */
        private var mNeedLeftSpacing = false

        private var clientSize: Int = 0

        private var pageSize: Int = 0

        private var isLandSpace = AMUISessionManager.isScreenLand()

        /**
         * Null emissions are ignored and keep the previous orientation.
         */
        private var landSpaceObserver: Observer<Boolean?> = Observer<Boolean?> {
            it ?: return@Observer
            isLandSpace = it
        }

        init {
            // observeForever is not tied to a lifecycle, so this observer, and the decoration it
            // references, stays registered until release removes it.
            AMUISessionManager.getScreenOrientationLiveData().observeForever(landSpaceObserver)
        }

        fun updateClientSize(size: Int) {
            clientSize = size
            // Nine items per page, for example 10 clients give 10 / 9 + 1 = 2.
            pageSize = (size / 9) + 1
        }

        fun release() {
            AMUISessionManager.getScreenOrientationLiveData().removeObserver(landSpaceObserver)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position: Int = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
            val bottomSpace: Int = 0

            // Items in the first row, positions 0 to gridSize - 1, get no top gap, and every later
            // row is separated by gridSpacePx.
            if (position < gridSize) {
                outRect.top = 0
            } else {
                outRect.top = gridSpacePx
            }

            outRect.bottom = bottomSpace
            when {
                // With gridSize 3 and gridSpacePx 12, position 0 gets left 0 and right 12 and sets
                // the flag, while position 2 gets left 12 and right 0 and clears it.
                position % gridSize == 0 -> {
                    outRect.left = 0
                    outRect.right = gridSpacePx
                    mNeedLeftSpacing = true
                }
                (position + 1) % gridSize == 0 -> {
                    mNeedLeftSpacing = false
                    outRect.right = 0
                    outRect.left = gridSpacePx
                }
                // Reached only for a middle column after a first-column item set the flag; its
                // left gap is zero.
                mNeedLeftSpacing -> {
                    outRect.left = gridSpacePx - gridSpacePx
                    if ((position + 2) % gridSize == 0) {
                        outRect.right = gridSpacePx - gridSpacePx
                    } else {
                        outRect.right = gridSpacePx / 2
                    }
                }
                else -> {
                    // Without the flag, a middle item gets a half gap on the left, and on the
                    // right as well unless it is second to last in its row.
                    when {
                        (position + 2) % gridSize == 0 -> {
                            mNeedLeftSpacing = false
                            outRect.left = gridSpacePx / 2
                            outRect.right = gridSpacePx - gridSpacePx
                        }
                        else -> {
                            mNeedLeftSpacing = false
                            outRect.left = gridSpacePx / 2
                            outRect.right = gridSpacePx / 2
                        }
                    }
                }
            }
        }
    }
}
