/*
 * Screen that shows one information item by id and lets the user like or unlike it. onCreate shows
 * the progress dialog and asks InformationProxyNew for the detail. The proxy answers through
 * onRequestOver with a request code (6 for the detail, 7 or 8 for like or cancel) and a status
 * where 1 means failure, and the screen then reads the loaded data from the shared
 * InformationModelNew instance. The show methods switch among the content, network-error and empty
 * panels, and showProgress hides all three while waiting. praiseFlag holds the current like state
 * and chooses which request the like button sends.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.information.request.InformationProxyNew;
import com.alibaba.icbu.app.seller.activity.information.response.InformationDetail;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener,
		InformationProxyNew.OnRequestOverListener {

	public static final String INFORMATION_SUBSCRIPTION_INFORMATIONID = "informationId";
	private ScrollView informationScrollview;
	private HybridWebView informationDetailWebview;
	private ImageView informationPraiseImage;
	private LinearLayout informationPraiseLayout;
	private TextView informationDetailPageView;
	private TextView informationDetailPraise;
	private TextView informationDetailTitle;
	private TextView informationDatailTime;
	private TextView informationTitleLeftbtn;
	private ProgressDialog progress;
	private LinearLayout informationDetailLayout;
	private LinearLayout informationNetworkError;
	private RelativeLayout informationNoMessage;
	private InformationProxyNew proxy;
	private InformationModelNew model;
	/**
	 * Set from detail.isLikeClick when the detail loads and flipped after each successful like or
	 * cancel response.
	 */
	private boolean praiseFlag;
	private ImageView informationNoMessageImage;
	private TextView informationNoMessageContent;
	private String messageId;
	private Button informationNetworkRefresh;
	private View informationToolBarArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createPage("Info_detail");
		// Views must be bound, and the progress dialog shown, before the request goes out, because
		// the callback writes into them.
		initView();

		messageId = getIntent().getStringExtra(
				INFORMATION_SUBSCRIPTION_INFORMATIONID);
		model = InformationModelNew.getInstance();
		proxy = new InformationProxyNew(this);
		getDetailTask();
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.information_main_detail;
	}

	private void initView() {
		informationScrollview = (ScrollView) findViewById(R.id.information_detail_scrollview);
		informationDetailWebview = (HybridWebView) findViewById(R.id.information_detail_webview);
		// JavaScript is enabled for the HTML content that is loaded into this view once the detail
		// arrives.
		informationDetailWebview.getSettings().setJavaScriptEnabled(true);
		informationDetailLayout = (LinearLayout) findViewById(R.id.information_detail_layout);
		informationPraiseLayout = (LinearLayout) findViewById(R.id.information_detail_praise_layout);
		informationPraiseLayout.setOnClickListener(this);
		informationPraiseImage = (ImageView) findViewById(R.id.information_detail_praise_image);
		informationDetailPageView = (TextView) findViewById(R.id.information_detail_pageview);
		informationDetailPraise = (TextView) findViewById(R.id.information_detail_praise);
		informationNetworkError = (LinearLayout) findViewById(R.id.information_detail_networkerror);
		informationToolBarArea = (View) findViewById(R.id.tool_bar_area);
		informationToolBarArea.setVisibility(View.GONE);
		informationNetworkRefresh = (Button) findViewById(R.id.refresh);
		informationNetworkRefresh.setOnClickListener(this);
		informationNoMessage = (RelativeLayout) findViewById(R.id.information_detail_no_message);
		informationNoMessageImage = (ImageView) findViewById(R.id.no_message_image);
		informationNoMessageContent = (TextView) findViewById(R.id.no_message_content);
		showProgress();
	}

	private void getDetailTask() {

		proxy.requestMessageDetail(messageId);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.information_detail_praise_layout) {
			// The button stays disabled until either a success or failure response for 7 or 8
			// arrives and re-enables it, so a second like request cannot be sent while one is
			// pending.
			informationPraiseLayout.setEnabled(false);
			if (praiseFlag) {
				TBS.Page.buttonClicked("like_detail");
				proxy.requestCancelLikeMessage(messageId);
			} else {
				proxy.requestLikeMessage(messageId);
			}
		} else if (v.getId() == R.id.refresh) {
			// The refresh button on the network-error panel repeats the load, starting from the
			// progress state.
			showProgress();
			getDetailTask();
		}

	}

	
	@Override
	public void onRefresh() {
		
	}

	/**
	 * Cancelling the dialog, for example with the back key, dismisses it and clears the progress
	 * reference through hideProgress; the pending request itself is left running.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
			hideProgress();
		}
	};

	public void showProgress() {
		progress = UIHelper.showProDialog(this, "",
				getString(R.string.dlg_msg_wait), onCancelListener);

		informationScrollview.setVisibility(View.GONE);
		informationNetworkError.setVisibility(View.GONE);
		informationNoMessage.setVisibility(View.GONE);
	}

	public void showInformationDetail() {
		informationScrollview.setVisibility(View.VISIBLE);
		informationNetworkError.setVisibility(View.GONE);
		informationNoMessage.setVisibility(View.GONE);

	}

	public void showInformationNetworkError() {
		informationScrollview.setVisibility(View.GONE);
		informationNetworkError.setVisibility(View.VISIBLE);
		informationNoMessage.setVisibility(View.GONE);

	}
	
	public void showInformationNoMessage() {
		informationScrollview.setVisibility(View.GONE);
		informationNetworkError.setVisibility(View.GONE);
		informationNoMessage.setVisibility(View.VISIBLE);

	}


	@Override
	public void onRequestOver(int requestCode, int statusCode,
			final String message) {
		// status 1: the request failed
		if (statusCode == 1) {
			switch (requestCode) {
			// message detail
			case 6:
				// Failure on the detail: an empty message shows the network-error panel; otherwise
				// a toast shows the message and the panels stay hidden as showProgress left them.
				hideProgress();
				if (TextUtils.isEmpty(message)) {
					showInformationNetworkError();
				} else {
					UIHelper.showToastAsCenter(this, message);
				}
				break;
			// like / cancel like
			case 7:
	
			// Codes 7 and 8 share this handling through the fall-through from case 7.
			case 8:
				informationPraiseLayout.setEnabled(true);
				if (TextUtils.isEmpty(message)) {
					UIHelper.showToastAsCenter(this,
							getString(R.string.error_network));
				} else {
					UIHelper.showToastAsCenter(this, message);
				}
				break;
			
			default:
				break;
			}

		} else {
			switch (requestCode) {
			// message detail
			case 6:
				hideProgress();
				// The detail comes from the model by messageId, not from the callback arguments;
				// null leads to the empty panel with its image and text.
				InformationDetail detail = model.getMessageDetail(messageId);
				if (detail != null) {
					showInformationDetail();
					setActivityNavTitle(detail.getTitle());
					// The content is loaded as HTML text in UTF-8 with no base URL.
					informationDetailWebview.loadDataWithBaseURL(null,
							detail.getContent(), "text/html", "utf-8", null);
					informationDetailPageView.setText(detail.getPvCount());
					informationDetailPraise.setText(String.valueOf(detail.getLikeCount()));
					if (detail.isLikeClick()) {
						informationPraiseImage
								.setImageResource(R.drawable.information_praise);
						praiseFlag = true;
					} else {
						informationPraiseImage
								.setImageResource(R.drawable.information_no_praise);
						praiseFlag = false;
					}
				}else{
					showInformationNoMessage();
					informationNoMessageImage.setBackgroundResource(R.drawable.no_message_image);
					informationNoMessageContent.setText(R.string.rfq_no_message);
				}

				break;
			// like / cancel like: toggle the praise state
			case 7:
	
			case 8:
				informationPraiseLayout.setEnabled(true);
				// A successful response is taken to mean the state flipped, so the icon and
				// praiseFlag are toggled locally, while the like count is re-read from the model.
				if (praiseFlag) {
					informationPraiseImage
							.setImageResource(R.drawable.information_no_praise);
					praiseFlag = false;
				} else {
					informationPraiseImage
							.setImageResource(R.drawable.information_praise);
					praiseFlag = true;
				}
				detail = model.getMessageDetail(messageId);
				informationDetailPraise.setText(String.valueOf(detail.getLikeCount()));
				break;
			
			default:
				break;
			}
		}

	}
	
	/**
	 * Dismisses only when the dialog is showing and the activity is not finishing; the reference
	 * is cleared only in that case.
	 */
	public void hideProgress() {
		if (progress != null && !this.isFinishing()) {
			if (progress.isShowing()) {
				progress.dismiss();
				progress = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// On destroy the dialog is dismissed whenever it is still showing, whether or not the
		// activity is finishing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}
	}


}
