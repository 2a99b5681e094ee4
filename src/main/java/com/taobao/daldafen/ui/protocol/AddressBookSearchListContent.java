/*
 * Runs a search overlay over the picker's container while the picker stays open. showSearchView
 * inflates the overlay, hides the container's other children, registers on the message bus and
 * opens the keyboard. hide undoes each step and clears every field, and isShow reads that cleared
 * state. Each edit sends the trimmed text to the controller, a SearchListEvent is shown only if
 * its key still matches the field, and row taps go to the callback given to showSearchView.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookPickController;

public class AddressBookSearchListContent {
    private EditText mSearchEdit;
    private ListView mListView;
    private AddressBookListAdapter mAdapter;
    private View mView;
    private InputMethodManager mInputMethodManager;
    private IAddressBookItemSelectedCallback itemSelectedCallback;
    /**
     * Search results reach this object only while it is registered on MsgBus, that is between
     * showSearchView and hide.
     */
    AddressBookPickController pickController = new AddressBookPickController();

    static {
        ReportUtil.by(-114941441);
    }

    private void initView(Context context) {
        mSearchEdit = (EditText) mView.findViewById(R.id.edittext_search);
        mListView = (ListView) mView.findViewById(R.id.content_listview);
        mAdapter = new AddressBookListAdapter(context, itemSelectedCallback);
        mListView.setAdapter(mAdapter);

        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view is passed along so the callback can animate from its avatar.
                itemSelectedCallback.clickItem(view, mAdapter.getItem(position));
            }
        });
    }

    /**
     * Each call inflates a fresh view and adapter, so no results carry over from an earlier
     * session.
     */
    public void showSearchView(ViewGroup viewGroupParent, Context context, IAddressBookItemSelectedCallback callback) {
        itemSelectedCallback = callback;
        mView = LayoutInflater.from(context).inflate(R.layout.jdy_frag_share_search_list, null);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(context);
        // Siblings are hidden before the overlay is added, so the new view itself stays visible.
        setChildrenVisibility(View.GONE, viewGroupParent);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroupParent.addView(mView, layoutParams);
        MsgBus.register(this);
        mSearchEdit.requestFocus();
        mInputMethodManager.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onEventMainThread(AddressBookPickController.SearchListEvent event) {
        String txt = mSearchEdit.getText().toString().trim();

        // Drops stale results: if the user typed "li" then "lin", a late result for "li" no longer
        // equals the field text and is ignored.
        if (txt.equals(event.key)) {
            mAdapter.setItems(event.items);
        }
    }

    public void hide() {
        // Every field is cleared at the end, so isShow returns false and refresh must not be
        // called until the overlay is shown again.
        mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        ViewGroup viewGroupParent = (ViewGroup) mView.getParent();
        if (viewGroupParent != null) {
            viewGroupParent.removeView(mView);
        }
        // Every child except the two excluded ids is made visible, whatever its visibility was
        // before the overlay opened.
        setChildrenVisibility(View.VISIBLE, viewGroupParent);
        MsgBus.unregister(this);

        mView = null;
        mSearchEdit = null;
        mListView = null;
        mAdapter = null;
        itemSelectedCallback = null;
        mInputMethodManager = null;
    }

    public boolean isShow() {
        return mView != null;
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void setChildrenVisibility(int flag, ViewGroup viewGroupParent) {
        int childCount = viewGroupParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroupParent.getChildAt(i);
            // The slide cursor and message-type bar keep their visibility when the overlay opens
            // and closes.
            if (child.getId() != R.id.slide_cursor && child.getId() != R.id.msg_type_linearLayout) {
                child.setVisibility(flag);
            }
        }
    }

    private void onSearchTextChanged() {
        String txt = mSearchEdit.getText().toString().trim();
        // Blank or whitespace-only text clears the list locally instead of querying.
        if (!txt.equals("")) {
            pickController.searchAddressBook(txt);
        } else {
            mAdapter.setItems(null);
        }
    }
}
