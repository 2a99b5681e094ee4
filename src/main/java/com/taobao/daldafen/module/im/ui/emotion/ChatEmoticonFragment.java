/*
 * Shows one emoticon package as swipeable pages of 4×2 grids and reports taps and swipes past
 * either end to a host Callback. onCreateView binds the views and asks WWEmoticonController to
 * load the package; the list comes back as an EventGetEmoticonList in onEventMainThread. That
 * handler builds an adapter that creates every page up front and opens the saved page. The
 * page-change callbacks track the current page and whether a drag stalled at an edge, which asks
 * the host to switch package. onDestroyView writes the indicator's page back into the arguments so
 * a re-created view reopens at the same page.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PageIndicator;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.EventGetEmoticonList;
import com.taobao.daldafen.module.im.controller.emotion.WWEmoticonController;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情 Fragment
 */
public class ChatEmoticonFragment extends BaseFragment implements ViewPager.OnPageChangeListener, EmoticonRecyclerView.Callback {

    /**
     * Argument key for the package to load; initData reads it with getLong, so a missing key
     * yields 0.
     */
    public static final String EMOTICON_PACKAGE_ID = "emoticon_package_id";
    /**
     * Argument key for the 1-based page to reopen. onSavePageIndex writes it and initData reads
     * it, falling back to 1.
     */
    public static final String PAGE_INDEX = "page_index";
    private EmoticonPagerAdapter mPagerAdapter;
    private Context mContext;
    /**
     * Replaced by the event's list before the adapter is built, because the adapter slices this
     * field into pages in its constructor.
     */
    private List<WWEmoticon> mDatas = new ArrayList<>();

    /**
     * True only while the user is dragging, so settling scrolls after a release never set isEdge.
     */
    private boolean isScrolling = false;
    /**
     * Recomputed on every onPageScrolled. It stays true into the idle callback only if the last
     * scroll event came during a drag with zero offset, as when a drag cannot leave the first or
     * last page.
     */
    private boolean isEdge = false;
    /**
     * 0-based pager position, compared with 0 and count - 1 to pick which switch callback to fire.
     */
    private int currentPosition = 0;
    /**
     * 1-based page to open once data arrives.
     */
    private int pageIndex = 1;// 默认从 1 开始

    /**
     * Host listener for emoticon taps and package-switch requests.
     */
    private ChatEmoticonFragment.Callback mCallback;

    static {
        ReportUtil.by(475649864);
        ReportUtil.by(1848919473);
        ReportUtil.by(1909179141);
    }

    public void setCallback(ChatEmoticonFragment.Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onEmoticonClick(WWEmoticon emoticon);

        /**
         * 滑动到当前表情分组的前一个表情分组：当前表情集 -> [[上一个表情集]] --> [开始] [[a]] [b] [c] ...
         */
        void onSwitchToPrevEmoticon();

        /**
         * 滑动到当前表情分组的后一个表情分组：当前表情集 -> [a] [b] [c] ... --> [[后一个表情集]] --> [结束]
         */
        void onSwitchToNextEmoticon();
    }

    /**
     * Bound in initView from the inflated layout and used by the load handler.
     */
    ViewPager mViewPager;
    PageIndicator mPageIndicator;
    ProgressBar progressBar;

    /**
     * Issues the load in initData.
     */
    WWEmoticonController emoticonController = new WWEmoticonController();

    /**
     * Stores the user id and package id in the arguments. No page index is stored, so the first
     * load opens page 1.
     */
    public static ChatEmoticonFragment newInstance(long userId, long packageId) {
        ChatEmoticonFragment chatEmoticonFragment = new ChatEmoticonFragment();
        Bundle args = new Bundle();
        args.putLong("key_user_id", userId);
        args.putLong(EMOTICON_PACKAGE_ID, packageId);
        chatEmoticonFragment.setArguments(args);
        return chatEmoticonFragment;
    }

    /**
     * Turns on the injection and message-bus support of the base fragment for this screen.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.jdy_frag_ww_chat_emoticon, container, false);

        // Views are bound before the load is requested, because the result handler uses
        // mViewPager, mPageIndicator and progressBar.
        initView(root);
        initData();

        return root;
    }

    private void initView(View root) {
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager_emoticon);
        mPageIndicator = (PageIndicator) root.findViewById(R.id.page_indicator);
        progressBar = (ProgressBar) root.findViewById(R.id.bar_loading);
    }

    private void initData() {
        mContext = getActivity();

        // Without arguments nothing is loaded and the progress bar stays visible.
        Bundle args = getArguments();
        if (args != null) {
            long packageId = args.getLong(EMOTICON_PACKAGE_ID);
            pageIndex = args.getInt(PAGE_INDEX, 1);
            // 加载数据
            emoticonController.loadEmoticonList(getUserId(), packageId);
        }
    }

    /**
     * Ignores results for other user ids. Every accepted result builds a fresh adapter, so all
     * pages are rebuilt from resp.list.
     */
    public void onEventMainThread(EventGetEmoticonList resp) {
        if (resp != null && resp.userId == getUserId()) {
            progressBar.setVisibility(View.GONE);
            mDatas = resp.list;
            mPagerAdapter = new EmoticonPagerAdapter();
            // Keeps up to two pages on each side of the current one attached to the pager.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(this);  // 监听页面滑动
            // Converts the saved 1-based page to a pager index: a saved 3 opens item 2.
            // currentPosition is then read back from the pager instead of assumed.
            mViewPager.setCurrentItem(pageIndex - 1, false);
            currentPosition = mViewPager.getCurrentItem();
            // Page count is ceil(items / 8), as computed in the adapter.
            mPageIndicator.setPages(mPagerAdapter.getCount());
            mPageIndicator.setCurrentPage(pageIndex);
        }
    }

