/*
 * A grid of emoticons that handles its own touches: a tap sends the tapped emoticon to the
 * callback, and a 500 ms hold opens a preview that follows the finger across cells until it lifts.
 * ACTION_DOWN posts a delayed runnable that sets the long-press flag, and moves then update the
 * preview. ACTION_UP sends only when no long press happened, and reset() then clears the state and
 * closes the preview.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

public class EmoticonRecyclerView extends RecyclerView {

    /**
     * Cell index under the finger, read by the long-press runnable when it fires.
     */
    private int mCurIndex = 0;

    /**
     * Index last previewed, or -1 when nothing is, so the same cell is not shown twice in a row.
     */
    private int mLastIndex = -1;

    private  Runnable  mLongPressRunnable;

    private EmoticonPreViewPopView  mEmoticonPreViewPopView;

    private ChatEmoticonGridAdapter  mAdapter;

    private static final int LONG_CLICK_TIME = 500;
    private boolean isLongClick;
    private Callback mCallback;

    static {
        ReportUtil.by(1100898820);
    }

    public interface Callback{

        void onEmoticonClick( WWEmoticon emoticon);
    }

    public EmoticonRecyclerView(Context context) {
        super(context);
    }

    public EmoticonRecyclerView(Context context, Callback callback) {

        super(context);
        mCallback = callback;
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongClick = true;
                checkShowEmoticonPreview(mCurIndex);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Every event is consumed, and the superclass's touch handling is never called.
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                mCurIndex = getIndex(e.getX(),e.getY());
                postDelayed(mLongPressRunnable,LONG_CLICK_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                mCurIndex = getIndex(e.getX(),e.getY());
                checkShowEmoticonPreview(mCurIndex);
                break;
            case MotionEvent.ACTION_UP:
                checkSendEmoticon(getIndex(e.getX(),e.getY()));
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;

        }

        return true;
    }

    private int  getColumnCount(){

        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null && (layoutManager instanceof  GridLayoutManager)){
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }else{
            return -1;
        }

    }

    /**
     * Treats cells as squares whose side is the width divided by the span count. Example: width
     * 700 and 7 spans give 100 px cells, so a touch at (250, 130) is row 1, column 2, index 9.
     * Without a GridLayoutManager the index is -1.
     */
    private int  getIndex(float x ,float y){

        int column = getColumnCount();
        if(column <= 0){
            return -1;
        }

        Float cellWidth =(float) getWidth() / column ;
        int row = (int)  (y / cellWidth);
        int column2 = (int) (x / cellWidth);
        return row * column + column2;

    }

    private void checkAdapter(){

        if(mAdapter == null){
            Adapter adapter =  getAdapter();
            if(adapter != null && (adapter instanceof ChatEmoticonGridAdapter)){
                mAdapter = (ChatEmoticonGridAdapter) adapter;
            }

        }

    }

    private void checkShowEmoticonPreview(int location){

        if(location < 0 || !isLongClick){
            return;
        }


        checkAdapter();

        if(mAdapter == null){
            return;
        }

        WWEmoticon emoticon =  mAdapter.getItem(location);
        if(emoticon == null){
            return ;
        }
        if(location == mLastIndex){//显示同一个就返回
            return;
        }
        // Keeps parents from taking the rest of the gesture once a preview is shown.
        requestDisallowInterceptTouchEvent(true);
        mLastIndex = location;


        if(mEmoticonPreViewPopView == null){
            mEmoticonPreViewPopView = new EmoticonPreViewPopView();
        }

        mEmoticonPreViewPopView.dismiss();
        // The anchor is the child view at that index; show() does nothing if it is null.
        mEmoticonPreViewPopView.show(emoticon.getGifUrl(),emoticon.getDynamicPath(),getChildAt(location));
    }


    private  void checkSendEmoticon(int postion){


        // A long press only previews, so lifting after one sends nothing.
        if(postion < 0 || isLongClick){
            return ;
        }

        checkAdapter();
        if(mAdapter == null){
            return;
        }

        WWEmoticon emoticon =  mAdapter.getItem(postion);

        mCallback.onEmoticonClick(emoticon);

    }


    private void reset(){


        isLongClick = false;
        mCurIndex = 0;
        mLastIndex = -1;
        requestDisallowInterceptTouchEvent(false);
        // Removing the runnable stops a short tap from turning into a preview after the finger is
        // already up.
        removeCallbacks(mLongPressRunnable);
        dismissEmoticonPreview();

    }



    private void dismissEmoticonPreview(){

        if (mEmoticonPreViewPopView != null) {
            mEmoticonPreViewPopView.dismiss();
        }
    }

}
