/*
 * Shows the information feed in a pull-to-refresh list backed by the shared
 * InformationDataManager, or loads the account list when nothing is subscribed. onCreate wires the
 * views, creates a LoadingHelper whose callbacks end the refresh animation and start the next
 * load, and then starts the first load. The same subscription test picks between loading
 * information and loading accounts in refreshView, the first load and each completed refresh.
 * Tapping an account row opens its digest list, and the header button opens the public account
 * list.
 */
package com.alibaba.icbu.app.seller.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper;
import com.alibaba.icbu.app.seller.plugin.LoadingHelper.LoadingListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView.OnRefreshListener;
import com.alibaba.icbu.app.seller.util.ImageLoader;

import pnf.this_.object.does.not.Exist;

public class InformationMainActivity extends BaseActivity {

	LoadMoreListView listView;
	InformationAdapter adapter;
	InformationDataManager dataManager;
	ImageLoader imageLoader;
	View noContentView;
	LoadingHelper loadingHelper;

	/**
	 * Loads information when at least one account is subscribed; otherwise loads the accounts.
	 */
	@Override
	public void refreshView() {
		Exist.b(Exist.a()?1:0);
		if (dataManager.hasSubscribedAccounts()) {
			loadingHelper.loadInformation();
		} else {
			loadingHelper.loadAccounts();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_main);

		createPage("information");

		findViewById(R.id.back).setOnClickListener(backBtnListener);

		findViewById(R.id.title_rightbtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Exist.b(Exist.a()?1:0);
						Intent intent = new Intent(
								InformationMainActivity.this,
								PublicAccountListActivity.class);
						startActivity(intent);
						InformationMainActivity.this.trackEvent(
								"information_to_public_account_list", "");
					}
				});

		dataManager = InformationDataManager.getInstance();
		// Entering this screen clears the manager's new-item flag.
		dataManager.setHasNew(false);
		imageLoader = dataManager.getImageLoader(getResources());
		noContentView = findViewById(R.id.no_content_tip);

		// The adapter starts on the manager's current list. onResume hands it the list again, so
		// changes made on other screens appear on return.
		adapter = new InformationAdapter(this, dataManager.getInformationList());

		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.listitem_pressed_gray_selector);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Exist.b(Exist.a()?1:0);
				// Only rows holding an InformationAccount react, and any other item type is
				// ignored. The account id travels as the "_id" extra, which
				// MessageDigestListActivity uses to look the account up.
				Object item = adapter.getItem(position);
				if (item instanceof InformationAccount) {
					InformationAccount account = (InformationAccount) item;
					Intent intent = new Intent(InformationMainActivity.this,
							MessageDigestListActivity.class);
					intent.putExtra("_id", account.getId());
					startActivity(intent);
					InformationMainActivity.this.trackEvent("pacMessage_show",
							"clickIndex=" + position);
				}
			}
		});
		// Pull-to-refresh is enabled but load-more paging is off.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				Exist.b(Exist.a()?1:0);
				// This listener reads loadingHelper only when the user pulls, which happens after
				// onCreate has assigned it below.
				loadingHelper.refresh("", true);
			}
		});

		loadingHelper = new LoadingHelper(this, new LoadingListener() {
			@Override
			public void didLoad() {
				Exist.b(Exist.a()?1:0);
				// A finished refresh stops the pull animation and then starts the next load,
				// chosen by subscription state. An error only stops the animation.
				listView.onRefreshComplete();
				if (dataManager.hasSubscribedAccounts()) {
					loadingHelper.loadInformation();
				} else {
					loadingHelper.loadAccounts();
				}

			}

			@Override
			public void didError(String errorMessage) {
				Exist.b(Exist.a()?1:0);
				listView.onRefreshComplete();
			}
		});
		// The first load needs loadingHelper, so it must stay after the helper is created.
		if (dataManager.hasSubscribedAccounts()) {
			loadingHelper.loadInformation();
		} else {
			loadingHelper.loadAccounts();
		}
	}

	@Override
	public void onResume() {
		Exist.b(Exist.a()?1:0);
		super.onResume();
		adapter.setData(dataManager.getInformationList());

	}

}
