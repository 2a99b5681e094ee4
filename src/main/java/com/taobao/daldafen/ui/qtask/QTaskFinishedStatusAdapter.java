/*
 * Feeds a two-group expandable list that splits a task list once, at construction, by isDone().
 * Group 0 holds unfinished tasks and group 1 holds finished ones. Each header shows its group's
 * count and an expand indicator. The unfinished header offers a remind-again action that passes
 * the unfinished list to the Callback. Each child row shows the receiver's avatar and nick, plus
 * read status in the unfinished group only. The tasks are copied into the adapter's own lists, so
 * later changes to the caller's list are not shown.
 */
package com.taobao.daldafen.ui.qtask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AvatarDisplay;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class QTaskFinishedStatusAdapter extends BaseExpandableListAdapter {

    private AvatarDisplay mAvatarDisplay;
    /**
     * Tasks where isDone() is true, in input order; these are the children of group 1.
     */
    private List<QTask> finishedList = new ArrayList<QTask>();
    /**
     * Tasks not done, in input order; these are the children of group 0 and the list handed to
     * remindAgain.
     */
    private List<QTask> unFinishedList = new ArrayList<QTask>();
    private Context mContext;
    private Callback mCallback;

    static {
        ReportUtil.by(-2116269380);
    }

    /**
     * Gets the adapter's own unfinished list when the remind-again header action is tapped.
     */
    public interface Callback {
        void remindAgain(List<QTask> unFinishedList);
    }

    public QTaskFinishedStatusAdapter(Context context, List<QTask> taskList, Callback cb) {
        mContext = context;
        mCallback = cb;
        initData(taskList);
    }

    /**
     * A null taskList throws from the for-each loop; an empty one leaves both groups empty.
     */
    private void initData(List<QTask> taskList) {
        mAvatarDisplay = new AvatarDisplay();
        for (QTask qTask : taskList) {
            if (qTask.isDone()) {
                finishedList.add(qTask);
            } else {
                unFinishedList.add(qTask);
            }
        }
    }

    public int getFinishedCount() {
        return finishedList.size();
    }

    public int getUnfinishedCount() {
        return unFinishedList.size();
    }

    @Override
    public int getGroupCount() {
        // There are always two groups, even when one or both are empty, so both headers are always
        // shown.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? unFinishedList.size() : finishedList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group object is kept, and headers are built from the counts in getGroupView.
        return null;
    }

    @Override
    public QTask getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? unFinishedList.get(childPosition) : finishedList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across the two groups, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // New views are inflated and given a holder through setTag; recycled views reuse that
        // holder and skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_list_group_qtask_status, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition == 0) {
            groupViewHolder.groupName.setText(AppContext.getInstance().getContext().getString(R.string.qtask_unfinished_num, String.valueOf(getUnfinishedCount())));
            if (getUnfinishedCount() > 0) {
                groupViewHolder.remindAgain.setVisibility(View.VISIBLE);
                // The listener passes the adapter's live unfinished list, not a snapshot taken at
                // bind time.
                groupViewHolder.remindAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.remindAgain(unFinishedList);
                    }
                });
            }
        } else {
            groupViewHolder.groupName.setText(AppContext.getInstance().getContext().getString(R.string.qtask_finished_num, String.valueOf(getFinishedCount())));
            groupViewHolder.remindAgain.setVisibility(View.GONE);
        }

        // The indicator follows isExpanded on every bind. setBounds is needed because
        // setCompoundDrawables draws with the drawable's current bounds.
        Drawable drawable = AppContext.getInstance().getContext().getResources().getDrawable(isExpanded ?
                R.drawable.expandable_group_indicator_expand : R.drawable.expandable_group_indicator_normal);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            groupViewHolder.groupName.setCompoundDrawables(drawable, null, null, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_list_item_qtask_status, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        QTask qTaskItem = getChild(groupPosition, childPosition);
        mAvatarDisplay.showAvatar(childViewHolder.receiverAvatar,
                ConfigManager.getInstance().getTaobaoWWAvatarUrl(qTaskItem.getReceiverNick()), true);
        // The nick text goes through UserNickHelper.getChildAccountId, while the avatar URL above
        // uses the full receiver nick.
        childViewHolder.receiverNick.setText(UserNickHelper.getChildAccountId(qTaskItem.getReceiverNick()));

        if (groupPosition == 0) {
            childViewHolder.readStatus.setVisibility(View.VISIBLE);
            // A read status of 0 shows the unread text, and any other value shows read.
            childViewHolder.readStatus.setText(
                    qTaskItem.getReadStatus() == 0 ? mContext.getResources().getString(R.string.txt_qtask_unread) : mContext.getResources().getString(R.string.txt_qtask_read));
        } else {
            childViewHolder.readStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's two text views so recycled headers skip findViewById.
     */
    static class GroupViewHolder {
        TextView groupName;
        TextView remindAgain;

        static {
            ReportUtil.by(-507714936);
        }

        GroupViewHolder(View itemView) {
            groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            remindAgain = (TextView) itemView.findViewById(R.id.tv_remind_again);
        }
    }

    /**
     * Caches a child row's avatar, nick and read-status views for reuse by recycled rows.
     */
    static class ChildViewHolder {
        ImageView receiverAvatar;
        TextView receiverNick;
        TextView readStatus;

        static {
            ReportUtil.by(-795082523);
        }

        ChildViewHolder(View itemView) {
            receiverAvatar = (ImageView) itemView.findViewById(R.id.iv_qtask_receiver_avatar);
            receiverNick = (TextView) itemView.findViewById(R.id.tv_qtask_receiver_nick);
            readStatus = (TextView) itemView.findViewById(R.id.tv_qtask_read_status);

        }
    }


}
