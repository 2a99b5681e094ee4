/*
 * Binds one buyer conversation row and handles its gestures. bindViewHolderAction stores the model
 * and position in fields that onClick and onLongClick read later, so a gesture acts on the model
 * bound last. A tap routes to the chat with the row's self id, target id and conversation id. A
 * long press builds a menu whose labels and operations are filled into parallel lists, then sends
 * the chosen operation and the model to the listener.
 */
package com.alibaba.hermes.im.conversationlist.adapter.holder;

import android.alibaba.support.util.TimeUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation row of the buyer list: avatar, name, last message, time and unread count. A tap
 * opens the chat; a long press offers the row's operations.
 */
public class ConversationItemViewBuyerHolder extends ConversationListNewAdapter.ConversationListNewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The source page name passed with every chat opened from a row.
     */
    private static final String FROM_PAGE = "ConversationList";

    protected final Context mContext;
    protected final ConversationListNewAdapter.ConversationOperationListener mOperationListener;
    @Nullable
    protected ConversationListNewModel mConversationListNewModel;
    /**
     * The adapter position from the last bind, or -1 before any bind.
     */
    protected int mPosition = -1;

    /**
     * The views are looked up once, and each may be null if the layout lacks the id, so every use
     * checks for null.
     */
    protected final LoadableImageView mAvatar;
    protected final TextView mName;
    protected final TextView mContent;
    protected final TextView mTime;
    protected final TextView mUnread;
    protected final ImageView mMuteIcon;

    public ConversationItemViewBuyerHolder(@NonNull View itemView, Context context,
                                           ConversationListNewAdapter.ConversationOperationListener operationListener) {
        super(itemView);
        mContext = context;
        mOperationListener = operationListener;
        mAvatar = itemView.findViewById(R.id.cl_item_avatar);
        mName = itemView.findViewById(R.id.cl_item_name);
        mContent = itemView.findViewById(R.id.cl_item_content);
        mTime = itemView.findViewById(R.id.cl_item_time);
        mUnread = itemView.findViewById(R.id.cl_item_unread);
        mMuteIcon = itemView.findViewById(R.id.cl_item_mute);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bindViewHolderAction(@NonNull ConversationListNewModel model, int position) {
        mConversationListNewModel = model;
        mPosition = position;
        ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
        ConversationListItemContactModel contact = model.getConversationListItemContactModel();
        // The name falls back to the target id when there is no contact or its nickname is empty;
        // if both are missing, the name shown is empty.
        String name = contact != null ? contact.getNickName() : null;
        if (TextUtils.isEmpty(name) && basic != null) {
            name = basic.getTargetAliId();
        }
        if (mName != null) {
            mName.setText(name == null ? "" : name);
        }
        if (mAvatar != null) {
            // The avatar and name are bound before the basic-model check, so a row without a basic
            // model still shows them.
            ConversationAvatarStyleHelper.bindCircleAvatar(mAvatar, mContext,
                    contact != null ? contact.getAvatarUrl() : null, name == null ? "" : name);
        }
        // A row without a basic model stops here, and the content, time, unread and mute views are
        // left untouched.
        if (basic == null) {
            return;
        }
        if (mContent != null) {
            // A non-empty draft is shown in place of the last message.
            CharSequence content = !TextUtils.isEmpty(basic.getDraftContent()) ? basic.getDraftContent() : basic.getContent();
            mContent.setText(content == null ? "" : content);
        }
        if (mTime != null) {
            long time = basic.getLatestTimeStamp();
            // A time of 0 or less shows as blank.
            mTime.setText(time > 0 ? TimeUtil.convertSystemListTime(time, mContext) : "");
        }
        if (mUnread != null) {
            int unread = basic.getUnreadCount();
            mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Example: an unread count of 5 shows "5" and 150 shows "99+"; at 0 the badge is
            // hidden, though its text is still set to "0".
            mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
        if (mMuteIcon != null) {
            // Boolean.TRUE.equals treats a null mute flag as not muted.
            mMuteIcon.setVisibility(Boolean.TRUE.equals(basic.getMute()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mConversationListNewModel == null) {
            return;
        }
        ConversationListItemBasicModel basic = mConversationListNewModel.getConversationListItemBasicModel();
        if (basic == null) {
            return;
        }
        // The last argument is a fixed tag naming the click source.
        AliSourcingHermesRouteImpl.openChat(mContext, basic.getSelfAliId(), basic.getTargetAliId(), basic.getcId(),
                FROM_PAGE, "conversationItem");
    }

    /**
     * Offers pin (or unpin) and delete of the row.
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unhandled when there is nothing to act on.
        if (mConversationListNewModel == null || mOperationListener == null) {
            return false;
        }
        ConversationListItemBasicModel basic = mConversationListNewModel.getConversationListItemBasicModel();
        if (basic == null || TextUtils.isEmpty(basic.getcId())) {
            return false;
        }
        // The model is captured so the dialog acts on this conversation even if the holder is
        // rebound before the tap.
        final ConversationListNewModel model = mConversationListNewModel;
        final List<ConversationListNewAdapter.OperationType> operations = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // A null top flag counts as not pinned, so the first item is pin.
        boolean top = Boolean.TRUE.equals(basic.getTop());
        operations.add(top ? ConversationListNewAdapter.OperationType.UNPIN : ConversationListNewAdapter.OperationType.PIN);
        labels.add(mContext.getString(top ? R.string.messenger_chatlist_unpin : R.string.messenger_chatlist_pin));
        operations.add(ConversationListNewAdapter.OperationType.DELETE);
        labels.add(mContext.getString(R.string.aliwx_del_message));
        // The tapped index matches the order the two lists were filled in: 0 is pin or unpin, and
        // 1 is delete.
        new AlertDialog.Builder(mContext)
                .setItems(labels.toArray(new CharSequence[0]),
                        (dialog, which) -> mOperationListener.onOperation(operations.get(which), model))
                .show();
        return true;
    }
}
