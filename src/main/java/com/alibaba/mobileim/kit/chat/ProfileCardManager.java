/*
 * Builds and fills the list row for a profile-card message. A row is inflated once, with a
 * ViewHolder stored in its tag. Each call, on a fresh or a recycled row, sets the avatar, the
 * display name and an account line from the message, and the avatar falls back to a default image
 * when the message gives no URL.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;

public class ProfileCardManager {

	private Context mContext;
	private ContactHeadParser mContactHeadParser;

	public ProfileCardManager(Context context,ContactHeadParser contactHeadParser) {
		this.mContext = context;
		this.mContactHeadParser = contactHeadParser;
	}

	/**
	 * convertView must be a row made by createProfileCardView, since its tag is cast to
	 * ViewHolder; a recycled row of another kind would fail that cast.
	 */
	public View handleProfileCardView(UserContext userCtx,View convertView, IProfileCardPackerMessage profileCardMsg){
			View contextView = convertView;
			if(convertView == null){
				contextView = createProfileCardView();
			}
		ViewHolder tag = (ViewHolder) contextView.getTag();
		setImageView(tag.head, profileCardMsg.getProfileCardAvatarUrl());
		tag.name.setText(profileCardMsg.getProfileCardShowName());
		
		// The account line is the localized prefix followed by whatever YWDnickUtil returns for
		// the card's user id, given the current user's id.
		tag.account.setText(mContext.getString(R.string.aliwx_account)
				+ YWDnickUtil.getDnickIfCan(userCtx.getLongUserId(), profileCardMsg.getProfileCardUserId()));
		return contextView;
	}
	
	public class ViewHolder
	{
		WXNetworkImageView head;
		TextView account;
		TextView name;
	}
	
	private void setImageView(WXNetworkImageView imageView, String url) {
		//1、先判断url是否为空,如果不为空，则去下载头像
		if(!TextUtils.isEmpty(url)){
			imageView.setIMImageUrl(url);
		//2、url为空时显示默认头像
		}else{
			imageView.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
			// The empty URL is set after the default resource, so a recycled row's previous avatar
			// URL is replaced as well.
			imageView.setIMImageUrl("");
		}
	}
	  private View createProfileCardView()
	  {
		    ViewHolder holder = new ViewHolder();
		    View itemView = View.inflate(mContext, R.layout.aliwx_chatting_detail_profilecard_item, null);
		    holder.head = ((WXNetworkImageView)itemView.findViewById(R.id.profile_card_head));
		    holder.name = ((TextView)itemView.findViewById(R.id.profile_card_name));
		    holder.account = ((TextView)itemView.findViewById(R.id.profile_card_account));
		    // handleProfileCardView reads this holder back from the tag when the row is reused.
		    itemView.setTag(holder);
		    return itemView;
	  }
}
