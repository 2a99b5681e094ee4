/*
 * Shows a card at the top of the chat, with an image and subject title taken from an
 * InsertCardData, and opens the inquiry detail web page when tapped. initFloatLayout stores the
 * card data and self aliId in fields that the click listener reads later, so a tap before a
 * non-null initFloatLayout call does nothing. The click builds the page URL from the card's trade,
 * feedback and target fields, routes it through ContainerRouter and records the outcome with a
 * monitor event. A second initFloatLayout overload derives the self aliId from an
 * IMChattingBizService before delegating.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * im询盘卡片
 *
 */
public class ChatFloatCardLayout extends LinearLayout {

	private static final String TAG = "ChatFloatCardLayout";

	private ImageView       mImageView;
	private TextView        mTextView;
	/**
	 * Set only by initFloatLayout and read at click time, so the latest card data is what a tap
	 * uses.
	 */
	private InsertCardData  mChatExtInfo;
	/**
	 * May be null or empty; jumpToInquiryDetail then falls back to the current account's aliId.
	 */
	private String          mSelfAliId;

	public ChatFloatCardLayout(Context context) {
		this(context, null);
	}

	public ChatFloatCardLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hermes_im_chat_top_float_card, this);
		mImageView = findViewById(R.id.id_float_card_common_iv);
		mTextView = findViewById(R.id.id_float_card_common_tv);
		// The whole layout is the click target.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChatExtInfo == null){
					return;
				}

				jumpToInquiryDetail(mChatExtInfo.encryTradeId, mChatExtInfo.encryFeedbackId, mChatExtInfo.tradeId,
						mChatExtInfo.feedbackId, mChatExtInfo.targetId, mChatExtInfo.targetName, mSelfAliId, context);
			}
		});
	}

	/**
	 * Builds the URL with selfAliId always first, then appends each other id only when it is
	 * non-null, encoding every value with Uri.encode. An empty string is still appended. E.g.
	 * selfAliId "a" and tradeId "7" with the rest null gives ...index.html?selfAliId=a&tradeId=7.
	 */
	private void jumpToInquiryDetail(String encryTradeId, String encryFeedbackId, String tradeId,
									 String feedbackId, String targetId, String targetName, String selfAliId, Context context) {
		String errMsg = null;
		try {
			StringBuilder inquiryDetailUrl = new StringBuilder();
			String url = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/inquiry-detail/index.html";
			inquiryDetailUrl.append(url);
			if (TextUtils.isEmpty(selfAliId)) {
				selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
			}
			// A null account aliId becomes an empty string, so the selfAliId parameter is always
			// present.
			selfAliId = selfAliId == null ? "" : selfAliId;
			inquiryDetailUrl.append("?selfAliId=").append(Uri.encode(selfAliId));
			if (encryTradeId != null) {
				inquiryDetailUrl.append("&encryTradeId=").append(Uri.encode(encryTradeId));
			}
			if (encryFeedbackId != null) {
				inquiryDetailUrl.append("&encryFeedbackId=").append(Uri.encode(encryFeedbackId));
			}
			if (tradeId != null) {
				inquiryDetailUrl.append("&tradeId=").append(Uri.encode(tradeId));
			}
			if (feedbackId != null) {
				inquiryDetailUrl.append("&feedbackId=").append(Uri.encode(feedbackId));
			}
			if (targetId != null) {
				inquiryDetailUrl.append("&targetId=").append(Uri.encode(targetId));
			}
			if (targetName != null) {
				inquiryDetailUrl.append("&targetName=").append(Uri.encode(targetName));
			}
			url = inquiryDetailUrl.toString();
			// The cast needs the view's Context to be an Activity. Any exception from this block,
			// the cast included, lands in the catch and is kept as errMsg.
			ContainerRouter.getsInstance().router((Activity) context, url);

			if (ImLog.debug()) {
				ImLog.d(TAG, "jumpToInquiryDetail url=" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errMsg = e.getMessage();
		}
		// Reported on success and failure alike; errMsg stays null when routing went through.
		ImUtils.monitorUT("ChatFloatCardLayoutJumpToInquiryDetail",
				new TrackMap("errMsg", errMsg).addMap("tradeId", tradeId));
	}

	public void initFloatLayout(InsertCardData chatExtInfo, String selfAliId) {
		// A null card leaves the previous data and views untouched.
		if (chatExtInfo == null) {
			return;
		}

		mChatExtInfo = chatExtInfo;
		mSelfAliId = selfAliId;
		// The no-picture drawable is the fallback for the image.
		ImageLoaderUtils.displayImage(chatExtInfo.imageURL, mImageView,
				R.drawable.ic_seller_no_pic);
		mTextView.setText(chatExtInfo.subjectTitle);
	}

	/**
	 * As initFloatLayout(InsertCardData, String), with the self aliId of the chat's signed-in user.
	 */
	public void initFloatLayout(InsertCardData chatExtInfo, IMChattingBizService service) {
		// Stays null unless the service, its IMKit and its user context all exist and the long
		// user id shortens to a non-empty login id. A null value makes the click use the current
		// account's aliId instead.
		String selfAliId = null;
		if (service != null && service.getIMKit() != null && service.getIMKit().getUserContext() != null) {
			String loginId = AccountUtils.getShortUserID(service.getIMKit().getUserContext().getLongUserId());
			if (!TextUtils.isEmpty(loginId)) {
				selfAliId = MemberInterface.getInstance().getAliIdByLoginId(loginId);
			}
		}
		initFloatLayout(chatExtInfo, selfAliId);
	}
}
