/*
 * Binds a caller-owned contact list to reusable two-line rows for picking contacts. Each row shows
 * an avatar, the display name and an optional signature. In selection mode it also shows a
 * checkbox whose state is read from a caller-owned map keyed by contact id. The adapter only reads
 * the list and the map, so changes to either show when rows are next bound.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;

import java.util.List;
import java.util.Map;

public class TbTribeSelectContactAdapter extends AsyncBaseAdapter {

	private Context mContext;
	private ContactHeadParser mHelper;
	private List<AbstractContact> mContactList;
	/**
	 * Keyed by getLid(); a missing key counts as unchecked.
	 */
	private Map<String, Boolean> checkMap;
	private boolean checked;
	private YWIMKit ywimKit;

	static {
		ReportUtil.by(-1120580047);
	}

	public TbTribeSelectContactAdapter(Activity context,
			List<AbstractContact> contactList, Map<String, Boolean> checkMap,
			boolean checked, YWIMKit ywimKit) {
		mContactList = contactList;
		this.checkMap = checkMap;
		this.checked = checked;
		this.ywimKit = ywimKit;
		// ywimKit must be non-null, since its user context is read here; the parser is also handed
		// this adapter.
		mHelper = new ContactHeadParser(context, this,
				this.ywimKit.getUserContext());
		mContext = context;
	}

	@Override
	public int getCount() {
		if (mContactList != null)
			return mContactList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mContactList != null)
			return mContactList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled view is cast straight to the row type, so it must be one this method created.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CoDoubleLineItemView item;
		final View v;

		if (convertView != null) {
			item = (CoDoubleLineItemView) convertView;
			v = convertView;
		} else {
			item = new CoDoubleLineItemView(mContext);
			item.showDividerMargin(true);
			item.showCheckBox(true);
			v = item;
		}

		if (mContactList != null) {
			final IContact contact = mContactList.get(position);
			if (contact != null) {
				String displayName = contact.getShowName();
				// For a chat contact, a non-zero online status sets needClip, which is passed with
				// the avatar URL to the image loader; other contacts load with false.
				boolean bWxContact = contact instanceof IWxContact;
				boolean needClip = false;
				if (bWxContact) {
					needClip = ((IWxContact) contact).getOnlineStatus() != 0 ? true
							: false;
				}
				final String iconPath = contact.getAvatarPath();
				YWImageLoadHelper ywImageLoadHelper = new YWImageLoadHelper(
						mContext, item.getHeadImageView());
				// An empty or null path shows the default head drawable instead of loading an
				// image.
				if (!TextUtils.isEmpty(iconPath)) {
					ywImageLoadHelper.setImageUrl(iconPath, needClip);
				} else {
					item.getHeadImageView().setImageResource(
							R.drawable.aliwx_head_default);
				}

				// A contact implementing both types is queued on the head parser for a forced
				// update twice.
				if (bWxContact) {
					mHelper.addForceUpdate((IWxContact) contact);
				}
				if (contact instanceof IMProfileCacheUtil.UserInfo) {
					mHelper.addForceUpdate((IMProfileCacheUtil.UserInfo) contact);
				}
				item.setTitleText(displayName);
				if (!TextUtils.isEmpty(contact.getSignatures())) {
					item.setContentText(contact.getSignatures());
				} else {
					item.mContentTextView.setVisibility(View.GONE);

				}
				if (checked) {
					item.showCheckBox(true);
					// A key mapped to null or false leaves the box unchecked; e.g. with the map
					// {"a": true}, only the contact whose lid is "a" is checked.
					item.mCheckBox.setChecked(checkMap.get(contact.getLid()) != null
							&& checkMap.get(contact.getLid()));
				} else {
					item.showCheckBox(false);
				}

			} else {
				// A null entry still renders a row, with an empty title and the default head.
				item.setTitleText("");
				item.getHeadImageView().setImageResource(
						R.drawable.aliwx_head_default);
			}

			if (position == mContactList.size() - 1) {// 如果是最后一项，就将分隔线开始的margin置为0
				item.showDividerMargin(false);
			} else {
				item.showDividerMargin(true);
			}
		}

		return v;
	}

	/**
	 * Empty, so rows are bound synchronously in getView.
	 */
	@Override
	public void loadAsyncTask() {
	}

}