    @Override
    public void onEmoticonClick(WWEmoticon emoticon) {
        // 选中表情
        mCallback.onEmoticonClick(emoticon);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When offset is 0 during a drag, the pager has not moved between pages.
        isEdge = isScrolling && (positionOffset == 0f);
    }

    @Override
    public void onPageSelected(int position) {
        // Indicator pages are 1-based, so position 0 shows as page 1.
        mPageIndicator.setCurrentPage(position + 1);  // 从 1 开始
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This is updated before the idle check, but isEdge already holds the value from the last
        // scroll event.
        isScrolling = (state == ViewPager.SCROLL_STATE_DRAGGING);

        // viewPager 在边缘页拖动后停止滑动时回调
        if (state == ViewPager.SCROLL_STATE_IDLE && mCallback != null && isEdge) {
            // viewPager 首页滑动到前一个表情 tab
            if (currentPosition == 0) {
                // A drag stalled on the first page asks for the previous package.
                mCallback.onSwitchToPrevEmoticon();
            }
            // viewPager 尾页滑动到后一个表情 tab
            if (currentPosition == (mPagerAdapter.getCount() - 1)) {
                // A drag stalled on the last page asks for the next package. With a single page,
                // position 0 matches both checks, so both callbacks run.
                mCallback.onSwitchToNextEmoticon();
            }

        }
    }

    /**
     * Builds one EmoticonRecyclerView per page at construction and hands the same instances to the
     * pager.
     */
    class EmoticonPagerAdapter extends PagerAdapter {
        private int gridColumns = 4;
        private int gridRows = 2;
        /**
         * 2 rows × 4 columns gives 8 emoticons per page.
         */
        private int itemCountEachGrid = gridRows * gridColumns;

        /**
         * Indexed by pager position. Stays null when mDatas is null, which makes getCount 0.
         */
        private ViewGroup[] pages;

        static {
            ReportUtil.by(-1538403410);
        }

        public EmoticonPagerAdapter() {
            if (mDatas != null) {
                // Example: 17 emoticons give ceil(17 / 8.0) = 3 pages. An empty list gives 0
                // pages.
                createPages((int) Math.ceil((float) mDatas.size() / itemCountEachGrid));
            }
        }

        private void createPages(int pageCount) {
            pages = new ViewGroup[pageCount];
            for (int i = 0; i < pageCount; i++) {

                // recyclerView 代表一页 grid view
                EmoticonRecyclerView recyclerView = new EmoticonRecyclerView(mContext, ChatEmoticonFragment.this);

                // bind data
                int startPos = i * itemCountEachGrid;
                // Clamps the last slice: on page 2 of 17 items, start is 16 and end is min(24, 17)
                // = 17, so the page holds one emoticon.
                int endPos = Math.min(startPos + itemCountEachGrid, mDatas.size());
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, gridColumns));
                // Each grid gets a subList view of mDatas for its slice.
                recyclerView.setAdapter(new ChatEmoticonGridAdapter(mDatas.subList(startPos, endPos)));

                pages[i] = recyclerView;
            }
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused instances, so a page is added only when it is not already a child.
            // Adding a view that has a parent would throw.
            ViewGroup currentPage = pages[position];
            ViewPager vp = (ViewPager) container;
            if (vp.indexOfChild(currentPage) < 0) {
                vp.addView(currentPage);
            }
            // The page itself is the key object, matched by identity in isViewFromObject.
            return currentPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page from the pager but keeps it in pages, so instantiateItem can add
            // it again later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the indicator's 1-based page, which matches the value initData reads back.
        onSavePageIndex(mPageIndicator.getCurrentPage());
    }

    // 保存当前 viewPager 当前页码，以便下次重新回到此页时，位置保持一致
    private void onSavePageIndex(int pageIndex) {
        // Merging into the existing arguments keeps the user id and package id alongside the saved
        // page.
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_INDEX, pageIndex);

        Bundle args = getArguments();
        if (args == null) {
            setArguments(bundle);
        } else {
            args.putAll(bundle);
        }
    }
}
