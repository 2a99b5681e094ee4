/*
 * Base fragment for one address-book tab. onCreateView inflates the subclass layout, finds the
 * list and status views, and reads the account id from the host activity's intent. It then wires a
 * list adapter, shows a loading state and calls the subclass queryData. Subclasses report back
 * through finishQueryData or noData; noData also puts a tap-to-retry listener on the status
 * layout. The host activity must implement IAddressBookItemSelectedCallback: onAttach casts it,
 * hands it to the adapter, and sends it item clicks and search requests, so onAttach must run
 * before onCreateView.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class AbsAddressBookTabFragment extends BaseFragment {
    /**
     * Set from the host activity in onAttach; the adapter asks it for check state, and it receives
     * row clicks.
     */
    protected IAddressBookItemSelectedCallback mOnItemClickListener;
    protected ListView mListView;
    protected StatusLayout mStatusLayout;
    protected AddressBookListAdapter mAdapter;
    /**
     * Read from the "key_account_id" intent extra. It is null when the extra is absent, and every
     * query passes it to queryData unchanged.
     */
    protected String mAccountId;
    /**
     * Retry handler built in onCreateView and put on the status layout only by noData.
     */
    protected View.OnClickListener mStatusLayoutListener;

    static {
        ReportUtil.by(-1497754319);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(getLayoutId(), container, false);
        this.mListView = (ListView) contentView.findViewById(R.id.list_view);
        this.mStatusLayout = (StatusLayout) contentView
                .findViewById(R.id.lyt_loading_conv);
        mAccountId = getActivity().getIntent().getStringExtra("key_account_id");
        this.mStatusLayoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 传入listener参数时，表示点击状态布局的时候会回调
                if (mStatusLayout == null || !mStatusLayout.isShown()) {
                    return;
                }
                // A retry happens only when the IM service is registered, the network is reachable
                // and the account is online; otherwise the tap does nothing and the no-result
                // state stays.
                IOpenImService openImService = ServiceManager.getInstance().getService(
                        IOpenImService.class);
                if (null != openImService && NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    if (openImService.isOnline(mAccountId)) {
                        mStatusLayout.setStatus(LoadStatus.LOADING);
                        queryData(mAccountId);
                    }
                }
            }
        };

        // Subclasses may add a header row; it is added before the adapter is set, and it shifts
        // list positions, which the click handler below corrects for.
        View headerView = getHeaderView();
        if (headerView != null) {
            this.mListView.addHeaderView(headerView);
        }

        this.mAdapter = new AddressBookListAdapter(getActivity(), mOnItemClickListener);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the adapter index is position minus the
                // header count. For example, with one header, tapping position 3 selects adapter
                // item 2, and tapping the header at position 0 is ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position >= headerViewsCount) {
                    mOnItemClickListener.clickItem(view,
                            mAdapter.getItem(position - headerViewsCount));
                }
            }
        });
        // Every view creation starts a load: the loading state is shown first, then the subclass
        // fetches.
        mStatusLayout.setStatus(LoadStatus.LOADING);
        queryData(mAccountId);
        return contentView;
    }

    /**
     * Called when the tab is shown. An empty adapter triggers a new query behind the loading
     * state; otherwise rows are only rebound, so check marks pick up the current selection.
     */
    public void onShow() {
        if (this.mAdapter.getCount() == 0) {
            this.mStatusLayout.setStatus(LoadStatus.LOADING);
            this.queryData(this.mAccountId);
        } else {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds visible rows without querying, so check marks follow selection changes made
     * elsewhere.
     */
    public void refresh() {
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * 开启管道使用。
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the callback.
        this.mOnItemClickListener = (IAddressBookItemSelectedCallback) activity;
    }

    /**
     * 返回此tab的layout id,
     */
    protected abstract int getLayoutId();

    /**
     * 加载数据
     */
    protected abstract void queryData(String accountId);

    /**
     * 返回listview的头部
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * Subclasses call this after handing data to the adapter, to leave the loading state.
     */
    protected void finishQueryData() {
        this.mStatusLayout.setStatus(LoadStatus.FINISH);
    }

    /**
     * Shows the no-result state with the retry listener attached, so a tap can run queryData
     * again.
     */
    protected void noData() {
        this.mStatusLayout.setStatus(LoadStatus.NO_RESULT,
                this.mStatusLayoutListener);
    }

    protected void openSearchView() {
        this.mOnItemClickListener.openSearchView();
    }

}
