/*
 * A row of the archived conversation list that reuses the buyer row's binding and tap, and
 * replaces only its long-press menu. The menu's two labels and two operation types sit at the same
 * indexes, so the tapped index picks the operation passed to the listener together with the row's
 * model.
 */
package com.alibaba.hermes.im.conversationlist.adapter.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.icbu.app.seller.R;

/**
 * A row of the archived conversations: it shows like a buyer row, and a long press offers to take
 * the conversation out of the archive or to delete it.
 */
public class ConversationItemViewBuyerArchiveHolder extends ConversationItemViewBuyerHolder {

    public ConversationItemViewBuyerArchiveHolder(@NonNull View itemView, Context context,
                                                  ConversationListNewAdapter.ConversationOperationListener operationListener) {
        super(itemView, context, operationListener);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when the row has no model, no listener
        // or no conversation id.
        if (mConversationListNewModel == null || mOperationListener == null) {
            return false;
        }
        ConversationListItemBasicModel basic = mConversationListNewModel.getConversationListItemBasicModel();
        if (basic == null || TextUtils.isEmpty(basic.getcId())) {
            return false;
        }
        // The model is captured now, so rebinding this holder before a tap does not change which
        // conversation the dialog acts on.
        final ConversationListNewModel model = mConversationListNewModel;
        final ConversationListNewAdapter.OperationType[] operations = {
                ConversationListNewAdapter.OperationType.UNARCHIVE,
                ConversationListNewAdapter.OperationType.DELETE
        };
        CharSequence[] labels = {
                mContext.getString(R.string.cl_unarchive_conversation),
                mContext.getString(R.string.aliwx_del_message)
        };
        new AlertDialog.Builder(mContext)
                .setItems(labels, (dialog, which) -> mOperationListener.onOperation(operations[which], model))
                .show();
        return true;
    }
}
