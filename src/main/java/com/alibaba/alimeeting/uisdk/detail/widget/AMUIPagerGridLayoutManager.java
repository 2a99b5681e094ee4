/*
 * Lays RecyclerView items out in pages of rows × columns equal cells, scrolling horizontally or
 * vertically in steps of one usable width or height per page. Scroll offsets in content
 * coordinates are clamped to limits computed in onLayoutChildren. Each layout or scroll scraps the
 * children and re-adds, from cached frames, the items in a window of up to four pages that
 * intersect the viewport grown by one cell. Page count and current page, rounded at half a page,
 * go to an IAMUIPageListener. The page-scroll methods need the RecyclerView from
 * onAttachedToWindow and a page count from an earlier layout.
 */
package com.alibaba.alimeeting.uisdk.detail.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIGlobalInteractionManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailPresenter;
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger;

import java.util.Stack;

@SuppressWarnings("WeakerAccess")
public class AMUIPagerGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private static final String TAG = AMUIPagerGridLayoutManager.class.getSimpleName();

    /** true for horizontal scrolling, false for vertical */
    private final boolean mScrollHorizontally;
    private final boolean mAllowContinuousScroll = true;

    /** items per page */
    private int mOnePageSize;

    /** rows and columns per page */
    private int mRows;
    private int mColumns;

    /** current scroll offset x */
    private int mOffsetX = 0;
    /** current scroll offset y */
    private int mOffsetY = 0;

    /** item bounds map  <postion -> Rect>*/
    private final SparseArray<Rect> mItemFrames = new SparseArray<>();
    /**
     * Rects released by moveFramesToCache and handed out again by getCachedFrame, so relayouts
     * reuse frame objects instead of allocating new ones.
     */
    private final Stack<Rect> cachedFrames = new Stack<>();
    /**
     * Reused for each fill pass; holds the region, in content coordinates, whose items get
     * attached.
     */
    private final Rect lastCachedDisplayRect = new Rect();

    // *****for calculate scrollOffset*****
    /** max scroll offset x*/
    private int mMaxScrollX;
    /** max scroll offset y*/
    private int mMaxScrollY;

    // *****for layoutChildren*****
    /** perChild width, usable width divided by columns*/
    private int widthPreItem = 0;

    /** perChild height, usable height divided by rows*/
    private int heightPreItem = 0;

    /** used to generate childView bounds, calculate by currentPageContainer usableWidth and perChild widthPx*/
    private int mWidthUsed = 0;

    /** used to generate childView bounds, calculate by currentPageContainer usableHeight and perChild heightPx*/
    private int mHeightUsed = 0;


    // *****page listener*****
    private boolean mChangeSelectInScrolling = true;

    /**
     * Both start at -1 so that the first report of any count or index of 0 or more differs and
     * reaches the listener.
     */
    private int mLastPageCount = -1;
    private int mLastPageIndex = -1;
    private IAMUIPageListener mPageListener = null;

    public AMUIPagerGridLayoutManager(int rows, int columns, boolean scrollHorizontally) {
        // Remembered so setPageSize can tell a rotation apart from an unchanged grid.
        isLastScreenLandScape = AMUISessionManager.isScreenLand();
        this.mScrollHorizontally = scrollHorizontally;

        this.mRows = rows;
        this.mColumns = columns;
        this.mOnePageSize = mRows * mColumns;

    }

    private boolean isLastScreenLandScape;

    @Override
    public boolean canScrollHorizontally() {
        return mScrollHorizontally;
    }

    @Override
    public boolean canScrollVertically() {
        return !mScrollHorizontally;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private RecyclerView mRecyclerView;


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // scrollToPage and smoothScrollToPage return early until this is set.
        this.mRecyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout passes are ignored, so no predictive animation positions are laid out.
        if (state.isPreLayout()) {
            //pre layout
            return;
        }
        // Every layout rebuilds the frames, as the size or grid may have changed since the last.
        moveFramesToCache();
        //at this,we asume all items have the same size
        final int itemCount = getItemCount();

        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            // With no items the listener hears 0 pages and page 0, but the scroll offsets are left
            // as they were.
            setPageCount(0);
            setPageIndex(0, false);
            return;
        }

        setPageCount(getTotalPageCount());
        // This index comes from the offset before it is clamped below; onLayoutCompleted reports
        // again after clamping.
        setPageIndex(getPageIndexByOffset(), false);

        // Ceiling division, e.g. 14 items at 6 per page give 3 pages.
        int pageCount = getItemCount() / mOnePageSize;
        if (getItemCount() % mOnePageSize != 0) {
            pageCount += 1;
        }

        int usableWidth = getUsableWidth();
        int usableHeight = getUsableHeight();

        if (canScrollHorizontally()) {
            // Example: 3 pages of usable width 1000 give a maximum offset of 2000; a shrinking
            // item count pulls mOffsetX back to it.
            mMaxScrollX = (pageCount - 1) * usableWidth;
            mMaxScrollY = 0;
            if (mOffsetX > mMaxScrollX) {
                mOffsetX = mMaxScrollX;
            }
        } else {
            mMaxScrollX = 0;
            mMaxScrollY = (pageCount - 1) * usableHeight;
            if (mOffsetY > mMaxScrollY) {
                mOffsetY = mMaxScrollY;
            }
        }

        // Integer division, so width 1000 over 3 columns gives 333-pixel cells and 1 unused pixel
        // per page.
        widthPreItem = usableWidth / mColumns;
        heightPreItem = usableHeight / mRows;

        // measureChildWithMargins subtracts this from the usable size, so each child is measured
        // against one cell's width and height.
        mWidthUsed = usableWidth - widthPreItem;
        mHeightUsed = usableHeight - heightPreItem;
        //lay out the items around the visible region
        recycleAndFillItems(recycler, state, true);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (state.isPreLayout()){
            return;
        }
        // Runs after onLayoutChildren has clamped the offsets, so the reported page reflects the
        // final position.
        setPageCount(getTotalPageCount());
        setPageIndex(getPageIndexByOffset(),false);
    }

    private void recycleAndFillItems(RecyclerView.Recycler recycler, RecyclerView.State state, boolean forward) {

        if (state.isPreLayout()) {

            return;
        }

        int usableWidth = getUsableWidth();
        int usableHeight = getUsableHeight();

        int itemCount = getItemCount();

        // Viewport grown by one cell on every side, so items just outside the edge are attached
        // before they scroll in.
        lastCachedDisplayRect.set(
                mOffsetX - widthPreItem,
                mOffsetY - heightPreItem,
                mOffsetX + usableWidth + widthPreItem,
                mOffsetY + usableHeight + heightPreItem);

        // Clipped to the scrollable content; Rect.intersect leaves the rect unchanged when there
        // is no overlap.
        lastCachedDisplayRect.intersect(0, 0, mMaxScrollX + usableWidth, mMaxScrollY + usableHeight);

        handleLayoutChildrenWhenDisplayChanged(recycler, forward, lastCachedDisplayRect, itemCount);
    }

    private void handleLayoutChildrenWhenDisplayChanged(
            RecyclerView.Recycler recycler, boolean forward, Rect childrenDisplayRegion, int itemCount) {
        //add view which intersect visibleRegion and recycle others
        int itemStartPos = getPageIndexByOffset() * mOnePageSize - mOnePageSize * 2;
        itemStartPos = itemStartPos < 0 ? 0 : itemStartPos;
        int itemEndPos = itemStartPos + mOnePageSize * 4;
        itemEndPos = itemEndPos <= itemCount ? itemEndPos : itemCount;

        // Scrapping every child first lets getViewForPosition hand the same views back for
        // positions that stay in the window.
        detachAndScrapAttachedViews(recycler);
        // Converts frame coordinates from content space to the view's own space.
        int offsetX = getPaddingLeft() - mOffsetX;
        int offsetY = getPaddingTop() - mOffsetY;
        // Direction only changes the order in which children are added.
        if (forward) {
            for (int pos = itemStartPos; pos < itemEndPos; pos++) {
                addOrRemove(recycler, childrenDisplayRegion, pos, offsetX, offsetY);
            }
        } else {
            for (int pos = itemEndPos - 1; pos >= itemStartPos; pos--) {
                addOrRemove(recycler, childrenDisplayRegion, pos, offsetX, offsetY);
            }
        }
    }

    private void addOrRemove(
            RecyclerView.Recycler recycler, Rect childrenDisplayRegion, int pos, int offsetX, int offsetY) {
        // A view is fetched for every position in the window, even those recycled straight away
        // below.
        View child = recycler.getViewForPosition(pos);
        Rect rect = getItemFrameByPosition(pos);
        // Cells touching the display region are measured and placed at their frame, inset by the
        // child's margins.
        if (Rect.intersects(childrenDisplayRegion, rect)) {
            addView(child);
            measureChildWithMargins(child, mWidthUsed, mHeightUsed);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutDecorated(
                    child,
                    rect.left + layoutParams.leftMargin + offsetX,
                    rect.top + layoutParams.topMargin + offsetY,
                    rect.right - layoutParams.rightMargin + offsetX,
                    rect.bottom - layoutParams.bottomMargin + offsetY);
        } else {
            removeAndRecycleView(child, recycler);

        }
    }

    @Override
    public int scrollHorizontallyBy(
            int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int realOffset = dx;
        // Clamp example: mOffsetX 1900, max 2000 and dx 300 give realOffset 100; returning less
        // than dx tells RecyclerView that the edge was reached.
        if (mOffsetX + realOffset > mMaxScrollX) {
            realOffset = mMaxScrollX - mOffsetX;
        } else if (mOffsetX + realOffset < 0) {
            realOffset = -mOffsetX;
        }
        mOffsetX += realOffset;
        // With isScroll true, the listener hears of the change only while mChangeSelectInScrolling
        // is true.
        setPageIndex(getPageIndexByOffset(), true);
        offsetChildrenHorizontal(-realOffset);
        // Children are shifted first, then rebuilt from their frames for the new offset.
        recycleAndFillItems(recycler, state, realOffset > 0);
        return realOffset;
    }

    @Override
    public int scrollVerticallyBy(
            int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int realOffset = dy;
        if (mOffsetY + realOffset > mMaxScrollY) {
            realOffset = mMaxScrollY - mOffsetY;
        } else if (mOffsetY + realOffset < 0) {
            realOffset = -mOffsetY;
        }
        mOffsetY += realOffset;
        setPageIndex(getPageIndexByOffset(), true);
        offsetChildrenVertical(-realOffset);
        recycleAndFillItems(recycler, state, realOffset > 0);
        return realOffset;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // When scrolling stops, the page is reported without the in-scroll suppression.
            setPageIndex(getPageIndexByOffset(), false);
        }

    }

    /**
     * Frames are in content coordinates and cached per position until the next layout or
     * setPageSize clears them.
     * E.g. 2×3 page, width 999, cell 333×h: position 10 is page 1, slot 4, row 1, column 1, so
     * left = 999 + 333 = 1332 and top = h.
     */
    private Rect getItemFrameByPosition(int itemPos) {
        Rect frame = mItemFrames.get(itemPos);
        if (frame != null) {
            return frame;
        }
        // Either a rect popped from the cache or a new one; every field is overwritten below.
        frame = getCachedFrame();
        int pageIndex = itemPos / mOnePageSize;
        int offsetX = 0;
        int offsetY = 0;
        if (canScrollHorizontally()) {
            int w = getUsableWidth();
            offsetX += w * pageIndex;
        } else {
            int h = getUsableHeight();
            offsetY += h * pageIndex;
        }
        int mod = itemPos % mOnePageSize;

        // Row is the slot divided by the column count, and column is the remainder.
        int topOffSetIndex = mod / mColumns;
        int leftOffSetIndex = mod - mColumns * topOffSetIndex;

        int frameLeft = leftOffSetIndex * widthPreItem + offsetX;
        int frameTop = topOffSetIndex * heightPreItem + offsetY;
        frame.left = frameLeft;
        frame.top = frameTop;
        frame.right = frameLeft + widthPreItem;
        frame.bottom = frameTop + heightPreItem;

        // Stored until moveFramesToCache runs, so a frame built while the cell sizes are 0 keeps
        // size 0 until the next layout clears it.
        mItemFrames.put(itemPos, frame);

        return frame;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }


    /**
     * 总页数
     */
    private int getTotalPageCount() {
        final int itemCount = getItemCount();
        if (itemCount <= 0) {
            return 0;
        }
        int pageCount = itemCount / mOnePageSize;
        if (itemCount % mOnePageSize != 0) {
            pageCount += 1;
        }
        return pageCount;
    }


    /**
     * 根据pos,获取页索引
     */
    private int getPageIndexByPos(int pos) {
        return pos / mOnePageSize;
    }

    /**
     * 通过水平或垂直方向偏移量获取当前页面索引
     */
    private int getPageIndexByOffset() {
        int pageIndex = 0;
        if (canScrollVertically()) {
            // 垂直滚动
            int h = getUsableHeight();
            // Guards the division before the first measure, when the usable size can be 0.
            if (mOffsetY <= 0 || h <= 0) {
                return pageIndex;
            }
            // Rounded at half a page: with h = 1000, an offset of 1600 gives page 2, while exactly
            // 1500 stays on page 1.
            pageIndex = mOffsetY / h;
            //Y轴滑动超过一半，更新页面索引
            if (mOffsetY % h > h / 2) {
                pageIndex += 1;
            }
        } else {
            //水平滚动
            int w = getUsableWidth();
            if (mOffsetX <= 0 || getUsableWidth() <= 0) {
                return pageIndex;
            }
            pageIndex = mOffsetX / w;
            //x轴滑动超过一半，更新页面索引
            if (mOffsetX % w > w / 2) {
                pageIndex += 1;
            }
        }
        return pageIndex;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int widthMode = View.MeasureSpec.getMode(widthSpec);

        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        // A positive size with AT_MOST or UNSPECIFIED is promoted to EXACTLY, so the grid fills
        // all the space offered; a size of 0 keeps its mode and measures as 0.
        if (widthMode != View.MeasureSpec.EXACTLY && widthSize > 0) {
            widthMode = View.MeasureSpec.EXACTLY;
        }
        if (heightMode != View.MeasureSpec.EXACTLY && heightSize > 0) {
            heightMode = View.MeasureSpec.EXACTLY;
        }
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }


    int findNextPageFirstPos() {

        // Based on the last reported page, not the current offset; clamped to the last page, and
        // with no pages it gives a negative position.
        int pageIndex = mLastPageIndex + 1;
        int totalPageCount = getTotalPageCount();
        if (pageIndex >= totalPageCount) {
            pageIndex = totalPageCount - 1;
        }

        return pageIndex * mOnePageSize;
    }

    int findPrePageFirstPos() {
        int pageIndex = mLastPageIndex - 1;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        return pageIndex * mOnePageSize;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The vector is the full distance from the current offset to the target page's top-left
        // corner, not a unit direction.
        PointF outVector = new PointF();
        int[] offset = getSnapOffset(targetPosition, null);
        outVector.x = offset[0];
        outVector.y = offset[1];
        return outVector;
    }

    int[] getSnapOffset(int targetPosition, int[] out) {
        if (out == null) {
            out = new int[2];
        }
        // The target page's origin in content coordinates; subtracting the current offset turns it
        // into the distance still to scroll.
        int[] offsetIndex = getPageLeftTopByPosition(targetPosition, out);
        out[0] = offsetIndex[0] - mOffsetX;
        out[1] = offsetIndex[1] - mOffsetY;
        return out;
    }

    private int[] getPageLeftTopByPosition(int position, int[] out) {
        if (out == null) {
            out = new int[2];
        }
        int pageIndex = getPageIndexByPos(position);
        if (canScrollHorizontally()) {
            out[0] = pageIndex * getUsableWidth();
            out[1] = 0;
        } else {
            out[0] = 0;
            out[1] = pageIndex * getUsableHeight();
        }
        return out;
    }

    public View findSnapView() {
        // A focused child wins; otherwise the child holding the current page's first adapter
        // position; otherwise the first child.
        View child = getFocusedChild();
        if (child != null) {
            return child;
        }
        final int firstVisiblePosition = 0;
        final int numOfChildren = getChildCount();
        if (numOfChildren <= 0) {
            return null;
        }
        int pageFirstItemPos = getPageIndexByOffset() * mOnePageSize;
        for (int i = firstVisiblePosition; i < numOfChildren; i++) {
            View item = getChildAt(i);
            if (item != null && getPosition(item) == pageFirstItemPos) {
                return item;
            }
        }
        // means no child of one screen
        return getChildAt(firstVisiblePosition);
    }

    private void setPageCount(int pageCount) {
        // Negative counts and repeats are dropped, so the listener hears only changes.
        if (pageCount >= 0 && pageCount != mLastPageCount) {
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
            mLastPageCount = pageCount;
        }
    }

    private void setPageIndex(int pageIndex, boolean isScroll) {
        // The index is stored before the early return, so a suppressed change is not reported by a
        // later call with the same index.
        if (pageIndex != mLastPageIndex && pageIndex >= 0) {
            int oldPage = mLastPageIndex;
            mLastPageIndex = pageIndex;
            if (isScroll && !mChangeSelectInScrolling) {
                return;
            }
            if (mPageListener != null) {
                mPageListener.onSelectPageChange(oldPage, mLastPageIndex);
            }

        }
    }


    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        this.mChangeSelectInScrolling = changeSelectInScrolling;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int pageIndex = getPageIndexByPos(position);
        smoothScrollToPage(pageIndex);
    }

    public void smoothPrePage() {
        int pageIndex = getPageIndexByOffset();
        pageIndex--;
        smoothScrollToPage(pageIndex);
    }

    public void smoothNextPage() {
        int pageIndex = getPageIndexByOffset();
        pageIndex++;
        smoothScrollToPage(pageIndex);
    }

    public void smoothScrollToPage(int pageIndex) {
        // Here an out-of-range index is only logged; the method still goes on to scroll.
        if (pageIndex < 0 || pageIndex >= mLastPageCount) {
            AMUISDKLogger.w(this,TAG,()->"pageIndex is outOfIndex, must in [0, " + mLastPageCount + ").");
        }

        if (mRecyclerView == null) {
            AMUISDKLogger.w(this,TAG,()->"RecyclerView Not Found!");
            return;
        }
        AMUIMeetingDetailPresenter presenter = AMUISessionManager.getCurDetailPresenter();
        // 当前会议为超级大会议，直接调用scrollTo，不做平滑滚动
        if (null != presenter && AMUIGlobalInteractionManager.isSuperLargeMeeting(presenter.getOnlineMemberCount())) {
            scrollToPage(pageIndex);
            return;
        }
        int scrollPageIndex = getPageIndexByOffset();
        // Long jumps are shortened: from page 0 to page 10 it first jumps to page 7, then animates
        // the last 3 pages.
        if (Math.abs(pageIndex - scrollPageIndex) > 3) {
            //page 滑动超过3页，先直接滚动到距目标3页处
            if (pageIndex > scrollPageIndex) {
                scrollToPage(pageIndex - 3);
            } else if (pageIndex < scrollPageIndex) {
                scrollToPage(pageIndex + 3);
            }
        }

        LinearSmoothScroller smoothScroller = new AMUIPagerGridSmoothScroller(mRecyclerView);
        // The smooth scroller targets the first item of the page.
        smoothScroller.setTargetPosition(pageIndex * mOnePageSize);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void scrollToPosition(int position) {
        int pageIndex = getPageIndexByPos(position);
        scrollToPage(pageIndex);
    }

    public void prePage() {
        int pageIndex = getPageIndexByOffset();
        pageIndex--;
        scrollToPage(pageIndex);
    }

    public void nextPage() {
        int pageIndex = getPageIndexByOffset();
        pageIndex++;
        scrollToPage(pageIndex);
    }

    public void scrollToPage(int pageIndex) {
        // mLastPageCount stays -1 until the first layout, so every call is rejected before that.
        if (pageIndex < 0 || pageIndex >= mLastPageCount) {
            AMUISDKLogger.w(this,TAG,()->"pageIndex = " + pageIndex + " is out of bounds, mast in [0, " + mLastPageCount + ")");
            return;
        }

        if (mRecyclerView == null) {
            AMUISDKLogger.w(this,TAG,()->"RecyclerView Not Found!");
            return;
        }

        int offsetX = 0;
        int offsetY = 0;
        if (canScrollHorizontally()) {
            // Relative scroll to the page origin; RecyclerView.scrollBy goes through
            // scrollHorizontallyBy or scrollVerticallyBy, which clamp it and update the offsets.
            offsetX = getUsableWidth() * pageIndex - mOffsetX;
        } else {
            offsetY = getUsableHeight() * pageIndex - mOffsetY;
        }

        mRecyclerView.scrollBy(offsetX, offsetY);
        setPageIndex(pageIndex, false);
    }

    public void setPageListener(IAMUIPageListener listener) {
        mPageListener = listener;
    }

    public interface IAMUIPageListener {

        void onPageSizeChanged(int pageSize);

        void onSelectPageChange(int oldPageIndex, int currentPageIndex);
    }

    private Rect getCachedFrame() {
        if (cachedFrames.isEmpty()) {
            return new Rect();
        } else {
            Rect frame = cachedFrames.pop();
            // Null entries from the stack are replaced by fresh rects.
            if (frame == null) {
                frame = new Rect();
            }
            return frame;
        }
    }

    private synchronized void moveFramesToCache(){
        // Moves every frame rect onto the reuse stack and empties the map, so each frame is
        // rebuilt from the current cell size the next time it is asked for.
        int size = mItemFrames.size();
        for (int i = 0; i < size; i++) {
            if (mItemFrames.size() > i) {
                cachedFrames.add(mItemFrames.valueAt(i));
            }
        }
        mItemFrames.clear();
    }

    /**
     * No-op when the grid and orientation are unchanged; a rotation with the same grid still
     * clears the frames. Cell sizes stay 0 until onLayoutChildren runs again.
     */
    public void setPageSize(int rows, int columns) {
        if (mRows == rows && columns == mColumns){
            if (isLastScreenLandScape == AMUISessionManager.isScreenLand()){
                return;
            }
        }

        // The orientation is recorded before the grid is replaced, so an unchanged grid in the
        // same orientation returns early next time.
        isLastScreenLandScape = AMUISessionManager.isScreenLand();
        this.mRows = rows;
        this.mColumns = columns;
        this.mOnePageSize = mRows * mColumns;

        // Frames depend on the old grid, so they are released; offsets and the page count are not
        // recomputed here.
        moveFramesToCache();

        widthPreItem = 0;
        heightPreItem = 0;
    }
}
