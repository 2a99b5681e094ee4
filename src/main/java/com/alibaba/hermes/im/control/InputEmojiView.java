/*
 * Builds an emoji keyboard panel the first time it is shown, and inserts the tapped emoji into the
 * chat input through the host. Emoji are split into pages of 20 cells laid out in rows of 7, and
 * each page closes with a delete button. The pages go into a horizontal scroller, whose indicator
 * reports the current page back into mSelectedEmojPage. The delete button sends one backspace
 * through the host when pressed; after a long click it repeats every 50 ms from a self-reposting
 * runnable until the finger lifts, the touch is cancelled or the view detaches. initView must
 * inflate the layout before displayView, because initEmoji looks up its views there.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.hermes.im.view.PageControlView;
import com.alibaba.hermes.im.view.ViewScroller;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.SmilyUtils;

public class InputEmojiView extends IInputPluginView {

    /**
     * Page container. It stays null until initEmoji first runs, which is also what tells initEmoji
     * whether the pages were built.
     */
    private ViewScroller mEmojScroller;
    private PageControlView mEmojControl;
    private boolean mHasInitEmojiPanel;
    /**
     * Page index last reported by the indicator callback, used as the starting page when the
     * scroller is filled.
     */
    private int mSelectedEmojPage;
    /**
     * Handler bound to the constructing thread's looper. It runs the repeating delete and is
     * cleared when the view detaches.
     */
    private final Handler mEventHandler = new Handler();

    public InputEmojiView(Context context, InputPluginViewHost viewHostContext) {
        super(context, viewHostContext);
    }

    /**
     * A null value is ignored. Otherwise the text becomes a smiley span and goes to the host with
     * type 2, while quick replies pass 0.
     */
    private void appendEmojiToInput(String value) {
        if (value != null) {
            CharSequence charsequence = EmojiTextView.getSmilySpan(getContext(), value);
            getInputViewContext().setTextToInputText(charsequence, 2);
        }
    }

    private void initEmoji() {
        final String[] flags;
        final int count;

        // 初始化ScrollView
        if (mEmojScroller == null) {
            mEmojScroller = findViewById(R.id.emoj_scroller);
            // Each flag's array index equals the cell's view id and its bitmap index, so the click
            // listener maps a view back to its flag through v.getId().
            flags = SmilyUtils.getFlagsForInputPanel(true);
            count = flags.length;
            final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
            final LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // Every cell, including the delete button, gets 10 dp of padding on each side.
            final int borderSize = DensityUtil.dip2px(getContext(), 10);
            final View.OnClickListener mOnClickListener = v -> {
                appendEmojiToInput(flags[v.getId()]);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Emojiclick",
                    new TrackMap("position", v.getId()));
            };
            // Returning false keeps the event flowing so the long-click listener can still fire.
            // The press itself deletes once, and lifting or cancelling stops any repeat that a
            // long click started.
            final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            getInputViewContext().dispatchEditTextKeyEvent();
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            mEventHandler.removeCallbacks(deleteSmilyRunnable);
                        }
                    }
                    return false;
                }
            };
            final View.OnLongClickListener onLongClickListener = v -> {
                mEventHandler.post(deleteSmilyRunnable);
                return false;
            };

            LinearLayout row = null;
            LinearLayout page = null;
            // targetIndex is the position inside the current page (0-19). A new page starts when
            // it wraps to 0, and a new row starts at 0, 7 and 14.
            for (int i = 0, pageCapacity = 20, row_capacity = 7, targetIndex = i; i < count; i++) {
                // 页内编号计算
                targetIndex = i % pageCapacity; // 页内编号（0-19）
                if (targetIndex == 0) {
                    page = new LinearLayout(getContext());
                    page.setOrientation(LinearLayout.VERTICAL);
                    // 每页三排（含删除按钮）
                    page.setWeightSum(3);
                }
                // 跳转到新的一排
                if (targetIndex % row_capacity == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setWeightSum(row_capacity);
                    row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }

                ImageView smileIV = new ImageView(getContext());
                // The id is the emoji's global index, not its index within the page, so
                // flags[v.getId()] finds the right entry on any page.
                smileIV.setId(i);
                smileIV.setPadding(borderSize, borderSize, borderSize, borderSize);
                smileIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                smileIV.setOnClickListener(mOnClickListener);

                Bitmap b = SmilyUtils.getSmilyByIndexForInputPanel(i, true);
                if (b != null) {
                    smileIV.setImageBitmap(b);
                }
                row.addView(smileIV, cellParams);

                // 该排需要补齐单元极，进行同步填充
                final boolean isLastItem = (i + 1 == count);
                // Example with 25 emoji: i=19 ends page 0, whose third row holds 6 emoji plus
                // delete (7 cells). i=24 is the last item, so page 1 gets a single row of 5 emoji
                // plus delete.
                final boolean isLastInPage = ((i + 1) % pageCapacity == 0);
                final boolean isLastInRow = ((targetIndex + 1) % row_capacity == 0);

                // Full rows are committed here only in the middle of a page. A row that ends a
                // page or the list is committed below together with the delete button, so it is
                // never added twice.
                if (isLastInRow && !isLastInPage && !isLastItem) {
                    page.addView(row, rowParams);
                }

                // Only the final cell of a page, or of the whole list, goes on to add the delete
                // button and attach the page.
                if (!(isLastItem || isLastInPage)) {
                    continue;
                }

                // 下边需要构造一个专用的删除按钮
                ImageView delete_iv = new ImageView(getContext());
                delete_iv.setPadding(borderSize, borderSize, borderSize, borderSize);
                delete_iv.setImageResource(R.drawable.atm_smily_delete_bg);
                delete_iv.setOnTouchListener(onTouchListener);
                delete_iv.setOnLongClickListener(onLongClickListener);

                // 进入新排就是一排的结束
                if (isLastInRow) {
                    // When the closing row already has 7 cells, the delete button gets a row of
                    // its own. With 27 emoji, for example, the second page holds a row of 7 emoji
                    // and then a row with only delete.
                    page.addView(row, rowParams);
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setWeightSum(row_capacity);
                    row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    row.addView(delete_iv, cellParams);
                    page.addView(row, rowParams);
                } else {
                    row.addView(delete_iv, cellParams);
                    page.addView(row, rowParams);
                }

                // A page is attached only once it is complete, so the scroller receives one child
                // per 20 emoji, rounded up.
                mEmojScroller.addView(page, flipperParams);
            }
            mEmojScroller.scrollToScreen(mSelectedEmojPage);
        }
        // 初始化Indicator
        if (mEmojControl == null) {
            mEmojControl = findViewById(R.id.scrollerControl);
            // Keeps mSelectedEmojPage in step with whichever page the indicator reports.
            mEmojControl.setScrollToScreenCallback(pageIndex -> mSelectedEmojPage = pageIndex);
        }

        mEmojControl.bindScrollViewGroup(mEmojScroller);
    }

    /**
     * Each run sends one backspace and re-posts itself after 50 ms, so deletion continues until
     * removeCallbacks or removeCallbacksAndMessages stops it.
     */
    private final Runnable deleteSmilyRunnable = new Runnable() {
        @Override
        public void run() {
            getInputViewContext().dispatchEditTextKeyEvent();
            mEventHandler.postDelayed(deleteSmilyRunnable, 50);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing every queued message stops a repeating delete whose finger-up never arrived
        // once the view leaves the window.
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initView() {
        // Inflates into this view and starts hidden. The emoji grid is built later, on first
        // display.
        inflate(getContext(), R.layout.view_input_emoji, this);
        setVisibility(GONE);
    }

    @Override
    public void displayView(boolean isShow) {
        if (isShow) {
            setVisibility(VISIBLE);
            // The flag limits the grid build to a single run, even though displayView runs on
            // every show.
            if (!mHasInitEmojiPanel) {
                mHasInitEmojiPanel = true;
                initEmoji();
            }
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "chat_emoji");
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // ignore
    }

    /**
     * The class itself is the key the host uses to identify this panel, as setCurrentView takes a
     * Class.
     */
    @Override
    public Class<?> getViewKey() {
        return InputEmojiView.class;
    }
}
