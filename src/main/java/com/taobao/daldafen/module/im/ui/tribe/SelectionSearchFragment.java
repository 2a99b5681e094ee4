/*
 * Runs a keyword search as the user types and lets them toggle contacts in a SelectionResultHolder
 * from the results. Each text change restarts a 500 ms delay on a main-thread Handler. When the
 * delay ends, a non-empty keyword is submitted to ISearchService for this fragment's type. Results
 * arrive on the message bus as SearchResultEvent, and onEventMainThread feeds them to
 * SearchRecyclerAdapter and switches the empty view. Tapping a result toggles it, hides the
 * keyboard and goes back through the host's FragmentTransactionCallback. Cancel also goes back,
 * and so does a background tap while the input is empty.
 */
package com.taobao.daldafen.module.im.ui.tribe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.search.ISearchService;
import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.alibaba.icbu.alisupplier.api.search.SearchResultEvent;
import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

public class SelectionSearchFragment extends BaseAccountFragment implements View.OnClickListener {

    public final static String TAG = "SelectionSearchFragment";

    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();

    EditText editText;

    View cancelBtn;

    /**
     * 无搜索结果提示
     */
    TextView noResultView;

    ExpandableListView expandableListView;

    /**
     * Trimmed current input. It is read by the delayed search task, and by the background tap,
     * which closes the page only while the input is empty.
     */
    String keyWords;

    //键盘管理器
    InputMethodManager manager;

    /**
     * Search type passed to both the service and the adapter. onEventMainThread also compares it
     * with each result's type.
     */
    int type;

    SearchRecyclerAdapter searchAdapter;

    FragmentTransactionCallback transaction;

    SelectionCallback selectionCallback;

    SelectionResultHolder<IWxContact> wwSelectionHolder;

    /**
     * Bound to the main looper, so the delayed search and keyboard tasks run on the UI thread.
     * onDestroyView clears it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads keyWords when it runs, not when it is posted, so it searches the latest text. If no
     * ISearchService is registered, nothing is submitted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtils.isNotEmpty(keyWords)) {
                SearchOption option = new SearchOption();
                option.setKeyWord(keyWords);
                ISearchService service = ServiceManager.getInstance().getService(ISearchService.class);
                if(service != null){
                    service.submitSearchTask(getAccountId(), option, type, null, 0);
                }
            }
        }
    };

    @Override
    protected void openConsole(UIConsole ui) {
        super.openConsole(ui);
        ui.openMsgBus();
    }

    /**
     * Keeps the type on a plain field, so only instances built through this factory have it.
     */
    public static SelectionSearchFragment newInstance(String userId, int type) {
        SelectionSearchFragment fragment = new SelectionSearchFragment();
        fragment.setAccountId(userId);
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_search_selection, container, false);

        noResultView = (TextView) root.findViewById(R.id.status_layout);
        expandableListView = (ExpandableListView) root.findViewById(R.id.expand_listview);
        editText = (EditText) root.findViewById(R.id.edittext_search);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        // rootLayout and cancelBtn share onClick, which tells them apart by view id.
        rootLayout = root.findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(this);

        initSearchView();
        //传入搜索type
        searchAdapter = new SearchRecyclerAdapter(getActivity(), type, false, false);
        // The adapter receives the holder only here, so setSelectionResultHolder must be called
        // before the view is created.
        searchAdapter.setSelectionResultHolder(wwSelectionHolder);
        expandableListView.setAdapter(searchAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Maps the group position to its result type, which onListItemClick uses to choose
                // how to handle the child.
                int group = searchAdapter.getGroupKey(groupPosition);
                Object object = searchAdapter.getChild(groupPosition, childPosition);
                if (object == null) {
                    // A null child consumes the click without changing the selection or leaving
                    // the page.
                    return true;
                }
                onListItemClick(object, group);
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Every handled tap, whether it selects or unselects, closes the search page.
                transaction.goBack();
                return true;
            }
        });
        return root;
    }

    public void setPageTransaction(FragmentTransactionCallback transaction) {
        this.transaction = transaction;
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    public void setSelectionResultHolder(SelectionResultHolder<IWxContact> wwSelectionHolder) {
        this.wwSelectionHolder = wwSelectionHolder;
    }

    private void onListItemClick(Object t, int type) {
        switch (type) {
            // Only group type 4 holding an IWxContact is handled. Any other type or object leaves
            // the selection unchanged.
            case 4:
                if (!(t instanceof IWxContact)) {
                    break;
                }
                IWxContact contact = (IWxContact)t;

                // Toggles by user id. A selected user is removed and reported as a cancel, and any
                // other user is added and reported as a select. The callback is optional here.
                if (wwSelectionHolder.isSelected(contact.getUserId())) {
                    wwSelectionHolder.remove(contact.getUserId());
                    if (selectionCallback != null) {
                        selectionCallback.onCancelSelect(SelectionSearchFragment.TAG, 1, contact);
                    }
                } else {
                    wwSelectionHolder.select(contact.getUserId(), contact);
                    if (selectionCallback != null) {
                        selectionCallback.onSelect(SelectionSearchFragment.TAG, 1, contact);
                    }
                }
                searchAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending search and keyboard tasks so they cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.root_layout) {
            // While text is entered, a background tap does nothing, so the results stay open.
            if (StringUtils.isEmpty(keyWords)) {
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                transaction.goBack();
            }
        } else if (id == R.id.cancel_btn) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            transaction.goBack();
        }
    }

    View rootLayout;

    private void initSearchView() {
        // Clears the text before the watcher is attached, so this reset starts no search.
        editText.setText("");
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyWords = editable.toString().trim();
                // Empty input hides both the list and the no-result text but leaves any pending
                // task posted. That task skips empty keywords when it runs.
                if (StringUtils.isEmpty(keyWords)) {
                    expandableListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                }else{
                    handler.removeCallbacks(runnable);
                    // Debounce example: typing "a", then "ab" within 500 ms, removes the first
                    // task, so only one search runs, for "ab".
                    handler.postDelayed(runnable, 500);
                }
            }

        });
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //打开键盘
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                manager.showSoftInput(editText, 0);
            }
        }, 500);

        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(SearchResultEvent event) {
        // Results are stored for every event, but the block below runs only when type minus event
        // type is less than event type. For example, type 4 with event type 4 gives 0 < 4 and
        // runs, while event type 1 gives 3 < 1 and does not.
        searchAdapter.setData(event.type, event.result);
        searchAdapter.setKeyWord(event.keyWord);
        if (type - event.type < event.type) {
            if (searchAdapter.getGroupCount() == 0) {
                // With no groups, the empty view is shown and the list is hidden. Otherwise the
                // list is shown.
                noResultView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            } else {
                expandableListView.setVisibility(View.VISIBLE);
            }
            // Expands the first group and redraws after each result that passes the type check.
            expandableListView.expandGroup(0);
            searchAdapter.notifyDataSetChanged();
        }
    }

}
