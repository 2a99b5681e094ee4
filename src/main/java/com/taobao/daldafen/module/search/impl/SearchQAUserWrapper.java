/*
 * Renders a user result in the Q&A search list with avatar, rank tag, title and a follow toggle.
 * buildView caches the row views, and bindData fills them from the QAUser passed in, highlighting
 * the inherited keyword in the nickname. onClick uses the inherited mData to either toggle
 * following or open the user's profile. It logs each click under a page name chosen by the
 * callback's business type, and a follow toggle also flags the hosting activity's result with
 * need_refresh.
 */
package com.taobao.daldafen.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.domain.QAUser;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

public class SearchQAUserWrapper extends AbsSerchItemWrapper {
	private AppCompatTextView userName;
	private AppCompatTextView textDes;
	private AppCompatTextView switchButton;
	private CeHeadImageView imgAvatar;
	private View divider;
	private ImageView ivTag;

	static {
		ReportUtil.by(1507305042);
	}

	public SearchQAUserWrapper(Context context) {
		super(context);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_qa_user, parent, false);
		imgAvatar = (CeHeadImageView) convertView.findViewById(R.id.img_avatar);
		imgAvatar.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
		userName = (AppCompatTextView) convertView.findViewById(R.id.user_name);
		ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
		textDes = (AppCompatTextView) convertView.findViewById(R.id.text_des);
		switchButton = (AppCompatTextView) convertView.findViewById(R.id.switch_button);
		divider = convertView.findViewById(R.id.divider);

		// Only the row listener is set here; the follow button gets its listener in bindData.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void bindData(int groupPosition, int childPosition, Object data, boolean lastData) {
		super.bindData(groupPosition, childPosition, data, lastData);
		if (data instanceof QAUser) {
			QAUser user = (QAUser) data;
			ImageLoaderUtils.displayImage(user.getLogo(), imgAvatar, R.drawable.jdy_ww_default_avatar);
			setTextWithColorSpan(user.getNick(), mCallback.getKeyWord(), userName, colorSpan);
			textDes.setText(user.getTitle());
			// The rank tag is shown and loaded only for a non-blank rank logo; a blank one hides
			// it, so a recycled row drops an earlier user's tag.
			if(StringUtils.isNotBlank(user.getRankLogo())){
				ivTag.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(user.getRankLogo(),ivTag);
			}else {
				ivTag.setVisibility(View.GONE);
			}
			textDes.setText(user.getTitle());
			switchButton.setSelected(user.isSubed());
			switchButton.setOnClickListener(this);

			// Selected state drives the button's followed styling, and the label switches between
			// the followed and follow strings based on isSubed.
			if (user.isSubed()) {
				switchButton.setSelected(true);
				switchButton.setText(mContext.getResources().getString(R.string.attentioned));
			} else {
				switchButton.setSelected(false);
				switchButton.setText(mContext.getResources().getString(R.string.interest));
			}
			// The optional divider is hidden for the last item and shown otherwise.
			if (divider != null) {
				divider.setVisibility(lastData ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (mData != null && mData instanceof QAUser) {
			QAUser user = (QAUser) mData;
			String pageName = "Page_QASearch_result";
			String pageSpm = "Page_QASearch_result";
			// Tracking defaults to the result page; a callback whose biz type is question_user
			// switches both name and spm to the user page, and a null callback keeps the default.
			if (mCallback != null && "question_user".equals(mCallback.getBizType())) {
				pageName = "Page_QASearch_user";
				pageSpm = "Page_QASearch_user";
			}
			if (view.getId() == R.id.switch_button) {
				QnTrackUtil.ctrlClickWithParam(pageName, pageSpm, "btn-follow", null);
				// Sends 1 to follow when not subscribed and 0 to unsubscribe, along with the row's
				// group and child positions and the user id.
				SearchQAActions.followUser(
						mCallback,
						mGroupPosition, mChildPosition, user.getUserId(),
						user.isSubed() ? 0 : 1);
				// Tell the calling page to refresh once it regains focus
				if(mContext instanceof Activity){
					Activity activity = (Activity) mContext;
					Intent intent = activity.getIntent();
					// An activity without an intent gets a new one before need_refresh is written,
					// and that intent becomes the RESULT_OK data.
					if(intent==null) {
						intent = new Intent();
						activity.setIntent(intent);
					}
					intent.putExtra("need_refresh",true);
					activity.setResult(Activity.RESULT_OK, intent);
				}
			} else {
				// Any tap other than the follow button opens the user's profile, then logs
				// btn-user.
				SearchQAActions.openUserPage(user.getUserId());
				QnTrackUtil.ctrlClickWithParam(pageName, pageSpm, "btn-user", null);
			}
		}
	}
}
