/*
 * Backs a ListView of incoming contact requests using the convertView and tag holder pattern. Each
 * row is an ImSystemMessage showing the requester's name, avatar and message, then either a status
 * text for accepted or ignored requests or a confirm button for pending ones. The confirm button's
 * click listener is created once per row and reads the current message from the button's tag,
 * which getView refreshes on each pending binding. Confirming calls the contact service; on
 * success the row switches to the added text, the message is marked accepted and saved, and on
 * error a toast is shown.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.support.base.adapter.ParentBaseAdapter;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

public class AdapterSysFriendRequest extends ParentBaseAdapter<ImMessage> {

    public AdapterSysFriendRequest(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ItemViewHolder itemView;
        View rowView;
        if(convertView == null) {
            itemView = new ItemViewHolder();
            // Inflating with a null parent means layout parameters from the row's root element are
            // not applied.
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_sysfriend_request,null);
            itemView.sysFriendLayout = (RelativeLayout)rowView.findViewById(R.id.sys_friend_layout);
            itemView.nickNameText = (TextView)rowView.findViewById(R.id.nick_name);
            itemView.reqMsgText = (TextView)rowView.findViewById(R.id.req_msg);
            itemView.head = (CircleImageView)rowView.findViewById(R.id.head);
            itemView.head.setClickable(true);

            itemView.confirmBtn = rowView.findViewById(R.id.confirm_btn);

            itemView.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null tag means this row was never bound to a pending request, so there is
                    // nothing to confirm.
                    if (view.getTag() == null) {
                        return;
                    }
                    final ImSystemMessage systemMessage = (ImSystemMessage) view.getTag();
                    final ImContactService contactService = ImEngine.with().getImContactService();
                    // The request is acknowledged as accepted with an empty message; the UI
                    // changes happen only in the callback.
                    contactService.ackAddContact(systemMessage.getAuthor(), true, "", new ImCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            itemView.confirmBtn.setVisibility(View.GONE);
                            itemView.opResultText.setVisibility(View.VISIBLE);
                            itemView.opResultText.setText(R.string.messenger_contacts_newcontactsadded);
                            notifyDataSetChanged();
                            // The message object is updated and persisted so later rebinds of this
                            // row take the accepted branch.
                            systemMessage.setAccepted(true);
                            contactService.updateContactSystemMessage(systemMessage);
                        }

                        @Override
                        public void onError(Throwable throwable, String s) {
                            Log.e("AdapterSysFriendRequest", "ackAddContact failed: " + s, throwable);
                            Toast.makeText(getContext(), R.string.common_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    ImUser user = systemMessage.getAuthor();
                    // Tracking runs right after the request is sent, whether or not it succeeds,
                    // and only when the author is known.
                    if(null != user) {
                        BusinessTrackInterface.getInstance().onClickEvent("ATM_FriendsConfirm", "Confirm", new TrackMap("MemberID", user.getId()));
                    }
                }
            });

            itemView.opResultText = (TextView)rowView.findViewById(R.id.op_result);

            rowView.setTag(itemView);
        } else {
            rowView = convertView;
            itemView = (ItemViewHolder) rowView.getTag();
        }

        // Items must be ImSystemMessage instances, since they are cast without a check.
        ImSystemMessage systemMessage = (ImSystemMessage)getItem(i);
        ImMessageElement messageBody = systemMessage.getMessageElement();
        ImUser user = systemMessage.getAuthor();
        // Both status views are hidden first because a recycled row may still show the state of
        // its previous item.
        itemView.confirmBtn.setVisibility(View.GONE);
        itemView.opResultText.setVisibility(View.GONE);
        itemView.reqMsgText.setText(messageBody.content());

        if(user == null) {
            // Without an author, the name falls back to a short id taken from the conversation id
            // and the avatar is cleared.
            itemView.nickNameText.setText(AccountUtils.getShortUserID(systemMessage.getConversationId()));
            itemView.head.load(null);
        } else {
            itemView.nickNameText.setText(user.getUserProfile().getFullName());
            itemView.head.setDrawLetter(user.getUserProfile().getFullName());
            itemView.head.load(user.getUserProfile().getAvatar());
        }


        if(systemMessage.isAccepted()) {
            itemView.opResultText.setVisibility(View.VISIBLE);
            itemView.opResultText.setText(R.string.messenger_contacts_newcontactsadded);
        } else if(systemMessage.isIgnored()) {
            itemView.opResultText.setVisibility(View.VISIBLE);
            itemView.opResultText.setText(R.string.messenger_chatlist_Ignore);
        } else {
            itemView.confirmBtn.setVisibility(View.VISIBLE);
            // The tag is set only for pending requests, which is what the shared click listener
            // reads.
            itemView.confirmBtn.setTag(systemMessage);
        }

        return rowView;
    }

    private static class ItemViewHolder {
        RelativeLayout sysFriendLayout;
        CircleImageView head;
        TextView nickNameText;
        TextView reqMsgText;
        View confirmBtn;
        TextView opResultText;
    }
}
