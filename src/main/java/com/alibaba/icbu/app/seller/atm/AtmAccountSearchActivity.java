/*
 * Search screen for a chat account. The activity is its own text watcher and click listener, and
 * it swaps the search icon as the field becomes empty or non-empty. On a search tap it validates
 * the input and the login state, then shows a progress dialog and starts the lookup with a
 * SearchContactCallback that receives this activity.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.TBS;

public class AtmAccountSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    static final String TAG = AtmAccountSearchActivity.class.getSimpleName();

    private ImageView searchButton;
    private EditText userIdEditText;
    private View backButton;

    Handler handler = new Handler();

    @Override public void onRefresh() {}

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * Only the length matters: any non-empty text shows the enabled icon, and zero length shows
     * the normal one.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() == 0) {
            searchButton.setImageResource(R.drawable.search_nor);
        } else {
            searchButton.setImageResource(R.drawable.search_enable);
        }
    }

    @Override public void afterTextChanged(Editable s) { }
    ProgressDialog searchProgressDialog;

    @Override public void onClick(View v) {
        switch(v.getId()) {
        case R.id.search_button: {
            TBS.Page.buttonClicked("atmContactDoSearch");
            String userId = userIdEditText.getText().toString();
            // Empty input only shows a toast; no dialog or lookup starts.
            if(StringUtil.isEmpty(userId)) {
                DialogHelper.showToast(this, R.string.search_account_empty);
                return;
            }
            // The entered id is sent with a fixed prefix. Example: typing abc gives enaliintabc.
            final String targetId = "enaliint" + userId;
            // If AtmManager is not ready, or checkLogin(true) returns false, the tap ends silently
            // and no progress dialog is opened.
            if(!AtmManager.getInstance().isReady() || !AtmManager.getInstance().checkLogin(true)) {
                return;
            }
            // The dialog is kept in a package-private field so same-package code, such as the
            // callback built with this activity, can reach it.
            searchProgressDialog = DialogHelper.showProgressDialog(this, "", getString(R.string.search_friend_processing),null);
            com.alibaba.mobileim.channel.m.a().a(AtmManager.getInstance().getAccountId(), targetId, new SearchContactCallback(this));
            break;
        }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_account_search);
        createPage("atmaccoutnsearch");
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        userIdEditText = (EditText) findViewById(R.id.user_id_edit_text);
        userIdEditText.addTextChangedListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);
    }
}
