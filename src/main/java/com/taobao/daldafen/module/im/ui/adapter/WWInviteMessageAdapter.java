/*
 * Binds YWSystemMessage items, either tribe invitations or contact requests, into rows of
 * lst_itm_ww_invite_msg through QnBaseAdapter's convertView hook. conversationType chooses the
 * tribe or the contact fill path and is also passed to the click listener. Both fill paths use
 * mOpenImAvatarLoadProxy without a null check, so it must be set before any row is bound. Pending
 * messages show the action buttons, while accepted or ignored ones show a status label. Taps on
 * the avatar, yes and no buttons all go to one WWInviteMsgBtnClickListener, which is attached only
 * if it was set before binding.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.ui.base.adapter.QnBaseAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.daldafen.module.im.domain.WWConversationType;

import java.util.List;

public class WWInviteMessageAdapter extends QnBaseAdapter<Object> {

    /**
     * Read on every bind, so changing it rebinds existing rows through the other fill path.
     */
    private WWConversationType conversationType;

    private String accountId;

    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();

    private WWInviteMsgBtnClickListener inviteMsgBtnClickListener;
    
    private OpenImAvatarLoadProxy mOpenImAvatarLoadProxy;
    /**
     * Fetched on the first tribe bind and cached, using the accountId given at construction.
     */
    private IYWTribeService tribeService;
    /**
     * Bound to the main looper so the server callback's notifyDataSetChanged runs on the UI
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public WWInviteMessageAdapter(Context context,String accountId,List<Object> datas, WWConversationType conversationType) {
        super(context, R.layout.lst_itm_ww_invite_msg, datas);
        this.conversationType = conversationType;
        this.accountId = accountId;
    }

    public void setOpenImAvatarLoadProxy(OpenImAvatarLoadProxy mOpenImAvatarLoadProxy) {
        this.mOpenImAvatarLoadProxy = mOpenImAvatarLoadProxy;
    }

    public OpenImAvatarLoadProxy getOpenImAvatarLoadProxy() {
        return mOpenImAvatarLoadProxy;
    }

    public void setConversationType(WWConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setWWInviteMsgBtnClickListener(WWInviteMsgBtnClickListener listener) {
        this.inviteMsgBtnClickListener = listener;
    }

    @Override
    public void convertView(QnViewHolder viewHolder, Object obj) {
        // Every item in the data list must be a YWSystemMessage, or this cast fails.
        YWSystemMessage message = (YWSystemMessage) obj;

        if (conversationType == WWConversationType.TRIBE_SYSTEM) {
            fillTribeView(message,viewHolder);
        } else {
            fillContactView(message,viewHolder);
        }
        if(inviteMsgBtnClickListener != null){
            // A new listener is made on every bind to carry this row's message, so a recycled row
            // reports the item it currently shows.
            ViewOnClickListener clickListener = new ViewOnClickListener(obj);
            viewHolder.setOnClickListener(R.id.iv_avatar,clickListener);
            viewHolder.setOnClickListener(R.id.btn_yes,clickListener);
            viewHolder.setOnClickListener(R.id.btn_no,clickListener);
        }
    }

    private void fillTribeView(final YWSystemMessage message, final QnViewHolder viewHolder){

        if(tribeService == null){
            tribeService = mOpenIMManager
                    .getIYWTribeService(accountId);
        }

        // The message's author ID is used as the tribe ID.
        YWTribe tribe = tribeService.getTribe(OpenIMUtils.convertToLong(message.getAuthorId()));

        // When the local tribe is missing or has no icon, it is requested from the server. A
        // non-null result triggers a rebind on the UI thread; errors are ignored and the default
        // head stays. Each bind in this state sends a new request.
        if(tribe == null || TextUtils.isEmpty(tribe.getTribeIcon())) {
            tribeService.getTribeFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String info) {

                }

                @Override
                public void onProgress(int progress) {

                }
            }, OpenIMUtils.convertToLong(message.getAuthorId()));
        }

        // While no icon is known, the tribe's default head is shown.
        if(tribe == null || TextUtils.isEmpty(tribe.getTribeIcon())) {
            mOpenImAvatarLoadProxy.getHelper().setTribeDefaultHeadView(
                    (ImageView) viewHolder.getView(R.id.iv_avatar));
        } else {
            mOpenImAvatarLoadProxy.getmContactHeadParser().parse(tribe, new ContactHeadParser.ContactHeadParserCallback() {
                @Override
                public void onSuccess(String url, boolean needLoadFromNetwork) {
                    WXNetworkImageView iv_avatar = (WXNetworkImageView) viewHolder.getView(R.id.iv_avatar);
                    iv_avatar.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
                    iv_avatar.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
                    iv_avatar.setIMImageUrl(url);
                }

                @Override
                public void onError(Bitmap bitmap) {
                    ((ImageView)viewHolder.getView(R.id.iv_avatar)).setImageResource(R.drawable.aliwx_tribe_head_default);
                }
            });
        }
        // Prefers the local tribe's name and falls back to the name carried by the message.
        String tribeTitle = tribe == null?message.getTribeName():tribe.getTribeName();
        // For author IDs with this prefix and suffix, the message's tribe name is always used; the
        // string concatenation turns a null name into "null".
        if (!TextUtils.isEmpty(message.getAuthorId()) && message.getAuthorId().startsWith("cnhhupan") && message.getAuthorId().endsWith("amp"))
            tribeTitle = "" + message.getTribeName();
        viewHolder.setText(R.id.tv_title, tribeTitle);
        viewHolder.setText(R.id.tv_message, message.getContent());
        // Both the action area and the status label are hidden first, because recycled rows may
        // still show them. Each branch below then turns on only what it needs.
        viewHolder.setVisibility(R.id.rly_action, false);
        viewHolder.setVisibility(R.id.btn_status,false);
        // Order of precedence: a hint shows nothing, then accepted, then ignored, and only
        // sub-types 3 or 2 show the accept and reject buttons.
        if (message.isHint()) {
            viewHolder.setVisibility(R.id.btn_status,false);
        } else if (message.isAccepted()) {
            viewHolder.setVisibility(R.id.btn_status,true);
            viewHolder.setText(R.id.btn_status,R.string.has_agree);
        } else if (message.isIgnored()) {
            viewHolder.setVisibility(R.id.btn_status,true);
            viewHolder.setText(R.id.btn_status,R.string.ww_has_reject);
        } else if ((message.getSubType() == 3) || (message.getSubType() == 2)) {
            viewHolder.setVisibility(R.id.rly_action, true);
        }
    }

    private void fillContactView(final YWSystemMessage message, final QnViewHolder viewHolder){

        mOpenImAvatarLoadProxy.getmContactHeadParser().parse(message.getAuthorId(), message.getAuthorAppkey(), true, new ContactHeadParser.ContactHeadParserCallback() {
            @Override
            public void onSuccess(String url, boolean needLoadFromNetwork) {
                WXNetworkImageView iv_avatar = (WXNetworkImageView) viewHolder.getView(R.id.iv_avatar);
                iv_avatar.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
                iv_avatar.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
                iv_avatar.setIMImageUrl(url);
            }

            @Override
            public void onError(Bitmap bitmap) {
                ((ImageView)viewHolder.getView(R.id.iv_avatar)).setImageResource(R.drawable.aliwx_tribe_head_default);

            }
        });
        // The title is the author's short user ID, with no tribe lookup.
        viewHolder.setText(R.id.tv_title, AccountUtils.getShortUserID(message.getAuthorId()));
        viewHolder.setText(R.id.tv_message, message.getContent());
        viewHolder.setVisibility(R.id.rly_action, false);
        viewHolder.setVisibility(R.id.btn_status,false);
        // For contact requests, accepted and ignored show a status, and only sub-type 0 shows the
        // buttons.
        if (message.isAccepted()) {
            viewHolder.setVisibility(R.id.btn_status,true);
            viewHolder.setText(R.id.btn_status,R.string.has_agree);
        } else if (message.isIgnored()) {
            viewHolder.setVisibility(R.id.btn_status,true);
            viewHolder.setText(R.id.btn_status,R.string.ww_has_reject);
        } else if (message.getSubType() == 0) {
            viewHolder.setVisibility(R.id.rly_action, true);
        }
    }

    /**
     * Sends a tap to the listener method that matches the tapped view's id; the avatar callback
     * does not receive the view.
     */
    private class ViewOnClickListener implements View.OnClickListener{

        Object msg;

        ViewOnClickListener(Object msg){
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btn_yes){
                inviteMsgBtnClickListener.onPositiveButtonClick(v,conversationType,msg);
            } else if(id == R.id.btn_no){
                inviteMsgBtnClickListener.onNegativeButtonClick(v,conversationType,msg);
            } else if(id == R.id.iv_avatar){
                inviteMsgBtnClickListener.onAvatarClick(conversationType,msg);
            }
        }
    }

    /**
     * Callbacks receive the current conversation type and the raw message object, which is the
     * YWSystemMessage that was bound.
     */
    public interface WWInviteMsgBtnClickListener{

        void onPositiveButtonClick(View v,WWConversationType conversationType, Object message);

        void onNegativeButtonClick(View v,WWConversationType conversationType, Object message);

        void onAvatarClick(WWConversationType conversationType, Object message);

    }

}
