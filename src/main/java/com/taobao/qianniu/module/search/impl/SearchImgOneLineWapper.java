/*
 * Renders one search result row, made of an icon and a single line of text, for chat contacts,
 * accounts, group tribes and message categories or category folders, and opens the matching page
 * when the row is tapped. buildView inflates the row and keeps its image, text and bottom divider
 * views in fields. bindData fills those views from the bound object, and onClick reads the bound
 * object again through mData to choose a route and build its bundle. bindData must run after
 * buildView because it writes into the kept views, and onClick needs mCallback to be set because
 * it saves the keyword history first.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.daldafen.module.search.SearchUtil;

/**
 * 消息
 * 联系人
 * 群组
 * 类目信息
 */
public class SearchImgOneLineWapper extends AbsSerchItemWrapper {
    private View mBottomView;
    /**
     * Load options shared by every image this row shows. The constructor sets both the placeholder
     * and the error image to the default avatar, so a missing or failing avatar falls back to it.
     */
    private IImageLoader.LoadParmas mLoadParmas = new IImageLoader.LoadParmas();
    private ImageView mImageView;
    private TextView mTextView;

    public SearchImgOneLineWapper(Context context) {
        super(context);
        mLoadParmas.defaultId = R.drawable.jdy_ww_default_avatar;
        mLoadParmas.errorId = R.drawable.jdy_ww_default_avatar;
    }

    @Override
    public View buildView(ViewGroup viewGroup) {
        // The parent is passed with attachToRoot false, so its layout params apply while attaching
        // the returned view is left to the caller.
        View childView = LayoutInflater.from(mContext).inflate(R.layout.search_img_oneline_layout, viewGroup, false);
        mImageView = (ImageView) childView.findViewById(R.id.search_image);
        mTextView = (TextView) childView.findViewById(R.id.search_oneline_text);
        mBottomView = childView.findViewById(R.id.search_oneline_bottomview);
        // The whole row is the click target and is handled by onClick below.
        childView.setOnClickListener(this);

        return childView;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean bottomline) {
        super.bindData(groupPosition, childPosition, data, bottomline);
        // With null data the views are left untouched, so a reused row keeps showing whatever it
        // was last bound to.
        if (data == null) {
            return;
        }

        // Both values start empty, so an object of an unhandled type shows an empty name and gets
        // an empty image path.
        String text = "";
        String head = "";
        if (data instanceof Contact) {
            Contact user = (Contact) data;
            head = user.getAvatarPath();
            text = user.getShowName();
        } else if (data instanceof Account) {
            Account user = (Account) data;
            head = user.getAvatar();
            text = user.getNick();
        } else if (data instanceof YWTribe) {
            YWTribe user = (YWTribe) data;
            head = user.getTribeIcon();
            text = user.getTribeName();
        } else if (data instanceof MCCategory) {
            MCCategory category = (MCCategory) data;
            head = category.getPicPath();
            text = category.getChineseName();
        } else if (mData instanceof MCCategoryFolder) {
            MCCategoryFolder category = (MCCategoryFolder) mData;
            head = category.getPicPath();
            text = category.getChineseName();
        }

        ImageLoaderUtils.displayImage(head, mImageView, mLoadParmas);
        // Without a callback, or with an empty keyword, the name is shown plain. Otherwise
        // setTextWithColorSpan receives the keyword and colorSpan.
        if (mCallback == null || TextUtils.isEmpty(mCallback.getKeyWord())) {
            mTextView.setText(text);
        } else {
            setTextWithColorSpan(text, mCallback.getKeyWord(), mTextView, colorSpan);
        }
        // The divider is hidden when bottomline is true and shown otherwise.
        mBottomView.setVisibility(bottomline ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // History is saved before routing for every row type, so mCallback must be non-null here.
        SearchUtil.saveHistoryKeyWords(mCallback.getBizType(), mCallback.getKeyWord());
        if (mData instanceof Account) {

            Account workContact = (Account) mData;
            Bundle bundle = new Bundle();
            // Account rows open the conversation page, keyed only by the account's long nick.
            bundle.putString("select_account", workContact.getLongNick());
            UIPageRouter.startActivity(mContext, "ww_conversation", bundle);
        } else if (mData instanceof Contact) {
            Contact userContact = (Contact) mData;
            Bundle bundle = new Bundle();
            // Contact and tribe chats open under the current foreground account, which is read
            // fresh on each click.
            String accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            bundle.putString("key_account_id", accountId);
            bundle.putString("talker", userContact.getId());
            bundle.putInt("conv_type", YWConversationType.P2P.getValue());
            UIPageRouter.startActivity(mContext, "im_chat", bundle);
        } else if (mData instanceof YWTribe) {
            YWTribe tribeContact = (YWTribe) mData;
            Bundle bundle = new Bundle();
            String accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            bundle.putString("key_account_id", accountId);
            // The tribe id is passed as a string under the same talker key a contact's id uses,
            // and conv_type tells the two apart.
            bundle.putString("talker", "" + tribeContact.getTribeId());
            bundle.putInt("conv_type", YWConversationType.Tribe.getValue());
            UIPageRouter.startActivity(mContext, "im_chat", bundle);
        } else if (mData instanceof MCCategory) {
            MCCategory category = (MCCategory) mData;
            Bundle bundle = new Bundle();
            // Category rows pass the owning account and the category name, with kr set to false.
            bundle.putString("ka", category.getAccountId());
            bundle.putString("kc", category.getCategoryName());
            bundle.putBoolean("kr", false);
            UIPageRouter.startActivity(mContext, "mc_message_list", bundle);
        } else if (mData instanceof MCCategoryFolder) {
            MCCategoryFolder folder = (MCCategoryFolder) mData;
            Bundle bundle = new Bundle();
            bundle.putString("ka", folder.getAccountId());
            // Folder rows pass the folder's account and type to the folder page.
            bundle.putString("kf", folder.getType());
            UIPageRouter.startActivity(mContext, "mc_category_fold", bundle);
        }
    }
}
