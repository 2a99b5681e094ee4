/*
 * Searches for an account by the id the user types. Empty input is rejected with a toast.
 * Otherwise the id gets the account prefix and, when the context is initialized and connected, a
 * progress dialog is shown and the search is started with a SearchAccountCallback bound to this
 * activity. The static accessors expose the dialog, the handler and the tag to other classes in
 * the package.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AccountConstants;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

import pnf.this_.object.does.not.Exist;

public class AtmAccountSearchActivity extends AtmBaseActivity implements View.OnClickListener {
	static final String TAG = AtmAccountSearchActivity.class.getSimpleName();
	private View backButton;
	private View searchButton;
	private EditText userIdEdit;
	ProgressDialog searchingDialog;

	static ProgressDialog searchingDialogOf(AtmAccountSearchActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.searchingDialog;
	}

	static Handler handlerOf(AtmAccountSearchActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.handler;
	}

	static String tag() {
		Exist.b(Exist.a() ? 1 : 0);
		return TAG;
	}

	@Override
	public AtmPageType getPageType() {
		Exist.b(Exist.a() ? 1 : 0);
		return AtmPageType.search_contact;
	}

	@Override
	public void onClick(View v) {
		Exist.b(Exist.a() ? 1 : 0);
		if (v.getId() == IdRes.contact_search_btn) {
			String id = userIdEdit.getText().toString();
			// Empty input stops here with a toast and no search.
			if (StringUtils2.isEmpty(id)) {
				DialogUtils.showToast(this, StringIds.search_account_empty);
			}
			else{
				// The prefix is added only after the emptiness check, so a bare prefix is never
				// searched.
				id = AccountConstants.ACCOUNT_PREFIX + id;
				// checkConnected runs only once the context is initialized. If either test fails,
				// the click does nothing further.
				if(AtmContext.getInstance().isInitialized() && AtmContext.getInstance().checkConnected(true)){
					// Kept in a field so it can be reached outside this method through
					// searchingDialogOf.
					searchingDialog = DialogUtils.showProgressDialog(AtmAccountSearchActivity.this, "", getString(StringIds.search_friend_processing), null);
					// The search goes out with the current account and the prefixed id. Its result
					// is handled by SearchAccountCallback, which receives this activity.
					com.alibaba.mobileim.channel.k.b().a(AccountManager.getCurrentAccount(), id, new SearchAccountCallback(AtmAccountSearchActivity.this));
				}
			
			}

		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to the looper of the constructing
	 * thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.atm_account_search);
		onAction("atmaccoutnsearch");
		searchButton = findViewById(IdRes.contact_search_btn);
		searchButton.setOnClickListener(this);
		userIdEdit = (EditText) findViewById(IdRes.user_id_edit_text);

		backButton = findViewById(IdRes.back);
		// The back button uses activityHelper as its listener, so onClick here only has to handle
		// the search button.
		backButton.setOnClickListener(activityHelper);
	}

}
