/*
 * Shows a paged smiley keyboard: a ViewPager whose first page is a grid of recently used smileys
 * and whose other pages split the parser's smiley map into fixed-size grids, each ending in a
 * delete button. Taps on grid buttons reach onClick, which forwards them to the OnSmileyChanged
 * listener and moves a chosen smiley to the front of a cached recent list. onSendMsg copies that
 * cache onto the first page, and onDestroyView stores it per account as a comma-separated index
 * string, which loadRecentlyUsedSmiley reads back when the adapter is built. Page-change callbacks
 * track drag state so that a settled swipe against either end asks SmileyViewPagerCallback to
 * switch emoticon sets.
 */
package com.taobao.daldafen.module.im.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ArrayUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.domain.Smiley;
import com.taobao.daldafen.module.im.domain.Smileys;
import com.taobao.daldafen.module.im.ui.widget.WWPageIndicator;
import com.taobao.daldafen.module.im.utils.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情消息分类Fragment。
 */
public class WWChatSmileyFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String sTAG = "WWChatSmileyFragment";
    /**
     * Set to columns times rows in the Adapter constructor; refreshRecentlyUsedSmiley also uses it
     * as the size cap of the recent list.
     */
    private int itemCountEachGrid;
    /**
     * 表情
     */
    private Smileys mSmileys = Smileys.getInstance();
    private Adapter mPageAdapter;
    /**
     * 标记
     */
    private boolean isScrolling = false;
    /**
     * 边缘
     */
    private boolean isEdge = false;
    /**
     * 当前的位置
     */
    private int currentPosition = 0;
    /**
     * 委托回调
     */
    private SmileyViewPagerCallback mViewPagerCallback;
    /**
     * 常用分类表情
     */
    private List<Smiley> mRecentlyUsedList = new ArrayList<Smiley>();
    /**
     * Working copy of the recent list that taps edit. Empty means there has been no tap since the
     * last save; it is seeded from mRecentlyUsedList on the first tap, shown by onSendMsg and
     * written out by saveRecentlyUsedSmiley.
     */
    private List<Smiley> mCachedUsedList = new ArrayList<Smiley>();
    /**
     * Sentinel carrying DELETE_BTN_INDEX, created in the Adapter constructor; it is appended as
     * the last cell of every grid and of the recent list.
     */
    private Smiley mDeleteSmiley;

    static {
        ReportUtil.by(845478122);
        ReportUtil.by(-1201612728);
        ReportUtil.by(1848919473);
    }

    public void setSmileyViewPagerCallback(SmileyViewPagerCallback viewPagerCallback) {
        mViewPagerCallback = viewPagerCallback;
    }

    public static WWChatSmileyFragment newInstance(Bundle args) {
        WWChatSmileyFragment f = new WWChatSmileyFragment();
        f.setArguments(args);
        return f;
    }

    private ViewPager mViewPager;
    private WWPageIndicator mPageIndicator;
    private GridView mRecentlyUsedGridView;
    private SmileyGridAdapter mSmileyGridAdapter;
    private OnSmileyChanged mOnSmileyChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdy_frag_ww_chat_smily, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.smily_pager);
        // Building the adapter builds every page at once, loading the recent list and reading
        // integer resources, so the fragment must already be attached to its activity here.
        mPageAdapter = new Adapter();
        mViewPager.setAdapter(mPageAdapter);

        mViewPager.setOnPageChangeListener(this);

        mPageIndicator = (WWPageIndicator) view.findViewById(R.id.page_indicator);
        // The page count is fixed once the adapter is built, and the indicator counts from one, so
        // page 0 is shown as 1.
        mPageIndicator.setPages(mPageAdapter.getCount());
        mPageIndicator.setCurrentPage(1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setOnSmilyChanged(OnSmileyChanged onSmileyChanged) {
        mOnSmileyChanged = onSmileyChanged;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Only views made by SmileyGridAdapter.getView carry a Smiley tag; clicks are dropped
        // entirely, recent-list update included, while no listener is set.
        if (mOnSmileyChanged != null && tag instanceof Smiley) {
            Smiley smiley = (Smiley) tag;
            // The delete button is recognised by its sentinel index, and it never enters the
            // recent list.
            if (smiley.getIndex() == Adapter.DELETE_BTN_INDEX) {
                mOnSmileyChanged.onDeleteSmiley();
            } else {
                mOnSmileyChanged.onSmileySelected(smiley);
                refreshRecentlyUsedSmiley(smiley);
            }
        }
    }

    /**
     * 加载常用分类表情，存于OpenKV中
     */
    private void loadRecentlyUsedSmiley() {
        // Clearing first keeps a second call from duplicating entries.
        mRecentlyUsedList.clear();
        // History is stored per foreground account user id; an empty result means nothing was
        // saved, so the five defaults below are used.
        String smileyIndex = PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).getString("key_ww_smiley_index", "");

        if (!TextUtils.isEmpty(smileyIndex)) {
            // For example "3,0,12" yields smileys 3, 0 and 12 in that order; a non-numeric piece
            // makes Integer.parseInt throw NumberFormatException, and negative indexes are
            // skipped.
            String[] split = smileyIndex.split(",");
            for (String index : split) {
                if (Integer.parseInt(index) >= 0) {
                    Smiley s = Smileys.getInstance().getSmileyByIndex(Integer.parseInt(index));
                    mRecentlyUsedList.add(s);
                }
            }
        } else {
            //默认 前五个常发
            Smiley sm1 = new Smiley("/:^_^", 0);
            Smiley sm2 = new Smiley("/:^$^", 1);
            Smiley sm3 = new Smiley("/:Q", 2);
            Smiley sm4 = new Smiley("/:815", 3);
            Smiley sm5 = new Smiley("/:809", 4);
            mRecentlyUsedList.add(sm1);
            mRecentlyUsedList.add(sm2);
            mRecentlyUsedList.add(sm3);
            mRecentlyUsedList.add(sm4);
            mRecentlyUsedList.add(sm5);
        }
        // Appended in both branches so the delete button stays last; mDeleteSmiley must already be
        // set, which the Adapter constructor does before calling init.
        mRecentlyUsedList.add(mDeleteSmiley);
    }

    /**
     * ArrayAdapter created with resource id 0, since getView never inflates; it builds a fresh
     * ImageButton on every call and does not reuse convertView.
     */
    private class SmileyGridAdapter extends ArrayAdapter<Smiley> {

        static {
            ReportUtil.by(1015884958);
        }

        public SmileyGridAdapter(Context context, List<Smiley> smileys) {
            super(context, 0);
            setData(smileys);
        }

        public void setData(List<Smiley> smileys) {
            // Replaces the whole content; the adapter keeps its own item list, so the caller's
            // list can be changed later without affecting it.
            clear();
            for (Smiley smiley : smileys) {
                add(smiley);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Smiley smiley = getItem(position);
            // Null items are the padding slots on the last smiley page; they become plain views
            // with no tag, so onClick ignores them.
            if (smiley == null) {
                View rv = new View(getContext());
                return rv;
            }
            ImageButton ibSmiley = new ImageButton(getContext());
            if (smiley.getIndex() == Adapter.DELETE_BTN_INDEX) {
                ibSmiley.setImageResource(R.drawable.jdy_delete);
            } else {
                ibSmiley.setImageDrawable(mSmileys.getSmileyResource(smiley.getIndex()));
            }
            // Cell height is the pager's measured height minus 50dp, split over three rows; for
            // example a 650 px pager with 50dp = 150 px gives about 166.7 px, and a 60 px drawable
            // then gets about 106 px of top padding.
            float itemHeight = (mViewPager.getMeasuredHeight() - Utils.dp2px(50.0F)) / 3f;
            Drawable drawable = ibSmiley.getDrawable();
            int padding = (int) (itemHeight -
                (drawable != null ? drawable.getIntrinsicHeight() : 0));
            ibSmiley.setPadding(0, padding, 0, 0);
            ibSmiley.setBackgroundDrawable(null);
            // The tag carries the smiley to onClick, and the fragment itself handles the click.
            ibSmiley.setTag(smiley);
            ibSmiley.setOnClickListener(WWChatSmileyFragment.this);
            return ibSmiley;
        }
    }

    /**
     * Builds every page eagerly and keeps it in pages; instantiateItem only attaches the prebuilt
     * view.
     */
    private class Adapter extends PagerAdapter {

        /**
         * Negative sentinel, so it is never a real resource id and is filtered out by the index
         * check in loadRecentlyUsedSmiley.
         */
        public static final int DELETE_BTN_INDEX = -998899;
        public static final String DELETE_BTN_TEXT = "__<--del--__";
        /**
         * These defaults are replaced from integer resources in the constructor.
         */
        private int gridColumns = 7;
        private int gridRows = 3;
        private ViewGroup[] pages;
        private LayoutInflater mLayoutInflater;
        /**
         * Maps smiley text to a resource id; its size sets the number of smiley pages, and its
         * values become each Smiley's index.
         */
        private HashMap<String, Integer> mSmileyToRes;

        static {
            ReportUtil.by(449444213);
        }

        Adapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
            mSmileyToRes = SmileyParser.getInstance().getSmileyToRes();

            gridColumns = getResources().getInteger(R.integer.ww_smily_grid_columns);
            gridRows = getResources().getInteger(R.integer.ww_smily_grid_rows);
            // For example 7 columns by 3 rows gives 21 cells per grid.
            itemCountEachGrid = gridColumns * gridRows;
            // Created before init because both init and loadRecentlyUsedSmiley append it.
            mDeleteSmiley = new Smiley(DELETE_BTN_TEXT, DELETE_BTN_INDEX);

            init();
        }

        private void init() {

            // With no map, pages stays null, getCount returns 0 and no recent-list adapter is
            // created.
            if (mSmileyToRes == null) {
                return;
            }

            // One cell per grid is kept for the delete button, so 21 cells hold 20 smileys.
            int itemCountOfPage = itemCountEachGrid - 1; // at the last index
            // for
            // delete.
            int itemCountOfSmiley = mSmileyToRes.size();
            // Ceiling division: 105 smileys over 20 per page gives 5 remainder 5, so 6 pages, plus
            // the recent page makes 7.
            int pageCount = itemCountOfSmiley / itemCountOfPage;
            if (itemCountOfSmiley % itemCountOfPage != 0) {
                pageCount += 1;
            }
            pageCount += 1;// for recently used
            pages = new ViewGroup[pageCount];

            int iIncrement;
            loadRecentlyUsedSmiley();
            // Kept in a field so onPageSelected and onSendMsg can refresh the recent page.
            mSmileyGridAdapter = new SmileyGridAdapter(getActivity(), mRecentlyUsedList);

            for (int i = 0; i < pageCount; i++) {
                if (i == 0) {
                    // first page shows recently used smileys
                    createPage(mRecentlyUsedList, i);
                } else {

                    List<Smiley> itemSmileyList;
                    // Page i covers SMILEY_TEXTS from (i-1)*20 up to min(i*20, total); with 105
                    // smileys, page 6 gets indexes 100 to 104, then 15 nulls, then delete.
                    iIncrement = (i - 1) * itemCountOfPage;
                    int iRange = Math.min(iIncrement + itemCountOfPage, itemCountOfSmiley);
                    itemSmileyList = getSubSmileys(iIncrement, iRange);
                    // Null padding keeps the delete button in the last cell of a short page.
                    if (itemSmileyList.size() < itemCountOfPage) {
                        int empty_need = itemCountOfPage - itemSmileyList.size();
                        for (int j = 0; j < empty_need; j++) {
                            itemSmileyList.add(null);
                        }
                    }

                    itemSmileyList.add(mDeleteSmiley);
                    createPage(itemSmileyList, i);

                    // Reusing the list is harmless because the grid adapter has already copied the
                    // items into its own storage.
                    itemSmileyList.clear();
                }

            }
        }

        /**
         * 分类表情下标查询表情类
         */
        private List<Smiley> getSubSmileys(int start, int end) {
            List<Smiley> result = new ArrayList<Smiley>();
            String[] subarray = (String[]) ArrayUtils.subarray(Smileys.SMILEY_TEXTS, start, end);
            for (String key : subarray) {
                // The index is the map value for the text; a text missing from the map makes
                // unboxing the null value throw NullPointerException.
                Smiley smiley = new Smiley(key, mSmileyToRes.get(key));
                result.add(smiley);
            }
            return result;
        }

        private void createPage(List<Smiley> smileys, int index) {

            // Inflated without a parent; the ViewPager becomes the parent in instantiateItem.
            ViewGroup pageLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.jdy_widget_ww_chat_smily_grid, null);

            if (index == 0) {
                mRecentlyUsedGridView = (GridView) pageLayout.findViewById(R.id.gv_smiley);
                mRecentlyUsedGridView.setAdapter(mSmileyGridAdapter);
                TextView smileyTipTextView = (TextView) pageLayout.findViewById(R.id.smiley_history_tip);
                // Six entries means five smileys plus delete, as in the defaults; the hint shows
                // until there are at least six saved smileys.
                smileyTipTextView.setVisibility(mRecentlyUsedList.size() > 6 ? View.GONE : View.VISIBLE);
            } else {
                GridView gridView = (GridView) pageLayout.findViewById(R.id.gv_smiley);
                gridView.setAdapter(new SmileyGridAdapter(getActivity(), smileys));
            }
            pages[index] = pageLayout;
        }

        public View getPage(int position) {
            if (pages == null || position >= pages.length) {
                return null;
            }
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages != null ? pages.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused after destroyItem, and adding a view that already has a parent
            // throws IllegalStateException, hence the child check.
            View v = pages[position];
            ViewPager pager = (ViewPager) container;
            if (pager.indexOfChild(v) < 0) {
                pager.addView(v);
            }
            return v;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position,
                                java.lang.Object object) {
            // Only detaches the view; it stays in pages for later reattachment.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A drag that leaves the offset at exactly zero means the pager could not move, which
        // happens when dragging against the first or last page.
        isEdge = (isScrolling && positionOffset == 0);
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndicator.setCurrentPage(position + 1);
        // The recent grid is redrawn whenever page 0 is selected.
        if (position == 0 && mSmileyGridAdapter != null) {
            //第一个常用分类总是尝试刷新一下
            mSmileyGridAdapter.notifyDataSetChanged();
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE.
        isScrolling = state == 1;

        // When an edge drag settles, page 0 asks for the previous set and the last page for the
        // next one; with a single page both callbacks fire.
        if (state == 0 && mViewPagerCallback != null) {
            if (isEdge) {
                if (currentPosition == 0) {
                    mViewPagerCallback.onSwitchToPrevEmoticon();
                }
                if (currentPosition == mPageAdapter.getCount() - 1) {
                    mViewPagerCallback.onSwitchToNextEmoticon();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static interface SmileyViewPagerCallback {
        public void onSwitchToNextEmoticon();

        public void onSwitchToPrevEmoticon();
    }

    public static interface OnSmileyChanged {
        void onSmileySelected(Smiley smiley);

        void onDeleteSmiley();
    }

    /**
     * Re-applies the same more-than-six hint rule after the recent list is replaced.
     */
    private void showOrHideTipTextViewInFristPage() {
        if (mPageAdapter == null) {
            return;
        }
        View page = mPageAdapter.getPage(0);
        if (page != null) {
            TextView historyTipView = (TextView) page.findViewById(R.id.smiley_history_tip);
            historyTipView.setVisibility(mRecentlyUsedList.size() > 6 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 刷新常用分类
     */
    private void refreshRecentlyUsedSmiley(Smiley smiley) {
        // Seeding lazily on the first tap is what lets an empty cache mean there is nothing to
        // save.
        if (mCachedUsedList.isEmpty()) {
            mCachedUsedList.addAll(mRecentlyUsedList);
        }
        //移除已存在的同一表情，再将其放到第一个
        for (int i = mCachedUsedList.size() - 1; i >= 0; i--) {
            // Matches by index, so an equal smiley held as another object is also removed;
            // iterating backwards keeps removals from skipping entries.
            if (smiley.getIndex() == mCachedUsedList.get(i).getIndex()) {
                mCachedUsedList.remove(i);
            }
        }

        // For example [A, B, C, del] after tapping B becomes [A, C, del] and then [B, A, C, del].
        mCachedUsedList.add(0, smiley);
        // The cap counts the delete button; with 21 cells a 22-item list loses index 20, and one
        // removal suffices because each call adds one item.
        if (itemCountEachGrid < mCachedUsedList.size()) {
            //删除最末的表情（保留最后的删除按钮）
            int size = mCachedUsedList.size();
            mCachedUsedList.remove(size - 2);
        }
    }

    /**
     * 保存常用分类表情
     */
    private void saveRecentlyUsedSmiley() {
        if (mCachedUsedList.isEmpty()) {
            //没有增删 改查就不需要保存了
            return;
        }
        // For example [B, A, C, del] is written as the indexes of B, A and C separated by commas.
        StringBuffer s = new StringBuffer();
        int size = mCachedUsedList.size();
        for (int i = 0; i < size; i++) {
            //最后一个删除不存储
            if (i != size - 1) {
                s.append(mCachedUsedList.get(i).getIndex());
                s.append(",");
            }
        }
        // Drops the trailing comma; a non-empty cache always holds the tapped smiley plus the
        // delete button, so the buffer is never empty here.
        s.deleteCharAt(s.length() - 1);
        // Same account-scoped key that loadRecentlyUsedSmiley reads.
        PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).putString("key_ww_smiley_index", s.toString());
        // Cleared so the next tap reseeds from the displayed list.
        mCachedUsedList.clear();
    }

    @Override
    public void onDestroyView() {
        // The cache is saved as the view goes away; the stored order is loaded again only when the
        // next onCreateView builds a new adapter.
        saveRecentlyUsedSmiley();
        super.onDestroyView();
    }

    /**
     * 发送了消息刷新分类表情
     * 直接跟缓存的做替换处理
     */
    public void onSendMsg() {
        // Taps reorder only the cache; the visible recent page takes the new order only here, once
        // a message is sent.
        if (!mCachedUsedList.isEmpty()) {
            mRecentlyUsedList.clear();
            mRecentlyUsedList.addAll(mCachedUsedList);
            mSmileyGridAdapter.setData(mRecentlyUsedList);
            showOrHideTipTextViewInFristPage();
        }
        // Redraws the recent grid even when nothing was cached.
        mSmileyGridAdapter.notifyDataSetChanged();
    }
}
