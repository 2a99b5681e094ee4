/*
 * Renders a topic result in the Q&A search list, with follower and question counts and a follow
 * toggle. buildView caches the row's views, and bindData fills them from the QATopic passed in.
 * onClick uses the inherited mData to either toggle following or open the topic page. A toggle
 * also writes need_refresh into the hosting activity's intent and sets it as the RESULT_OK data,
 * so the page that started it learns that the follow state changed.
 */
package com.taobao.daldafen.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.search.domain.QATopic;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

public class SearchQATopicWrapper extends AbsSerchItemWrapper {
	private AppCompatTextView tvTitle;
	private AppCompatTextView tvCountFollow;
	private AppCompatTextView tvCountQuestion;
	private AppCompatTextView switchButton;
	private CeHeadImageView imgAvatar;
	private View divider;

	static {
		ReportUtil.by(890088858);
	}

	public SearchQATopicWrapper(Context context) {
		super(context);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_qa_topic, parent, false);
		imgAvatar = (CeHeadImageView) convertView.findViewById(R.id.img_avatar);
		// The head type is set once at build time rather than on each bind.
		imgAvatar.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
		tvTitle = (AppCompatTextView) convertView.findViewById(R.id.tv_title);
		tvCountFollow = (AppCompatTextView) convertView.findViewById(R.id.tv_count_follow);
		tvCountQuestion = (AppCompatTextView) convertView.findViewById(R.id.tv_count_question);

		switchButton = (AppCompatTextView) convertView.findViewById(R.id.switch_button);
		divider = convertView.findViewById(R.id.divider);
		convertView.setOnClickListener(this);
		// The follow button has its own listener so onClick can tell it from a tap on the row by
		// id.
		switchButton.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void bindData(int groupPosition, int childPosition, Object data, boolean lastData) {
		super.bindData(groupPosition, childPosition, data, lastData);
		if (data instanceof QATopic) {
			QATopic topic = (QATopic) data;
			ImageLoaderUtils.displayImage(topic.getLogo(), imgAvatar, R.drawable.search_background);
			setTextWithColorSpan(topic.getName(), mCallback.getKeyWord(), tvTitle, colorSpan);
			setCountText(tvCountFollow, topic.getFansCount(), R.string.biz_search_count_follow);
			setCountText(tvCountQuestion, topic.getQuestionCount(), R.string.biz_search_count_question);

			// Selected state and label both follow isFollowed, so the button's styling and text
			// stay in step whenever a recycled row is rebound.
			if (topic.isFollowed()) {
				switchButton.setSelected(true);
				switchButton.setText(mContext.getResources().getString(R.string.attentioned));
			} else {
				switchButton.setSelected(false);
				switchButton.setText(mContext.getResources().getString(R.string.interest));
			}
			// The divider may be absent from the layout, so a null lookup is tolerated; when
			// present it is hidden for the last item.
			if (divider != null) {
				divider.setVisibility(lastData ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (mData instanceof QATopic) {
			QATopic topic = (QATopic) mData;

			if (view.getId() == R.id.switch_button) {
				// The last argument is the requested state: 1 to follow when not yet followed, 0
				// to unfollow, passed with the group and child positions and the topic id.
				SearchQAActions.followTopic(
						mCallback,
						mGroupPosition, mChildPosition, topic.getTopicId(),
						topic.isFollowed() ? 0 : 1);
				// Tell the calling page to refresh once it regains focus
				if(mContext instanceof Activity){
					Activity activity = (Activity) mContext;
					Intent intent = activity.getIntent();
					// An activity can lack an intent, so one is created and set before the flag is
					// written; that same intent is returned as the result data.
					if(intent==null) {
						intent = new Intent();
						activity.setIntent(intent);
					}
					intent.putExtra("need_refresh",true);
					activity.setResult(Activity.RESULT_OK, intent);
				}
			} else {
				SearchQAActions.openTopic(topic.getTopicId());
			}
		}
	}

	/**
	 * Blank counts hide the label; otherwise the string resource is formatted with the count text,
	 * e.g. "12" fills the placeholder in the follower-count string.
	 */
	private void setCountText(AppCompatTextView textView, String count, int resId) {
		if (StringUtils.isBlank(count)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(mContext.getString(resId, count));
		}
	}
}
