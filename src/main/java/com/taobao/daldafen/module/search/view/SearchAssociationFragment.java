/*
 * Shows a list of suggestion strings for the current key and opens the result page when one is
 * tapped. onCreateView reads the key from the "key" argument, builds a SearchPresenter with the
 * association model for getBizType() and asks it to load. The answer comes back through
 * updateView, which hands the list to SearchAssociationAdapter. Touches on the root view and list
 * scroll-state changes send message 1 through pageTransaction. onKeyWordsChange either switches to
 * the home page on an empty key or reloads for a new one, using mKey to skip repeats.
 */
package com.taobao.daldafen.module.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociationFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener, IView {

    public static final String TAG = "SearchAssociationFragment";

    private ListView mListView;

    private SearchAssociationAdapter mAdapter;

    private SearchPresenter mPresenter;

    public static SearchAssociationFragment instance() {
        SearchAssociationFragment fragment = new SearchAssociationFragment();
        return fragment;
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater
            .inflate(R.layout.search_association_layout, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Message 1 goes out on every touch before the view handles it. Returning
                // v.onTouchEvent keeps the view's normal touch handling.
                pageTransaction.sendMessage(1,null);
                return v.onTouchEvent(event);
            }
        });
        mListView = (ListView) view.findViewById(R.id.search_association_list);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll-state changes send the same message 1 as touches. onScroll does nothing.
                pageTransaction.sendMessage(1,null);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mAdapter = new SearchAssociationAdapter();
        mListView.setAdapter(mAdapter);

        Bundle args = getArguments();
        // Without arguments, mKey keeps whatever value it already had.
        if (args != null) {
            mKey = args.getString("key");
        }

        // A new presenter is built on each view creation. It is given the association model for
        // the biz type and then loads with mKey.
        mPresenter = new SearchPresenter(this);
        mPresenter.setAssociationModel(getBizType());
        mPresenter.loadData(mKey);

        return view;
    }

    @Override
    public void updateView(int what, Object data) {
        // Only List payloads change the view. The list is cast to ArrayList of strings, and the
        // ListView is made visible only once data arrives.
        if (data instanceof List) {
            mListView.setVisibility(View.VISIBLE);
            ArrayList<String> list = (ArrayList) data;
            mAdapter.updateData(list);
        }
    }

    @Override
    public void updateNextPageView(int what, Object data) {

    }

    @Override
    public void onFail(int what, String msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyWords = mAdapter.getItem(position);
        // The result page is opened only when a pageTransaction is set. The tapped suggestion is
        // passed as its key.
        if (pageTransaction != null) {
            pageTransaction.sendMessage(1,null);
            pageTransaction.switchFragment("SearchResultNewFragment", keyWords);
        }
    }

    @Override
    public void onKeyWordsChange(String keyWords, String midKey) {
        // An empty key returns to the home page. An unchanged key is ignored, so there is no
        // duplicate load: with mKey "shoe", "shoe" again does nothing, while "shoes" loads.
        if (StringUtils.isEmpty(keyWords)){
            pageTransaction.switchFragment("SearchHomePageFragment", keyWords);
        } else if (!keyWords.equals(mKey)) {
            mKey = keyWords;
            mPresenter.loadData(mKey);
        }
    }

}
