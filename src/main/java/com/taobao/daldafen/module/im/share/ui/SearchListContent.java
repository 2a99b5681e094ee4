/*
 * Overlays a keyword search list on a parent container. init stores the account id. show inflates
 * the view, hides the parent's existing children, adds the list, registers on MsgBus and opens the
 * keyboard. Every text change sends a query through ShareFragmentController, and its
 * SearchListEvent results come back through onEventMainThread. hide reverses these steps and nulls
 * the view fields, so refresh and hide must run only between show and hide.
 */
package com.taobao.daldafen.module.im.share.ui;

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
import com.taobao.daldafen.module.im.share.controller.ShareFragmentController;

/**
 * 显示搜索页面
 */
public class SearchListContent {

    private View mView;
    private EditText mSearchEdit;
    private ListView mListView;
    private ItemListAdapter mAdapter;
    private IShareItemSelectedCallback mCallback;
    private InputMethodManager mInputMethodManager;

    private String accountId;
    ShareFragmentController mFragmentController = new ShareFragmentController();

    public void init(String accountId) {
        this.accountId = accountId;
    }

    private void initView(Context activity) {
        mSearchEdit = (EditText) mView.findViewById(R.id.edittext_search);
        mListView = (ListView) mView.findViewById(R.id.content_listview);
        mAdapter = new ItemListAdapter(activity, mCallback, true);
        mListView.setAdapter(mAdapter);
        // 搜索文本框
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit and uses the accountId given to init.
                queryWWUsersByKeyWords(accountId);
            }
        });
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallback.clickItem(view, mAdapter.getItem(position));
            }
        });
    }

    /**
     * 显示
     */
    public void show(ViewGroup parent, Context activity, IShareItemSelectedCallback callback) {
        mCallback = callback;
        // Inflated without a root, so the layout's own root params are dropped and MATCH_PARENT
        // params are supplied at addView.
        mView = LayoutInflater.from(activity).inflate(R.layout.im_frag_share_search_list, null);
        // 获取输入法控制器
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化视图
        initView(activity);
        // Runs before addView so only the pre-existing children are hidden; if it ran afterwards
        // it would hide the search view too.
        setOtherViewInParentVis(View.GONE, parent);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(mView, layoutParams);
        MsgBus.register(this);
        mSearchEdit.requestFocus();
        // 弹出输入法
        mInputMethodManager.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    // 搜索结果返回，仅在关键字未变化时更新列表
    public void onEventMainThread(ShareFragmentController.SearchListEvent event) {
        // If the user types "ab" and then "abc", a late result for "ab" fails this comparison and
        // is dropped.
        if (mSearchEdit.getText().toString().trim().equals(event.key)) {
            mAdapter.setItems(event.items);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Done while mSearchEdit is still attached, since a detached view has no window token.
        mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
                0); // 隐藏键盘
        // The parent is captured before removeView because getParent returns null afterwards.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Sets every child back to VISIBLE, whatever its visibility was before show.
        setOtherViewInParentVis(View.VISIBLE, parent);
        MsgBus.unregister(this);

        // Clearing mView makes isShow return false.
        mView = null;
        mSearchEdit = null;
        mListView = null;
        mAdapter = null;
        mCallback = null;
        mInputMethodManager = null;
    }

    /**
     * 是否已显示
     */
    public boolean isShow() {
        return mView != null;
    }

    /**
     * 刷新
     */
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置父容器中其他View的可见性
     */
    private void setOtherViewInParentVis(int vis, ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            parent.getChildAt(i).setVisibility(vis);
        }
    }

    /**
     * 基于搜索框的普通查询
     */
    private void queryWWUsersByKeyWords(String accountId) {
        // Returns when the search view is not shown, since hide nulls mSearchEdit.
        if (mSearchEdit == null) {
            return;
        }
        // 去掉前后空格
        String key = mSearchEdit.getText().toString().trim();
        // Blank input such as "  " trims to an empty key, which clears the list instead of
        // querying.
        if (!key.equals("")) {
            mFragmentController.queryContactByKeyWords(accountId, key);
        } else {
            mAdapter.setItems(null);
        }
    }
}
