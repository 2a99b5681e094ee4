/*
 * Drives the search landing page: it fills three sections (frequently used tools, search history,
 * hot words) and a top bar, and sets their titles, delete buttons, spacers and visibility by the
 * string from getBizType. A presenter made in onCreateView loads the data and calls back
 * updateView with an action code (100 tools, 101 history, 102 hot words plus hint text), which
 * refills the matching section's block view. Clicks on blocks either open a plugin (tools, "all"
 * biz type only) or pass the item text to pageTransaction to show the result fragment. Typed
 * keywords go to the result or association fragment. The tool entity list kept from action 100 is
 * what onClick later matches tool labels against.
 */
package com.taobao.daldafen.module.search.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginClickrateEntity;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchActivity;
import com.taobao.qianniu.module.search.impl.BlockItemViewWrapper;
import com.taobao.daldafen.module.search.model.SearchHomePageResponse;
import com.taobao.daldafen.module.search.presenter.SearchHomePagePresenter;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchHomePageFragment extends BaseSearchFragment implements View.OnClickListener, IView {
    public static final String TAG = "SearchHomePageFragment";

    public static SearchHomePageFragment instance() {
        return new SearchHomePageFragment();
    }

    private SearchHomePageItemView mToolView;
    private SearchHomePageItemView mHistoryView;
    private SearchHomePageItemView mHotView;
    private SearchHomePagePresenter mPresenter;
    private SearchTopBarParent mTopBarParent;
    /**
     * Tool entities from the latest action-100 update, in the same order as the tool labels shown;
     * stays null until tools load, and onClick maps a clicked label back to its entity by plugin
     * name.
     */
    private List<PluginClickrateEntity> entityList;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        super.onCreateView(aInflater, aContainer, aSavedInstanceState);
        View contentView = aInflater.inflate(R.layout.search_homepage_layout, aContainer, false);
        // Any touch on the page sends message 1 to pageTransaction first. Returning the view's own
        // onTouchEvent result keeps normal touch handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pageTransaction.sendMessage(1, null);
                return v.onTouchEvent(event);
            }
        });
        mTopBarParent = (SearchTopBarParent)contentView.findViewById(R.id.search_top_bar);
        mToolView = (SearchHomePageItemView)contentView.findViewById(R.id.search_homepage_tool);
        // Tools show at most one line of blocks; history and hot words allow three.
        mToolView.setMaxLines(1);
        mHistoryView = (SearchHomePageItemView)contentView.findViewById(R.id.search_homepage_history);
        mHistoryView.setMaxLines(3);
        mHotView = (SearchHomePageItemView)contentView.findViewById(R.id.search_homepage_hot);
        mHotView.setMaxLines(3);
        // Per-biz-type setup: updateView's second and third arguments set the visibility of the
        // delete button and the spacer. Only "all" keeps the top bar visible; "all" and "question"
        // show history with a delete button; "circles" and the market types hide the hot-word
        // spacer.
        if ("all".equals(getBizType())) {
            mToolView.updateView(AppContext.getInstance().getContext()
                    .getString(R.string.search_home_frequentlyused_tools), View.GONE, View.VISIBLE);
            mHistoryView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_search_history), View.VISIBLE, View.VISIBLE);
            mHotView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_found), View.GONE, View.VISIBLE);
            mTopBarParent.setVisibility(View.VISIBLE);
            // doDeleteHistory only shows the confirmation dialog and returns, so the click is
            // tracked even when the user then cancels.
            mHistoryView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDeleteHistory();
                    QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default",
                            "Page_MainSearch_default",
                            "Btn_History_Del",
                            null
                    );
                }
            });
        } else if ("circles".equals(getBizType())) {
            mHotView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_found), View.GONE, View.GONE);
            mTopBarParent.setVisibility(View.GONE);
        } else if ("market".equals(getBizType()) || "market_loacl".equals(getBizType()) || "waptaosource".equals(getBizType())) {
            mHotView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_found), View.GONE, View.GONE);
            mTopBarParent.setVisibility(View.GONE);
        } else if ("message".equals(getBizType())) {
            mTopBarParent.setVisibility(View.GONE);
        } else if ("question".equals(getBizType())) {
            mTopBarParent.setVisibility(View.GONE);
            mHistoryView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_search_history), View.VISIBLE, View.VISIBLE);
            mHotView.updateView(AppContext.getInstance().getContext().getString(R.string.search_home_found), View.GONE, View.VISIBLE);
            mHistoryView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDeleteHistory();
                    QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default",
                            "Page_MainSearch_default",
                            "Btn_History_Del",
                            null
                    );
                }
            });
        } else {
            mTopBarParent.setVisibility(View.GONE);
        }
        // The presenter reports back through this IView; loadData starts the first fill, which
        // arrives later in updateView.
        mPresenter = new SearchHomePagePresenter(this, getBizType());
        mPresenter.loadData("");
        return contentView;
    }

    /**
     * Reloads all sections; does nothing before onCreateView has created the presenter.
     */
    public void refreshHomePageData() {
        if (mPresenter != null) {
            mPresenter.loadData("");
        }
    }

    /**
     * Hot-word clicks choose tracking names by biz type: "all" uses the main search page,
     * "circles" uses "Page_InfoSearch_default", and every other type falls to the tool search
     * page.
     */
    View.OnClickListener discoveryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String spmCode = null;
            String pageName = null;
            if ("all".equals(getBizType())) {
                pageName = "Page_MainSearch_default";
                spmCode = "Page_MainSearch_default";
            } else if ("circles".equals(getBizType())) {
                pageName = "Page_InfoSearch_default";
                spmCode = "a21ah.9164739";
            } else {
                pageName = "Page_ToolSearch_default";
                spmCode = "a21ah.9164623";
            }
            onKeyClicked(v, pageName, spmCode);
        }
    };

    /**
     * History clicks are always tracked under the main search page name, whatever the biz type.
     */
    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String spmCode = "Page_MainSearch_default";
            String pageName = "Page_MainSearch_default";
            onKeyClicked(v, pageName, spmCode);
        }
    };

    @Override
    public void updateView(int action, Object data) {
        // Updates that arrive while the fragment is not visible are dropped, not queued; a later
        // refreshHomePageData loads them again.
        if (!isVisible()) {
            return;
        }
        switch (action) {
            // search history
            case 101:
                if (data instanceof List) {
                    ArrayList<String> historyKeys = (ArrayList<String>) data;
                    // Old blocks are removed first, so new keys replace the list rather than
                    // append. updateBlockView also makes the section visible again after
                    // doDeleteHistory hid it.
                    mHistoryView.removeBlockView();
                    mHistoryView.updateBlockView(historyKeys, historyListener);
                }
                break;
            // frequently used tools
            case 100:
                if (data instanceof List) {
                    // The list is kept for onClick. The labels are the plugin names in list order,
                    // and this fragment is the click listener, so tool clicks reach onClick.
                    entityList = (ArrayList<PluginClickrateEntity>)data;
                    if(entityList != null){
                        int len = entityList.size();
                        List<String> toolKeys = new ArrayList<String>();
                        for (int i = 0; i < len; i++) {
                            PluginClickrateEntity entity = entityList.get(i);
                            toolKeys.add(entity.getPluginName());
                        }
                        mToolView.removeBlockView();
                        mToolView.updateBlockView(toolKeys, this);
                    }
                }
                break;
            // hot words
            case 102:
                if (data instanceof SearchHomePageResponse) {
                    SearchHomePageResponse response = (SearchHomePageResponse) data;
                    // Flattens the hot words of each SearchItem into one list, skipping null items
                    // and null word lists; for example items with [a, b] and [c] give [a, b, c].
                    List<SearchHomePageResponse.SearchItem> wordsList = response.getHotWordsList();
                    if (wordsList != null) {
                        int searchWordsCount = wordsList.size();
                        List<String> discoveryKeys = new ArrayList<String>();
                        for(int i = 0; i < searchWordsCount; i++) {
                            SearchHomePageResponse.SearchItem hotWords = wordsList.get(i);
                            if(hotWords != null && hotWords.getHotWords() != null){
                                discoveryKeys.addAll(hotWords.getHotWords());
                            }
                        }
                        // When no words are found, the existing hot-word blocks stay on screen
                        // instead of being cleared.
                        if (discoveryKeys.size() > 0) {
                            mHotView.removeBlockView();
                            mHotView.updateBlockView(discoveryKeys, discoveryListener);
                        }
                    }
                    // A non-empty search word becomes the hint text only when the host is a
                    // SearchActivity; other hosts ignore it.
                    if (!TextUtils.isEmpty(response.getSearchWord())) {
                        if (getActivity() instanceof SearchActivity) {
                            ((SearchActivity) getActivity()).setHintText(response.getSearchWord());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Next-page results have no use on the home page and are ignored.
     */
    @Override
    public void updateNextPageView(int legacy, Object result) {

    }

    /**
     * Load failures leave the sections as they are.
     */
    @Override
    public void onFail(int errcode, String errmsg) {

    }

    /**
     * Handles tool-block clicks. Under "all", a label inside the tool section's block view is
     * matched against entityList by trimmed text; the first entity with that plugin name opens its
     * plugin and stops the loop. Any other TextView click searches its text.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView clickedView = (TextView)v;
            if ("all".equals(getBizType())
                    && mToolView.isToolChild(clickedView)) {
                if(entityList != null && entityList.size() > 0){
                    for(PluginClickrateEntity entity : entityList){
                        if(StringUtils.equals(entity.getPluginName(), clickedView.getText().toString().trim())){
                            pageTransaction.sendMessage(1, null);
                            Utils.visitPlugin(entity.getPluginAppkey(), entity.getPluginCategory(), entity.getUserId());
                            QnTrackUtil.ctrlClickWithParamMap("Page_MainSearch_default",
                                    "Page_MainSearch_default",
                                    "Btn_NormalTool",
                                    "index",
                                    entity.getPluginAppkey()
                            );
                            break;
                        }
                    }
                }
            } else {
                if (pageTransaction != null) {
                    String key = clickedView.getText().toString();
                    if ("message".equals(getBizType())) {
                        // For "message" the view tag must be a BlockItemViewWrapper, and the
                        // search uses its original string rather than the shown text.
                        key = ((BlockItemViewWrapper)v.getTag()).getOriginalString();
                    }
                    pageTransaction.switchFragment("SearchResultNewFragment", key);
                    SearchTrackProxy.getInstance().onDiscoveryClick();
                }
            }
        }
    }

    /**
     * Empty or null keywords are ignored. "all" and "message" jump straight to the result
     * fragment; every other biz type shows the association fragment.
     */
    @Override
    public void onKeyWordsChange(String aKeyWords, String aSource) {
        if (StringUtils.isNotEmpty(aKeyWords)) {
            if("all".equals(getBizType())
                    || StringUtils.equals(getBizType(), "message")) {
                if (pageTransaction != null) {
                    pageTransaction.switchFragment("SearchResultNewFragment", aKeyWords);
                }
            } else {
                if (pageTransaction != null) {
                    pageTransaction.switchFragment("SearchAssociationFragment", aKeyWords);
                }
            }
        }
    }

    /**
     * Both buttons share one listener, and only the positive button acts. It hides the history
     * section and asks the presenter to clear data under history code 101. Cancel only dismisses
     * the dialog.
     */
    private void doDeleteHistory() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mHistoryView.setVisibility(View.GONE);
                    mPresenter.clearData(101);
                }
            }

        };
        new CoAlertDialog.Builder(getContext()).setIcon(android.R.drawable.btn_star_big_on)
                .setTitle(R.string.search_history)
                .setMessage(R.string.search_confirm_message)
                .setPositiveButton(R.string.search_confirm, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Shared by hot-word and history clicks. It uses the label text as the key (the original
     * string for "message"), sends message 1, switches to the result fragment and tracks the key
     * with the given page name and spm code. It does nothing if pageTransaction is null or the
     * view is not a TextView.
     */
    private void onKeyClicked(View v, String pageName, String spmCode) {
        if (pageTransaction != null && v instanceof TextView) {
            TextView clickedView = (TextView)v;
            String key = clickedView.getText().toString();
            if ("message".equals(getBizType())) {
                key = ((BlockItemViewWrapper)clickedView.getTag()).getOriginalString();
            }
            pageTransaction.sendMessage(1, null);
            pageTransaction.switchFragment("SearchResultNewFragment", key);
            QnTrackUtil.ctrlClickWithParamMap(pageName,
                    spmCode,
                    "index",
                    key
            );
            SearchTrackProxy.getInstance().onDiscoveryClick();
        }
    }
}
