/*
 * Shows every public account from the shared InformationDataManager in a list that neither
 * refreshes nor pages, under a header titled for public accounts. Subscribe and unsubscribe
 * requests go through a LoadingHelper whose success and error callbacks both redraw the list.
 * refreshView and onResume also redraw it, so subscription changes made on other screens show when
 * the user returns.
 */
package com.alibaba.icbu.app.seller.activity.information;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper.LoadingListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.ImageLoader;

import pnf.this_.object.does.not.Exist;

public class PublicAccountListActivity extends BaseActivity {
	private LoadMoreListView listView;
	private InformationDataManager dataManager;
	ImageLoader imageLoader;

	PublicAccountAdapter adapter;
	LoadingHelper loadingHelper;

	/**
	 * Sends the account's id and site. The site is -1 when the JSON had none or an unparsable one.
	 */
	private void subscribe(InformationAccount account) {
		Exist.b(Exist.a()?1:0);
		loadingHelper.subscribe(account.getId(), account.getSite());
	}

	private void unsubscribe(InformationAccount account) {
		Exist.b(Exist.a()?1:0);
		loadingHelper.unsubscribe(account.getId());
	}

	@Override
	public void refreshView() {
		Exist.b(Exist.a()?1:0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		super.onCreate(savedInstanceState);
		createPage("information_account_list");

		setContentView(R.layout.information_main);

		findViewById(R.id.back).setOnClickListener(backBtnListener);
		TextView tView = (TextView) findViewById(R.id.title);
		tView.setText(R.string.public_account);
		// The right header button is hidden on this screen.
		findViewById(R.id.title_rightbtn).setVisibility(View.INVISIBLE);

		dataManager = InformationDataManager.getInstance();
		imageLoader = dataManager.getImageLoader(getResources());

		adapter = new PublicAccountAdapter(this, dataManager.getAccounts());

		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// Both pull-to-refresh and load-more are off, so the list changes only through
		// notifyDataSetChanged.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		loadingHelper = new LoadingHelper(this, new LoadingListener() {
			@Override
			public void didLoad() {
				Exist.b(Exist.a()?1:0);
				// Both outcomes redraw the list, so whatever state the accounts end up in after a
				// request is shown.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void didError(String errorMessage) {
				Exist.b(Exist.a()?1:0);
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onResume() {
		Exist.b(Exist.a()?1:0);
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
