/*
 * Shows one public account's name, icon and description, and lets the user subscribe or
 * unsubscribe. When subscribed, it also offers a link to the account's message digests. The
 * account id comes from the "_account_id" extra. With "_exit_unsubscribed" true, the screen
 * refuses to open for an unsubscribed account and closes after a failed request.
 * updateSubscribeView derives the link and button look from isSubscribed, and runs at start, after
 * every request and from refreshView.
 */
package com.alibaba.icbu.app.seller.activity.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper.LoadingListener;

import pnf.this_.object.does.not.Exist;

public class PublicAccountProfileActivity extends BaseActivity {
	private TextView nameView;
	private ImageView iconView;
	private TextView descriptionView;
	private View readAllView;
	LoadingHelper loadingHelper;

	InformationAccount account;
	boolean exitIfUnsubscribed;

	private InformationDataManager dataManager;

	private TextView actionView;

	/**
	 * When subscribed, the read-all link is visible and the button is the lighter style, reads
	 * unsubscribe and uses black text. When not subscribed, the link is gone and the button is
	 * orange, reads subscribe and uses white text.
	 */
	final void updateSubscribeView() {
		Exist.b(Exist.a()?1:0);
		boolean subscribed = account.isSubscribed();

		readAllView.setVisibility(subscribed ? View.VISIBLE : View.GONE);

		actionView
				.setBackgroundResource(subscribed ? R.drawable.ali_button_lighter
						: R.drawable.ali_button_orange);
		actionView
				.setText(subscribed ? R.string.information_unsubscribe
						: R.string.information_subscribe);
		actionView.setTextColor(subscribed ? Color.BLACK : Color.WHITE);
	}

	@Override
	public void refreshView() {
		Exist.b(Exist.a()?1:0);
		updateSubscribeView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		super.onCreate(savedInstanceState);
		createPage("public_account_detail");

		dataManager = InformationDataManager.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			String account_id = intent.getStringExtra("_account_id");
			account = dataManager.getAccount(account_id);
		}

		// A missing intent, a missing extra or an unknown id leaves account null, and the screen
		// closes before any layout is set.
		if (account == null) {
			finish();
			return;
		}

		exitIfUnsubscribed = intent.getBooleanExtra("_exit_unsubscribed", false);
		// When opened from the digest list, an account that is already unsubscribed closes this
		// screen at once.
		if (exitIfUnsubscribed && !account.isSubscribed()) {
			finish();
			return;
		}

		setContentView(R.layout.information_account_detail);

		findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.information_detail);

		nameView = (TextView) findViewById(R.id.name);
		iconView = (ImageView) findViewById(R.id.icon);
		descriptionView = (TextView) findViewById(R.id.description);
		readAllView = findViewById(R.id.message_read_all);
		actionView = (TextView) findViewById(R.id.account_action);

		nameView.setText(account.getName());
		dataManager.getImageLoader(getResources()).displayImage(account.getIcon(), iconView);
		descriptionView.setText(account.getDescription());

		readAllView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Exist.b(Exist.a()?1:0);
				Intent intent = new Intent(PublicAccountProfileActivity.this,
						MessageDigestListActivity.class);
				intent.putExtra("_id", account.getId());
				startActivity(intent);

			}
		});

		updateSubscribeView();

		actionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Exist.b(Exist.a()?1:0);
				// Taps while a request is running are dropped, so only one request runs at a time.
				// loadingHelper is assigned later in onCreate, but before any tap can be
				// delivered.
				if (loadingHelper.isLoading()) {
					return;
				}

				// The current state picks the opposite action. A subscribed account sends
				// unsubscribe; otherwise subscribe is sent with the account's site. Each sends its
				// own tracking event.
				boolean subscribed = account.isSubscribed();
				if (subscribed) {
					loadingHelper.unsubscribe(account.getId());
					PublicAccountProfileActivity.this.trackEvent(
							"public_account_detail_unsubscribe", "");
				} else {
					loadingHelper.subscribe(account.getId(), account.getSite());
					PublicAccountProfileActivity.this.trackEvent(
							"public_account_detail_subscribe", "");
				}
			}
		});

		loadingHelper = new LoadingHelper(this, new LoadingListener() {

			// Both callbacks redraw from isSubscribed. On error, the screen also closes when it
			// was opened from the digest list, which then finishes itself on resume if the account
			// is unsubscribed.
			@Override
			public void didLoad() {
				Exist.b(Exist.a()?1:0);
				updateSubscribeView();
			}

			@Override
			public void didError(String errorMessage) {
				Exist.b(Exist.a()?1:0);
				updateSubscribeView();

				if (exitIfUnsubscribed) {
					finish();
				}
			}
		});
	}
}
