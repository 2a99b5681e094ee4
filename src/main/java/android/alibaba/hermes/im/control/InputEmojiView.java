/*
 * Provides the emoji picker panel of the chat input, building its grid lazily the first time it is
 * shown. Emoji are laid out in pages of 20 plus a delete key, giving three rows of seven cells per
 * page in a horizontal scroller with a page indicator. Tapping an emoji appends its span to the
 * input. Pressing the delete key sends one delete immediately, and a long press repeats it every
 * 50 ms until the finger lifts, the gesture is cancelled or the view leaves the window.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.hermes.im.view.PageControlView;
import com.alibaba.hermes.im.view.ViewScroller;
import android.alibaba.openatm.util.SmilyUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

public class InputEmojiView extends IInputPluginView {

    /**
     * Updated by the page indicator callback and scrolled to once the grid is built.
     */
    private int mSelectedEmojPage;
    private SmilyUtils mSmilyUtils;
    private ViewScroller mEmojScroller;
    private PageControlView mEmojControl;
    /**
     * Runs the repeating delete; every pending callback is cleared on detach.
     */
    private Handler mEventHandler = new Handler();

    public InputEmojiView(Context context, OnChildInputViewAction childInputViewAction) {
        super(context, childInputViewAction);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.view_input_emoji, this);
        setVisibility(GONE);
    }

    private void initEmoji() {
        // The grid is built only once; later calls reuse it and only rebind the indicator.
        if ( null == mEmojScroller ) {
            mEmojScroller = (ViewScroller)findViewById(R.id.emoj_scroller) ;
            String[] shortCuts = mSmilyUtils.getShortCuts() ;
            int shortCutLen = shortCuts.length ;

            LinearLayout.LayoutParams emojAreaLyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            LinearLayout.LayoutParams pageLyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout emotAreaLy = null ;
            LinearLayout emotPageLy = null ;

            ImageView emotionImgView ;
            int pageCount = 0 ;
            int scrollMargin = DensityUtil.dip2px(getContext(), 10);

            OnClickListener itemImgClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id equals the emoji's index (set below), so it maps back to the
                    // shortcut string.
                    appendEmojiToInput(shortCuts[v.getId()]);
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Emojiclick");
                }
            } ;


            OnTouchListener itemImgTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ( null != event ) {
                        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                            // A touch-down deletes at once, and up or cancel stops any repeat.
                            // Returning false keeps long-click detection working.
                            getInputViewContext().dispatchEditTextKeyEvent() ;
                        } else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
                            mEventHandler.removeCallbacks(deleteSmilyRunnable);
                        }
                    }
                    return false ;
                }
            } ;

            OnLongClickListener itemImgLongClickListener = new OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    // Starts the repeat loop; the runnable reposts itself until the touch listener
                    // removes it.
                    mEventHandler.post(deleteSmilyRunnable);
                    return false ;
                }
            } ;

            for ( int iter = 0; iter < shortCutLen; ++iter ) {

                // Every 20 emoji begins a new vertical page of three weighted rows.
                if ( iter % 20 == 0 ) {
                    emotAreaLy = new LinearLayout(getContext()) ;
                    emotAreaLy.setOrientation(LinearLayout.VERTICAL);
                    emotAreaLy.setWeightSum(3);
                }

                // Each page is attached on its last emoji, before its final row is filled.
                // pageCount rises here, and the row check below relies on that: at iter 19, 19 + 1
                // + 1 = 21 closes the third row of page one.
                if ( iter + 1 == shortCutLen || (iter + 1) % 20 == 0 ) {
                    mEmojScroller.addView(emotAreaLy, pageLyParams);
                    pageCount ++ ;
                }

                // Rows are offset by the number of earlier pages because each earlier page's delete
                // key takes a cell. For example, iter 20 with one earlier page gives (20+1)%7 == 0,
                // so page two starts a fresh row.
                if ( (iter + iter / 20) % 7 == 0 ) {
                    emotPageLy = new LinearLayout(getContext()) ;
                    emotPageLy.setOrientation(LinearLayout.HORIZONTAL);
                    emotPageLy.setWeightSum(7);
                    emotPageLy.setGravity(Gravity.CENTER);
                }

                // Each row is attached at its last cell. On page one, iter 6 and iter 13 close
                // rows; on page two, iter 26 gives 26 + 1 + 1 = 28, closing the row of iter 20–26.
                // The final emoji always closes its row.
                if ( (iter +1 + pageCount) % 7 == 0 || iter + 1 == shortCutLen ) {
                    emotAreaLy.addView(emotPageLy, linearLayoutParams);
                }

                emotionImgView = new ImageView(getContext()) ;
                emotionImgView.setId(iter);
                emotionImgView.setPadding(scrollMargin, scrollMargin, scrollMargin, scrollMargin);
                emotionImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                emotionImgView.setOnClickListener(itemImgClickListener) ;

                Bitmap bitmap = mSmilyUtils.getSmilyByIndex(iter);

                // A missing bitmap leaves an empty but still clickable cell.
                if ( null != bitmap ) {
                    emotionImgView.setImageBitmap(bitmap);
                }

                emotPageLy.addView(emotionImgView, emojAreaLyParams);

                // The delete key is the extra cell after each page's 20th emoji and after the last
                // emoji, making 21 = 3 × 7 cells on full pages.
                if ( iter + 1 == shortCutLen || (iter + 1) % 20 == 0) {
                    emotionImgView = new ImageView(getContext()) ;
                    emotionImgView.setPadding(scrollMargin, scrollMargin, scrollMargin, scrollMargin);
                    emotionImgView.setImageResource(R.drawable.atm_smily_delete_bg);
                    emotionImgView.setOnTouchListener(itemImgTouchListener);
                    emotionImgView.setOnLongClickListener(itemImgLongClickListener);
                    emotPageLy.addView(emotionImgView, emojAreaLyParams);
                }
            }

            mEmojScroller.scrollToScreen(mSelectedEmojPage);
        }

        if ( null == mEmojControl ) {
            mEmojControl = (PageControlView) findViewById(R.id.scrollerControl);
            mEmojControl.setScrollToScreenCallback(new ViewScroller.ScrollToScreenCallback() {

                @Override
                public void callback(int screenPosition) {
                    mSelectedEmojPage = screenPosition ;
                }
            });
        }

        // Runs on every call, but the call below in displayView happens only once.
        mEmojControl.bindScrollViewGroup(mEmojScroller);
    }

    private Runnable deleteSmilyRunnable = new Runnable() {
        @Override
        public void run() {
            getInputViewContext().dispatchEditTextKeyEvent() ;
            // Repeats a delete every 50 ms until removeCallbacks runs on touch up, cancel or
            // detach.
            mEventHandler.postDelayed(deleteSmilyRunnable, 50) ;
        }
    };

    @Override
    public void displayView(boolean isDisplay) {
        if (isDisplay) {
            setVisibility(VISIBLE);
            if ( null == mSmilyUtils ) {
                // SmilyUtils must be set before initEmoji, which reads the shortcuts and bitmaps
                // from it, so the grid is built only on the first display.
                mSmilyUtils = SmilyUtils.getInstance(getContext());

                initEmoji() ;
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void appendEmojiToInput(String emoji) {
        // Before the first display mSmilyUtils is null, so taps are ignored until then.
        if ( null == mSmilyUtils || null == emoji ) {
            return;
        }

        CharSequence charSequence = EmojiTextView.getSmilySpan(getContext(), emoji);
        getInputViewContext().appendTextToInputText(charSequence);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mEventHandler != null) {
            // Clears any pending repeat delete so it stops firing once the view is off screen.
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void notifyDataChanged() {

    }

}
