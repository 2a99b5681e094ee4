/*
 * Binds one conversation row in a project's detail list and, on long press, builds a dialog of
 * conversation actions. Which actions appear depends on the conversation's flags, on the project
 * status passed at construction and on ProjectManagementUtil.supportMoveUser(). Each action
 * dismisses the dialog, passes an OperationType and the bound model to the inherited operation
 * listener if one is set, and logs a click event named after that type. One TrackMap is built per
 * dialog and shared by every action's handler, so flags added while the dialog is built go with
 * every event it logs. Analytics use the host activity's page info when the context provides it.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.model.TrackMap;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.adapter.holder.ConversationItemViewBuyerHolder;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.view.ConversationListLongClickItem;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

public class ProjectManagementChatItemViewHolder extends ConversationItemViewBuyerHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Fixed at construction. It is recorded in every tracked event and compared with 4 to decide
     * whether the remove, move-to and multi-select actions appear.
     */
    private final int mProjectStatus;

    public ProjectManagementChatItemViewHolder(View itemView, Context context, int projectStatus, ConversationListNewAdapter.ConversationOperationListener operationListener) {
        super(itemView, context, operationListener);
        mProjectStatus = projectStatus;
    }

    /**
     * Falls back to a fixed page name when the context is not a ParentBaseActivity, so tracking
     * still has a page in other contexts. Each call in that case builds a new fallback object.
     */
    private PageTrackInfo getPageInfo() {
        PageTrackInfo page;
        if (mContext instanceof ParentBaseActivity) {
            page = ((ParentBaseActivity)mContext).getPageInfo();
        } else {
            page = new PageTrackInfo("ImProjectDetail");
        }
        return page;
    }

    /**
     * Builds and shows a fresh dialog on every long press. The mute, block and pin flags are read
     * once here, so each item's label and the operation type it sends reflect the state at the
     * moment the dialog opened.
     */
    private void showLongPressActionDialog() {
        // Returns quietly with no dialog in four cases: the row has no model, it has no basic
        // model, it is an AI-mode chat, or its conversation id is empty.
        if (mConversationListNewModel == null) {
            return;
        }
        ConversationListItemBasicModel model = mConversationListNewModel.getConversationListItemBasicModel();
        if (model == null) {
            return;
        }
        if (OfficialAccountUtils.isChatAIMode(model.getTargetAliId())) {
            return;
        }
        if (TextUtils.isEmpty(model.getcId())) {
            return;
        }
        ConversationListItemContactModel contactModel = mConversationListNewModel.getConversationListItemContactModel();
        boolean isMute = model.getMute();
        boolean isBlock = contactModel.isBlock();
        boolean isTop = model.getTop();
        boolean isTribe = model.isTribe();
        boolean isOfficialAccount = OfficialAccountUtils.isChatOfficial(model.getTargetAliId());

        // 去掉部分 op
        boolean removeSomeOps = isTribe || isOfficialAccount;

        // Every click handler below captures this one object, and later addMap calls change it in
        // place. For example, a pin tapped in a dialog that showed the remove item still carries
        // showRemoveFromProject=true.
        TrackMap trackMap = new TrackMap("targetId", model.getTargetAliId())
                .addMap("selfId", model.getSelfAliId())
                .addMap("conversationId", model.getcId())
                .addMap("conversationTime", model.getLatestTimeStamp())
                .addMap("unreadNum", model.getUnreadCount())
                .addMap("ifMute", isMute)
                .addMap("isBlock", isBlock)
                .addMap("isPin", isTop)
                .addMap("projectStatus", mProjectStatus);

        // 标题
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_project_chat_list_long_click_dialog, null);
        // The dialog is created before any handler is attached so each lambda can dismiss it.
        // Dismissal always happens before the listener is called.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(layout).create();
        TextView title = layout.findViewById(R.id.cl_action_dialog_title);
        // The title string's {{}} placeholder is replaced with the contact's nickname.
        title.setText(mContext.getString(R.string.cl_longpress_op_title).replace("{{}}", contactModel.getNickName()));

        // Pin
        ConversationListLongClickItem pinView = layout.findViewById(R.id.cl_op_long_click_pin);
        // isTop picks both the label and the operation: a pinned conversation shows unpin and
        // sends UNPIN, otherwise it shows pin and sends PIN.
        pinView.setTextId(isTop ? R.string.messenger_chatlist_unpin : R.string.messenger_chatlist_pin);
        pinView.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (mOperationListener != null) {
                mOperationListener.onOperation(isTop ? ConversationListNewAdapter.OperationType.UNPIN : ConversationListNewAdapter.OperationType.PIN, mConversationListNewModel);
            }
            trackConversationLongClickOperate(trackMap, isTop ? ConversationListNewAdapter.OperationType.UNPIN : ConversationListNewAdapter.OperationType.PIN);
        });

        // Label
        boolean showLabel = !isTribe && !isOfficialAccount;
        ConversationListLongClickItem labelView = layout.findViewById(R.id.cl_op_long_click_label);
        // Hidden for group chats and official accounts, though the click handler is still
        // attached.
        labelView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        labelView.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (mOperationListener != null) {
                mOperationListener.onOperation(ConversationListNewAdapter.OperationType.LABEL, mConversationListNewModel);
            }
            trackConversationLongClickOperate(trackMap, ConversationListNewAdapter.OperationType.LABEL);
        });

        // remove from project (not offered for project status 4)
        boolean showRemoveFromProject = mProjectStatus != 4;

        // When mProjectStatus is 4 the remove item is hidden and gets no click handler or track
        // flag. For any other status it is shown and marked in the map.
        View removeItem = layout.findViewById(R.id.cl_op_long_click_remove);
        if (!showRemoveFromProject) {
            removeItem.setVisibility(View.GONE);
        } else {
            trackMap.addMap("showRemoveFromProject", true);
            removeItem.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ConversationListNewAdapter.OperationType.REMOVE_FROM_PROJECT, mConversationListNewModel);
                }
                trackConversationLongClickOperate(trackMap, ConversationListNewAdapter.OperationType.REMOVE_FROM_PROJECT);
            });
        }

        // moveTo other project
        boolean showMoveToOther = showRemoveFromProject && ProjectManagementUtil.supportMoveUser();

        // Requires both the remove condition and supportMoveUser(). For example, status 4 hides
        // move-to even when moving users is supported.
        View moveToItem = layout.findViewById(R.id.cl_op_long_click_move_to);
        if (!showMoveToOther) {
            moveToItem.setVisibility(View.GONE);
        } else {
            trackMap.addMap("showMoveToOtherProject", true);
            moveToItem.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ConversationListNewAdapter.OperationType.MOVE_TO_OTHER_PROJECT, mConversationListNewModel);
                }
                trackConversationLongClickOperate(trackMap, ConversationListNewAdapter.OperationType.MOVE_TO_OTHER_PROJECT);
            });
        }

        // multi select
        View multiSelectItem = layout.findViewById(R.id.cl_op_long_click_multi_select);
        // Gated by the same showMoveToOther flag, so multi select appears and disappears together
        // with move-to.
        if (!showMoveToOther) {
            multiSelectItem.setVisibility(View.GONE);
        } else {
            trackMap.addMap("showMultiSelect", true);
            multiSelectItem.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ConversationListNewAdapter.OperationType.MULTI_SELECT_PROJECT, mConversationListNewModel);
                }
                trackConversationLongClickOperate(trackMap, ConversationListNewAdapter.OperationType.MULTI_SELECT_PROJECT);
            });
        }

        // 免打扰
        ConversationListLongClickItem muteView = layout.findViewById(R.id.cl_op_long_click_mute);
        // Toggles like pin: a muted conversation shows unmute and sends UNMUTE, otherwise it shows
        // mute and sends MUTE.
        muteView.setTextId(isMute ? R.string.asc_conv_more_action_unmute : R.string.asc_conv_more_action_mute);
        muteView.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (mOperationListener != null) {
                mOperationListener.onOperation(isMute ? ConversationListNewAdapter.OperationType.UNMUTE : ConversationListNewAdapter.OperationType.MUTE, mConversationListNewModel);
            }
            trackConversationLongClickOperate(trackMap, isMute ? ConversationListNewAdapter.OperationType.UNMUTE : ConversationListNewAdapter.OperationType.MUTE);
        });

        // 归档
        ConversationListLongClickItem archiveView = layout.findViewById(R.id.cl_op_long_click_archive);
        // Archive and block are hidden by removeSomeOps, which is exactly the negation of
        // showLabel. Their handlers are attached either way.
        archiveView.setVisibility(removeSomeOps ? View.GONE : View.VISIBLE);
        archiveView.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (mOperationListener != null) {
                mOperationListener.onOperation(ConversationListNewAdapter.OperationType.ARCHIVE, mConversationListNewModel);
            }
            trackConversationLongClickOperate(trackMap, ConversationListNewAdapter.OperationType.ARCHIVE);
        });

        // 屏蔽
        ConversationListLongClickItem blockView = layout.findViewById(R.id.cl_op_long_click_block);
        blockView.setVisibility(removeSomeOps ? View.GONE : View.VISIBLE);
        // isBlock comes from the contact model, not the basic model, and picks both the label and
        // the BLOCK/UNBLOCK type.
        blockView.setTextId(isBlock ? R.string.messenger_businesscard_unblock : R.string.messenger_businesscard_block);
        blockView.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (mOperationListener != null) {
                mOperationListener.onOperation(isBlock ? ConversationListNewAdapter.OperationType.UNBLOCK : ConversationListNewAdapter.OperationType.BLOCK, mConversationListNewModel);
            }
            trackConversationLongClickOperate(trackMap, isBlock ? ConversationListNewAdapter.OperationType.UNBLOCK : ConversationListNewAdapter.OperationType.BLOCK);
        });
        // Shown only after every item is configured. Both events below are logged after show, so
        // they include whatever show flags were added.
        alertDialog.show();

        ImUtils.trackClick2101(getPageInfo(), "ChatListLongClick", trackMap);
        ImUtils.trackClick2101(getPageInfo(), "project_detail_remove_dialog_expose", trackMap);
    }

    /**
     * Logs one operation click under the event name derived from the operation type, using the
     * dialog's shared map.
     */
    private void trackConversationLongClickOperate(TrackMap trackMap, ConversationListNewAdapter.OperationType operationType) {
        String action = getOperationTypeString(operationType);
        ImUtils.trackClick2101(getPageInfo(), action, trackMap);
    }

    /**
     * The event name of a long-press operation: the operation's own name, e.g. "PIN".
     */
    private static String getOperationTypeString(ConversationListNewAdapter.OperationType operationType) {
        // A null type yields an empty event name instead of throwing a NullPointerException.
        return operationType == null ? "" : operationType.name();
    }

    @Override
    public boolean onLongClick(View view) {
        showLongPressActionDialog();
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }
}
