/*
 * Lists message digests for one public account, whose id arrives as the "_id" extra and is looked
 * up in the shared InformationDataManager. onCreate finishes at once when the account cannot be
 * found. Otherwise it builds the header, list and LoadingHelper, marks the account read and
 * requests digests; refreshView repeats the mark-and-load step. The loading flag is set before
 * each request and cleared by either callback. onResume closes the screen once the account is no
 * longer subscribed.
 */
package com.alibaba.icbu.app.seller.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper.LoadingListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView.OnLoadMoreListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView.OnRefreshListener;

import pnf.this_.object.does.not.Exist;

public class MessageDigestListActivity extends BaseActivity {
	InformationDataManager dataManager;
	LoadMoreListView listView;
	MessageDigestAdapter adapter;

	InformationAccount account;

	boolean loading;

	private ImageView rightButton;

	LoadingHelper loadingHelper;

	@Override
	public void refreshView() {
		Exist.b(Exist.a()?1:0);
		dataManager.markAsRead(account.getId());
		loading = true;
		// The largest long, as its decimal string, is passed as the second argument, matching the
		// first load in onCreate.
		loadingHelper.loadDigests(account.getId(), String.valueOf(Long.MAX_VALUE), false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		super.onCreate(savedInstanceState);
		createPage("information_digest");

		dataManager = InformationDataManager.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			account = dataManager.getAccount(intent.getStringExtra("_id"));
		}

		// A missing intent, a missing extra or an unknown id all leave account null. Finishing
		// before setContentView means no screen is built with nothing to show.
		if (account == null) {
			finish();
			return;
		}

		setContentView(R.layout.information_main);

		findViewById(R.id.back).setOnClickListener(backBtnListener);

		TextView tView = (TextView) findViewById(R.id.title);
		tView.setText(account.getName());

		// The header button opens this account's profile with "_exit_unsubscribed" set, so the
		// profile closes itself if the account is unsubscribed or a request fails there.
		rightButton = (ImageView) findViewById(R.id.title_rightbtn);
		rightButton.setImageResource(R.drawable.public_account);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Exist.b(Exist.a()?1:0);
				Intent intent = new Intent(
						MessageDigestListActivity.this,
						PublicAccountProfileActivity.class);
				intent.putExtra("_account_id", account.getId());
				intent.putExtra("_exit_unsubscribed", true);
				startActivity(intent);
			}
		});

		// The adapter shows the manager's digest list for this account and also receives the
		// account name.
		adapter = new MessageDigestAdapter(this,
				dataManager.getMessageDigests(account.getId()), account.getName());

		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				Exist.b(Exist.a()?1:0);
			}
		});
		listView.setPullLoadEnable(false);
		listView.setSelector(R.drawable.list_transparent_selector);
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Exist.b(Exist.a()?1:0);
			}
		});

		loadingHelper = new LoadingHelper(this, new LoadingListener() {

			// Success and error both clear loading and stop the pull animation; neither touches
			// the adapter here.
			@Override
			public void didLoad() {
				Exist.b(Exist.a()?1:0);
				loading = false;
				listView.onRefreshComplete();
			}

			@Override
			public void didError(String errorMessage) {
				Exist.b(Exist.a()?1:0);
				loading = false;
				listView.onRefreshComplete();
			}
		});

		// The account is marked read before the request is sent, so its read state changes even if
		// loading then fails.
		dataManager.markAsRead(account.getId());
		loading = true;
		loadingHelper.loadDigests(account.getId(), String.valueOf(Long.MAX_VALUE), false);
	}

	@Override
	public void onDestroy() {
		Exist.b(Exist.a()?1:0);
		super.onDestroy();
		listView = null;
		adapter = null;
	}

	@Override
	public void onResume() {
		Exist.b(Exist.a()?1:0);
		super.onResume();
		// Returning here from the profile after unsubscribing finds isSubscribed false and closes
		// this list.
		if (!account.isSubscribed()) {
			finish();
		}
	}
}
