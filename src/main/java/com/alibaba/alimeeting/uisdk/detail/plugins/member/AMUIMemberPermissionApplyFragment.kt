/*
 * Shows the meeting members who have pending permission requests, one row per applying client, and
 * opens a permission-setting dialog when a row is tapped. The fragment reads apply sets from
 * AMUIClientPermissionApplyManager at three points: when its view is built, when the pager makes
 * it visible, and whenever the observer callback reports a change. Each time, the adapter replaces
 * its whole list, sorts it with AMUIPermissionComparator and redraws. Each view holder shows the
 * client's avatar, name, audio state, request time and requested permissions, and keeps the client
 * so a click can look up that client's items by uuid.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseViewPagerFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionApplyManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplyItem
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplySet
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionComparator
import com.alibaba.alimeeting.uisdk.detail.plugins.host.IAMUIPermissionApplyObserver
import com.alibaba.alimeeting.uisdk.detail.plugins.host.dialogs.AMUIClientPermissionSettingFragment
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.bindClientAvatar
import com.alibaba.alimeeting.uisdk.utils.getClientName
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class AMUIMemberPermissionApplyFragment : AMUIBaseViewPagerFragment(), IAMUIPermissionApplyObserver {

    /**
     * Null until onCreateView runs, so a visibility hint or change callback that arrives earlier
     * is skipped by the safe calls.
     */
    private var applyListAdapter: PermissionApplyListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_meeting_permission_apply_list, container, false)
        contentView?.apply {
            initViews(contentView, inflater)
        }
        return contentView
    }

    private fun initViews(contentView: View, inflater: LayoutInflater) {
        applyListAdapter = PermissionApplyListAdapter(inflater)
        contentView.findViewById<RecyclerView>(R.id.permissionApplyList)!!.apply {
            layoutManager = LinearLayoutManager(contentView.context)
            adapter = applyListAdapter
        }
        // Fills the list at once, so it does not stay empty until the first change notification.
        applyListAdapter?.setItems(AMUIClientPermissionApplyManager.getApplySets())
    }

    /**
     * When the pager makes this page visible, the list is re-read so rows reflect requests that
     * changed while it was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            applyListAdapter?.setItems(AMUIClientPermissionApplyManager.getApplySets())
        }
    }

    /**
     * The changed item passed in is ignored; the full list is always re-read from the manager.
     */
    override fun onPermissionApplyListChanged(apply: AMUIPermissionApplyItem?) {
        applyListAdapter?.setItems(AMUIClientPermissionApplyManager.getApplySets())
    }

    override fun getFragmentName(): String = "PagePermissionApplies"

    private class PermissionApplyListAdapter(val inflater: LayoutInflater) : RecyclerView.Adapter<PermissionApplyViewHolder>() {

        private val permissionApplyList = arrayListOf<AMUIPermissionApplySet>()

        override fun onCreateViewHolder(parent: ViewGroup, postion: Int): PermissionApplyViewHolder =
                PermissionApplyViewHolder(inflater.inflate(R.layout.layout_meeting_permission_apply_list_item, parent, false))


        /**
         * Copies the element references into the adapter's own list and sorts that copy, so the
         * manager's list order is untouched. Rows do not change until the next setItems call,
         * which rebinds every row through notifyDataSetChanged.
         */
        fun setItems(applies: List<AMUIPermissionApplySet>) {
            permissionApplyList.clear()
            permissionApplyList.addAll(applies)
            Collections.sort(permissionApplyList, AMUIPermissionComparator())
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = permissionApplyList.size

        override fun onBindViewHolder(viewHolder: PermissionApplyViewHolder, postion: Int) {
            viewHolder.setUp(permissionApplyList[postion])
        }
    }

    private class PermissionApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Reassigned on every bind, null included, so a recycled holder cannot open the dialog for
         * a client shown in an earlier row.
         */
        private var curClient: AMSDKMeetingClient? = null

        fun setUp(item: AMUIPermissionApplySet?) {
            curClient = item?.client
            if (item == null) {
                itemView.setOnClickListener(null)
                return
            }
            itemView.setOnClickListener(this)
            val peerClient = item.client
            val context = itemView.context
            val clientName = (item.client).getClientName()
            item.client.bindClientAvatar(itemView.findViewById<AMUIAvatarLayout>(R.id.userAvatar))
            itemView.findViewById<TextView>(R.id.userName).text = clientName
            // The time text and the permission text are joined by one space; with no permissions
            // the description is empty and only the time plus a trailing space remains.
            itemView.findViewById<TextView>(R.id.userDescription).text = String.format("%s %s", getShowTime(context, item.leastArriveTime), getDescription(context, item.getPermissionList()))
            itemView.findViewById<ImageView>(R.id.icAudioStatus).isSelected = peerClient.isAudioOn
        }

        companion object {

            /**
             * One minute in milliseconds.
             */
            private const val MINUTES_MILLS_TIME = 60_000L

            /**
             * One hour in milliseconds, the bound below which a minutes-ago label is used.
             */
            private const val MINUTE_60_MILLS_TIME = 3_600_000L

            /**
             * Shared by all holders; formats only hour and minute in 24-hour form, with no date.
             */
            private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

        }

        /**
         * For example, a request made 90 s ago gives diffTime 90_000. That is not under 60_000 but
         * is under 3_600_000, so minutes = 1 by integer division. A negative difference, meaning a
         * future time, also falls into the right-now case.
         */
        private fun getShowTime(context: Context, applyTime: Long): String {
            val diffTime = System.currentTimeMillis() - applyTime
            return when {
                diffTime < MINUTES_MILLS_TIME -> {
                    context.getString(R.string.meeting_apply_time_format_rightnow)
                }
                diffTime < MINUTE_60_MILLS_TIME -> {
                    val minutes = diffTime / MINUTES_MILLS_TIME
                    context.getString(R.string.meeting_apply_time_format_minutes_ago, minutes)
                }
                else -> {
                    timeFormat.format(applyTime)
                }
            }
        }

        /**
         * Acts only when a client with a non-null uuid is bound. Inside apply, this is the uuid
         * string, and because apply is inline, return exits onClick.
         */
        override fun onClick(v: View) {
            curClient?.uuid?.apply {
                val parentActivity = v.context as? FragmentActivity
                if (null == parentActivity) {
                    AMUISDKLogger.d(this@PermissionApplyViewHolder, TAG, "parentActivity is empty, skip show dialog")
                    return
                }
                // Looks up the client's items when the row is clicked rather than reusing the set
                // bound to the row.
                val clientApplyItems = AMUIClientPermissionApplyManager.getClientApplyItems(this)
                val dialog = AMUIClientPermissionSettingFragment.create(v.context, this, clientApplyItems)
                dialog.safeShow(parentActivity, "client_permission_apply")
            }
        }
    }

    companion object {

        private const val TAG = "MemberPermissionApplyPage"

        /**
         * Two and three permissions use their own templates. One permission, or more than three,
         * falls to the single-permission template and shows only the first entry, so a list of
         * four describes just element 0.
         */
        private fun getDescription(context: Context, permissionList: List<AMSDKPermission>): String = when (permissionList.size) {
            0 -> {
                ""
            }
            3 -> {
                context.getString(
                        R.string.meeting_permission_apply_description_three,
                        getPermissionDescription(context, permissionList[0]),
                        getPermissionDescription(context, permissionList[1]),
                        getPermissionDescription(context, permissionList[2])
                )
            }
            2 -> {
                context.getString(
                        R.string.meeting_permission_apply_description_two,
                        getPermissionDescription(context, permissionList[0]),
                        getPermissionDescription(context, permissionList[1])
                )
            }
            else -> {
                context.getString(
                        R.string.meeting_permission_apply_description_one,
                        getPermissionDescription(context, permissionList[0])
                )
            }
        }

        /**
         * The expression has no else branch, so these four cases must cover every AMSDKPermission
         * value for it to compile.
         */
        private fun getPermissionDescription(context: Context, permission: AMSDKPermission): String = when (permission) {
            AMSDKPermission.UnMuteAudio -> {
                context.getString(R.string.meeting_permission_apply_unmute_audio)
            }
            AMSDKPermission.UnMuteVideo -> {
                context.getString(R.string.meeting_permission_apply_unmute_video)
            }
            AMSDKPermission.ShareScreen -> {
                context.getString(R.string.meeting_permission_apply_screen_share)
            }
            AMSDKPermission.Chat -> {
                context.getString(R.string.meeting_permission_apply_chat)
            }
        }

    }

}
