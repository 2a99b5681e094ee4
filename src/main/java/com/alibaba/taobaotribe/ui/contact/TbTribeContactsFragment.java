/*
 * Implements the view side of TBTribeContactsPresenter for the tribe list page. It builds the
 * presenter in onCreate, wires the title bar, pull-to-refresh, list and status layouts in
 * onCreateView, and forwards lifecycle calls, taps and refreshes back to the presenter. The
 * presenter drives the screen through the View callbacks here: they toggle the progress dialog,
 * the empty and failure layouts, the title actions and the managed/joined tabs, and ask the
 * adapter to redraw. Most callbacks post to a main-looper Handler and so accept calls from any
 * thread. The hint-layout, tab, text-action and notify callbacks touch views directly and need the
 * main thread.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.qui.component.titlebar.TextAction;

public class TbTribeContactsFragment extends IMBaseFragment implements AdapterView.OnItemClickListener, TBTribeContactsPresenter.View {
    private ListView mListView;
    private TbTribeAndRoomAdapter tribeAndRoomAdapter;
    private CoTitleBar coTitleBar;
    private CoProgressDialog coProgressDialog;
    private CoPullToRefreshView pullToRefreshListView;
    private TBTribeContactsPresenter presenter;
    private View view;
    private CoStatusLayout my_tribe_hint_rela;

    private  CoStatusLayout failLayout;



    private CoFlatTab mTribeTabLayout;
    /**
     * Stays null until the first showDrawableRightAction post runs, and hideDrawableRightAction
     * does nothing before then.
     */
    DrawableAction drawableAction;                                  //标题栏设置按钮
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the tabs are added, so that showTabLayout builds them only once per fragment.
     */
    private boolean isShow = false;

    static {
        ReportUtil.by(1051433417);
        ReportUtil.by(54921071);
        ReportUtil.by(-181161958);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an IM kit, neither the presenter nor the progress dialog is made. onCreateView,
        // onDestroy and onResume each check for that case.
        if (mIMKit == null) {
            return;
        }
        coProgressDialog = new CoProgressDialog(getActivity());
        presenter = new TBTribeContactsPresenter(mIMKit, this, getArguments());
        presenter.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mIMKit == null){
            return;
        }
        presenter.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.taobao_tribe_contacts_fragment, container, false);

        my_tribe_hint_rela = (CoStatusLayout) view.findViewById(R.id.status_layout);
        // The empty-state button starts tribe creation through the presenter. Both status layouts
        // start hidden and become visible only through showTribeHintRela and showTribeFail.
        my_tribe_hint_rela.setStatusAction(2, IMChannel.getApplication().getString(R.string.taobao_create_tribe), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTWrapper.controlClick("", "page_grouplist_emptycreategroup");
                presenter.onCreateTribe(getActivity());
            }
        });
        my_tribe_hint_rela.setStatus(2);
        my_tribe_hint_rela.setVisibility(View.GONE);

        failLayout = (CoStatusLayout) view.findViewById(R.id.fail_layout);
        failLayout.setStatus(2);
        failLayout.setVisibility(View.GONE);

        view.findViewById(R.id.lyt_search).setVisibility(View.GONE);
        pullToRefreshListView = (CoPullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        // Without an IM kit no presenter was built, so the page stays empty.
        if (presenter == null) {
            return view;
        }
        // The title-bar callbacks use coTitleBar without a null check, so initTitle must run
        // before presenter.onCreateView.
        initTitle(view);
        presenter.onCreateView();
        tribeAndRoomAdapter = new TbTribeAndRoomAdapter(getActivity(), presenter,mIMKit,mUserContext);

        pullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {

            @Override
            public void onPullDown() {
                presenter.onPullDown();

            }

            @Override
            public void onPullUp() {
                // 不适用

            }
        });

        mListView = (ListView) view.findViewById(R.id.list);
        // Rows set their own divider margin in the adapter, so the ListView's own divider is
        // turned off.
        mListView.setDivider(null);
        mListView.setAdapter(tribeAndRoomAdapter);
        mListView.setOnItemClickListener(this);
        tribeAndRoomAdapter.notifyDataSetChanged();
        return view;
    }

    private void initTitle(View view) {
        coTitleBar = (CoTitleBar)view.findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBack();
            }
        });
        coTitleBar.setTitle(IMChannel.getApplication().getString(R.string.aliyw_tb_tribe_contacts_title));
        ((TbTribeBaseActivity) getActivity()).setTitleTheme(view);
    }

    @Override
    public void showTextRightAction() {
        TextAction action = new TextAction(R.string.aliwx_tribe_contacts_button_text);
        action.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTWrapper.controlClick("", "page_grouplist_creategroupclick");
                presenter.onCreateTribe(getActivity());
            }
        });
        coTitleBar.addRightAction(action);
    }

    @Override
    public void showDrawableRightAction() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeat call shows the action already in the bar instead of adding a second
                // one. After hideDrawableRightAction removes it, the next call builds and adds a
                // new DrawableAction.
                if (coTitleBar.contains(drawableAction)) {
                    coTitleBar.showAction(drawableAction);
                } else {
                    drawableAction = new DrawableAction(R.drawable.aliwx_setting_icon);
                    drawableAction.setActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onManageChildTribe(getActivity());
                        }
                    });
                    coTitleBar.addRightAction(drawableAction);
                }
            }
        });

    }

    @Override
    public void hideDrawableRightAction() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (drawableAction == null) {
                    return;
                }
                coTitleBar.removeAction(drawableAction);
            }
        });
    }

    @Override
    public void showProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is gone or finishing, since the dialog is bound to
                // that activity's window.
                if (coProgressDialog != null &&
                        getActivity() != null && !getActivity().isFinishing()) {
                    coProgressDialog.show();
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coProgressDialog != null &&
                        getActivity() != null && !getActivity().isFinishing()) {
                    coProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setTitleName(final String name) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post may run before initTitle has set the bar, in which case the new name is
                // dropped.
                if (coTitleBar == null) {
                    return;
                }
                coTitleBar.setTitle(name);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed straight through. The ListView has no header rows, so it equals
        // the adapter index.
        presenter.onItemClick(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is null when no IM kit was available in onCreate.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void hideTribeHintRela() {
        if(my_tribe_hint_rela!=null){
            my_tribe_hint_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTribeHintRela() {
        if (my_tribe_hint_rela != null) {
            my_tribe_hint_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTribeFail(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(failLayout != null){
                    failLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideTribeFail(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(failLayout != null){
                    failLayout.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void notifyDataSetChanged() {
        // Calls that arrive before onCreateView builds the adapter, or when no presenter exists,
        // are ignored.
        if(tribeAndRoomAdapter == null){
            return;
        }
        tribeAndRoomAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshComplete(final String date) {
        // The null check runs before posting, so a call made before onCreateView drops the
        // completion.
        if(pullToRefreshListView == null){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshComplete(date);
            }
        });

    }

    @Override
    public void onShow() {

    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        if(tribeAndRoomAdapter == null){
            return;
        }
        tribeAndRoomAdapter.notifyDataSetChangedWithAsyncLoad();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void showTabLayout() {

        // Tabs are added once. Later calls return at once even if hideTabLayout has hidden the
        // tabs, so they stay hidden.
        if (isShow) {
            return;
        }
        isShow = true;
        mTribeTabLayout = (CoFlatTab)view.findViewById(R.id.mytribe_tab_layout);

        mTribeTabLayout.setTabType(CoFlatTab.TabType.SMALL);
        mTribeTabLayout.addTab(IMChannel.getApplication().getString(R.string.aliwx_tribe_my_managed_tribes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onManagerClick();
            }
        });

        mTribeTabLayout.addTab(IMChannel.getApplication().getString(R.string.aliwx_tribe_my_joined_tribes),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onJoinClick();
            }
        });


        // Tab 0 is the managed list and tab 1 the joined list, matching the onManagerClick and
        // onJoinClick handlers.
        mTribeTabLayout.setDefaultSelectedTab(0);
    }

    @Override
    public void hideTabLayout() {
        // Looks up the tab view afresh, so this works even if showTabLayout never ran. It only
        // needs onCreateView to have set view.
        mTribeTabLayout = (CoFlatTab)view.findViewById(R.id.mytribe_tab_layout);
        mTribeTabLayout.setVisibility(View.GONE);
    }
}
