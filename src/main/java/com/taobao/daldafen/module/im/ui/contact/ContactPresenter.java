/*
 * Static helpers shared by the contact screens. They turn a contact click into a chat or profile
 * page, a long press into a block, unblock or delete menu, and a tribe click into a tribe chat.
 * They also build the header view that the pinned list draws over its content. Block, unblock and
 * delete go through a new WWContactController made for each menu, after a network and
 * online-status check that runs when an item is picked.
 */
package com.taobao.daldafen.module.im.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.ui.MyDeviceInfoActivity;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;
import com.taobao.qianniu.module.im.ui.profile.ContactProfileUtils;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.ui.widget.PinnedLayout;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.CoContextMenu;

/**
 * 联系人共用代码
 */
public class ContactPresenter {

    /**
     * 联系人点击 --> 对话
     */
    public static void contactOnItemClick(Context context, IGroup group, IWxContact wwContact, String accountId) {
        if (group != null && group.getId() == 9999999L) {
            // 黑名单分组不需要跳到chat
            return;
        }
        if (wwContact != null) {
            // Clicking one's own entry (contact id equal to the account id) logs a device click
            // but still opens a P2P chat with that id.
            if (StringUtils.equals(wwContact.getLid(), accountId)) {
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878", "button-device");
            }
            ChatActivity.start(context, accountId, wwContact.getLid(), YWConversationType.P2P);
        }
    }

    public static void contactOnItemLongClick(IWxContact contact, final Context context, final String accountId) {
        if (null != contact) {
            showContextMenu(contact, context, accountId);
        }
    }

    //长按
    private static void showContextMenu(final IWxContact contact, final Context context, final String accountId) {
        if (contact == null) {
            return;
        }

        final WWContactController mContactController = new WWContactController();
        final String title = contact.getShowName();
        String[] contactOptions;
        // The menu depends on block state. A blocked contact gets one unblock item at index 0;
        // other contacts get block at index 0 and delete at index 1.
        if (contact.isBlocked()) {
            contactOptions = new String[]{context.getString(R.string.asc_user_remove_from_blacklist)};
        } else {
            contactOptions = new String[]{context.getString(R.string.ww_move_to_black),
                    context.getString(R.string.ww_contact_menu_delete_current)};
        }

        CoContextMenu.builder()
                .title(title)
                .items(contactOptions)
                .listener(new CoContextMenu.SelectMenuListener() {
                    @Override
                    public void onSelectMenu(int menuIndex) {
                        // The check runs when an item is picked, not when the menu opens. If it
                        // fails, the choice is dropped.
                        if (!CommonHelper.checkNetworkAndWWOnlineStatus(true, accountId)) {
                            return;
                        }
                        switch (menuIndex) {
                            case 0:
                                // isBlocked is read again when an item is picked, so index 0
                                // blocks or unblocks according to the state at that moment.
                                if (contact.isBlocked()) {
                                    mContactController.moveWWUserFromBlack(accountId, contact, null);
                                } else {
                                    mContactController.moveWWUserToBlack(accountId, contact, null);
                                }
                                break;
                            // Index 1 exists only in the menu built for a contact that was not
                            // blocked when the menu opened.
                            case 1:
                                mContactController.deleteContact(accountId, contact);
                                break;
                        }
                    }
                }).build(context).show();

    }

    public static class AvatarOnClickListener implements View.OnClickListener {

        private Context mActivity;
        private String accountId;

        public AvatarOnClickListener(Context mActivity, String accountId) {
            this.mActivity = mActivity;
            this.accountId = accountId;
        }

        @Override
        public void onClick(View v) {
            // The avatar view's tag must hold the user id as a String. With no tag the click is
            // ignored; a tag of another type throws ClassCastException.
            String avatarUserId = (String) v.getTag();
            if (null == avatarUserId) {
                return;
            }

            if (StringUtils.equals(avatarUserId, accountId)) {// 点击 我的头像
                MyDeviceInfoActivity.start(mActivity, avatarUserId);
            } else {
                // Other users' profiles open through IcbuService when it is registered and reports
                // success. Otherwise the generic contact profile page opens.
                IcbuService contactService = ServiceManager.getInstance().getService(IcbuService.class);
                boolean canShowProfilePage = contactService != null && contactService.startProfilePage(accountId, avatarUserId);
                if (!canShowProfilePage) {
                    ContactProfileUtils.startContactProfile(mActivity, accountId, avatarUserId, null);
                }
            }
        }
    }


    public static void wwTribeOnItemClick(Context context, IXTribeItem ixTribeItem, YWIMKit ywimKit) {
        YWConversation tribeConversation = ywimKit.getIMCore().getConversationService()
                .getTribeConversation(ixTribeItem.getTribeId());
        if (tribeConversation == null) {
            //如果tribeConversation为空，要先创建会话
            tribeConversation = ywimKit.getIMCore().getConversationService().getConversationCreater()
                    .createTribeConversation(ixTribeItem.getTribeId());
        }
        // The numeric tribe id comes from removing "tribe" from the conversation id: "tribe123"
        // gives 123. Any other non-digit left over makes Long.valueOf throw NumberFormatException.
        // A null custom intent falls back to the standard chatting screen.
        Intent intent = ywimKit.getTribeCustomChatActivityIntent(Long.valueOf(tribeConversation.getConversationId().replace("tribe", "")));
        if (intent == null) {
            context.startActivity(getTribeIntent(ywimKit, tribeConversation.getConversationId()));
            return;
        }
        context.startActivity(intent);
    }

    private static Intent getTribeIntent(YWIMKit mContactListKit, String mConversationId) {
        Intent intent = mContactListKit.getTribeChattingActivityIntent(Long.valueOf(mConversationId.replace("tribe", "")));
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing chatting screen in the task and closes the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static View getDumyGroupView(final PinnedExpandableListView mPinnedExpandableListView) {
        // The list is passed as parent only for layout parameters, since attach is false. The
        // application context is used for inflation.
        PinnedLayout layout = (PinnedLayout) LayoutInflater.from(AppContext.getInstance().getContext())
                .inflate(R.layout.ww_contact_group_item, mPinnedExpandableListView, false);
        TextView titleLabel = (TextView) layout
                .findViewById(R.id.ww_contact_group_name);

        Drawable indicator = AppContext.getInstance().getContext().getResources().getDrawable(
                R.drawable.jdy_ww_contact_group_indicator_expand);
        // Bounds must be set by hand, because setCompoundDrawables draws nothing without them. The
        // header always shows the expanded indicator.
        if (titleLabel != null && indicator != null) {
            indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
            titleLabel.setCompoundDrawables(indicator, null, null, null);
        }
        layout.setBottomLineColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_dcdde3));
        return layout;
    }

}
