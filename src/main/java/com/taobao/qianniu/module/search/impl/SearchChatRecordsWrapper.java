/*
 * Shows a chat record search hit, a YWMessageRecord, as a row with an avatar, a name and either
 * the matching message or a count of matches. The owner is a Contact or a YWTribe, and that type
 * decides the name source, the fallback avatar and where a click leads. A single-message record
 * opens the chat page at that message. A multi-message record starts a search activity for that
 * conversation. buildView caches the views that bindData fills, so it must be called first.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.daldafen.module.search.SearchUtil;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;
import com.taobao.qui.cell.CeDivider;

public class SearchChatRecordsWrapper extends AbsSerchItemWrapper {

    ImageView ivAvatar;
    AppCompatTextView tvName;
    AppCompatTextView tvContent;
    CeDivider divider;
    /**
     * Left at 0 until the constructor reads it from common_divider_margin. bindData uses it to
     * inset dividers on rows that are not last.
     */
    private int dividerPadding = 0;
    /**
     * Has no effects, so avatars load without the rounding used by the other wrappers here.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    public SearchChatRecordsWrapper(Context context) {
        super(context);
        dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.common_divider_margin);
        mLoadParmas = new IImageLoader.LoadParmas();
    }

    @Override
    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_chatrecord_layout, parent, false);
        ivAvatar = (ImageView) view.findViewById(R.id.avatar);
        tvName = (AppCompatTextView) view.findViewById(R.id.txt_name);
        tvContent = (AppCompatTextView) view.findViewById(R.id.txt_subtitle);
        divider = (CeDivider) view.findViewById(R.id.divider);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean isLast) {
        super.bindData(groupPosition, childPosition, data, isLast);

        // This checks the data argument itself, not mData.
        if (data instanceof YWMessageRecord) {
            YWMessageRecord ywMessageRecord = (YWMessageRecord) data;
            String avatar = null;
            String showName = null;
            // The raw message text. For a single tribe record it may get an author prefix below.
            String content = ywMessageRecord.ywMessage.getContent();
            // Used only as a flag. It is 1 for a Contact and stays 0 for a tribe or any other
            // owner, and it later picks the fallback avatar.
            int iconResId = 0;
            if (ywMessageRecord.entity instanceof Contact) {
                Contact contact = (Contact) ywMessageRecord.entity;
                avatar = contact.getAvatarPath();
                IOpenImService openImService = ServiceManager.getInstance().getService(
                        IOpenImService.class);
                // The extended nickname from IOpenImService comes first. If the service is missing
                // or returns a blank name, the contact's own show name is used.
                if (null != openImService) {
                    showName = openImService.getMsgExtNick(ywMessageRecord.ywMessage);
                }
                if (StringUtils.isBlank(showName)) {
                    showName = contact.getShowName();
                }
                iconResId = 1;
            } else if (ywMessageRecord.entity instanceof YWTribe) {
                YWTribe tribe = (YWTribe) ywMessageRecord.entity;
                // The tribe name comes first. IOpenImService is asked only when that name is
                // blank, and it gets the tribe name as well.
                showName = tribe.getTribeName();

                if (StringUtils.isBlank(showName)) {
                    IOpenImService openImService = ServiceManager.getInstance().getService(
                            IOpenImService.class);
                    if (null != openImService) {
                        showName = openImService.getTribeShowName(ywMessageRecord.ywMessage, tribe.getTribeName());
                    }
                }
                avatar = tribe.getTribeIcon();

                // A single tribe message with an author is prefixed with the author's short id.
                // For example, content "hello" from author X becomes "<short id of X>: hello".
                if (ywMessageRecord.isSingleType()) {
                    if (StringUtils.isNotEmpty(ywMessageRecord.ywMessage.getAuthorUserName())) {
                        content = UserNickHelper.getShortUserId(ywMessageRecord.ywMessage.getAuthorUserName()) + ": " + content;

                    }
                }
            }

            tvName.setText(showName);

            String text;
            // A single record shows the message with the keyword highlighted. Otherwise the row
            // shows the search_result_count string filled with recordCount.
            if (ywMessageRecord.isSingleType()) { //单条记录
                setTextWithColorSpan(content, mCallback.getKeyWord(), tvContent, colorSpan);
            } else {
                text = mContext.getString(R.string.search_result_count, ywMessageRecord.recordCount);
                tvContent.setText(text);
            }
            if (StringUtils.isBlank(avatar)) {
                // Example: with a blank avatar, a Contact under enterprise login gets
                // aliwx_head_default, and otherwise jdy_ww_default_avatar. A tribe, or any owner
                // that is not a Contact, gets jdy_default_tribe_icon_avatar either way.
                ivAvatar.setImageResource(Utils.isEnterpriseLogin() ? (iconResId != 0 ? R.drawable.aliwx_head_default : R.drawable.jdy_default_tribe_icon_avatar) : (iconResId != 0 ? R.drawable.jdy_ww_default_avatar : R.drawable.jdy_default_tribe_icon_avatar));
            } else {
                ImageLoaderUtils.displayImage(avatar, ivAvatar, mLoadParmas);

            }

            // The last row's divider runs full width. Other rows are inset by dividerPadding.
            if (isLast) {
                divider.setMargin(0, 0);
            } else {
                divider.setMargin(dividerPadding, 0);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The base click does the tracking, and the current keyword is then saved to the search
        // history for the callback's biz type before navigating.
        super.onClick(v);
        SearchUtil.saveHistoryKeyWords(mCallback.getBizType(), mCallback.getKeyWord());

        if (mData instanceof YWMessageRecord) {

            YWMessageRecord ywMessageRecord = (YWMessageRecord) mData;


            // A single record opens the "im_chat" page. The talker is the contact's lid or the
            // tribe id, conv_type is P2P or Tribe, and extra_load_msg holds the message time.
            // Another owner type leaves talker null and the type unknow.
            if (ywMessageRecord.isSingleType()) {
                String conversationId = null;
                YWMessage ywMessage = ywMessageRecord.ywMessage;
                YWConversationType conversationType = YWConversationType.unknow;
                if (ywMessageRecord.entity instanceof Contact) {
                    conversationId = ((Contact) ywMessageRecord.entity).getLid();
                    conversationType = YWConversationType.P2P;
                } else if (ywMessageRecord.entity instanceof YWTribe) {
                    conversationId = String.valueOf(((YWTribe) ywMessageRecord.entity).getTribeId());
                    conversationType = YWConversationType.Tribe;
                }
                Bundle data = new Bundle();
                data.putString("key_account_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                data.putString("talker", conversationId);
                data.putInt("conv_type", conversationType.getValue());
                // A missing message sends a time of 0.
                long time = ywMessage == null ? 0 : ywMessage.getTime();
                data.putLong("extra_load_msg", time);
                UIPageRouter.startActivity(mContext, "im_chat", data);

            } else {
                // Several matches start the search action for this conversation. It passes the
                // fore account, the keyword and the message's conversation id, with type 32 as
                // given.
                Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                intent.putExtra("type", 32);
                intent.putExtra("key_word", this.mCallback.getKeyWord());
                intent.putExtra("talker", ((YWMessageRecord) mData).ywMessage.getConversationId());
                mContext.startActivity(intent);
            }

        }
    }
}
