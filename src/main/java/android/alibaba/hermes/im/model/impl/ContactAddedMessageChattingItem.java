/*
 * Shows a system-style contact notice. When the message says the peer is still a stranger, it
 * offers an action to add them as a friend. The constructor creates a relation presenter for the
 * chat's target login id and registers this item as its view. The action's tap handler passes the
 * converted id to addFriend, and the presenter answers through the IRelationView callbacks. Here
 * only the add-friend success callback and the two toast methods do anything.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class ContactAddedMessageChattingItem extends AbstractChattingItem implements PresenterRelationImpl.IRelationView{
    private PresenterRelationImpl mPresenterRelation;

    public ContactAddedMessageChattingItem(Context context, ImMessage imMessage, int type,
                                           PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessage, type, presenterChat, pageTrackInfo);
        // The context is cast to Activity, so this item must be created with an Activity context
        // or construction throws ClassCastException.
        mPresenterRelation = new PresenterRelationImpl((Activity)mContext, this, mPresenterChat.getTargetLoginId());
    }

    @Override
    public void bindToView(View rootView) {
        ContactAddedMessageChattingType.ViewHolder viewHolder = (ContactAddedMessageChattingType.ViewHolder) rootView.getTag();
        // Detection works by comparing the message text with the localized still_stranger string.
        // Only content exactly equal to it shows the add action.
        if (mMessage.getMessageElement().content().equals(mContext.getString(R.string.still_stranger))) {
            viewHolder.message.setText(R.string.messenger_chat_addcontacts);
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.action.setText(R.string.messenger_chat_addcontactstwo);
            viewHolder.action.setOnClickListener(mClickListener);
        } else {
            // Any other content is shown as is, and the action is hidden so a recycled view does
            // not keep an action shown by an earlier bind.
            viewHolder.message.setText(mMessage.getMessageElement().content());
            viewHolder.action.setVisibility(View.GONE);
        }

        trackMCMessageShow(rootView);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener exists before
     * any bind attaches it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the click event after starting the request, whatever the request's outcome.
            addContacts();
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "addcontacts");
        }
    };

    private void addContacts() {
        if (mPresenterRelation != null) {
            // The target login id is converted with ImUtils before it is passed to addFriend.
            mPresenterRelation.addFriend(ImUtils.loginId2EnAliIntLongId(mPresenterChat.getTargetLoginId()));
        }
    }

    @Override
    public void blockUserSuccess() {

    }

    @Override
    public void addFriendSuccess() {
        // Success is shown only as a toast. The notice row itself does not change.
        ToastUtil.showToastMessage(mContext, R.string.messenger_chatlist_added);
    }

    @Override
    public void blockUserError() {

    }

    @Override
    public void unblockSuccess() {

    }

    @Override
    public void unblockError() {

    }

    @Override
    public void delUserSuccess() {

    }

    @Override
    public String getAliId() {
        return null;
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToastMessage(mContext, str);
    }

    @Override
    public void showToast(int strResId) {
        ToastUtil.showToastMessage(mContext, strResId);
    }
}
