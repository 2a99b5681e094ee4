/*
 * Watches a root view's global layouts to tell when the soft keyboard opens or closes: a register
 * method attaches this as the layout listener and converts the 100 dp threshold through
 * DensityUtil.dip2px, and each layout compares the visible frame's bottom with the one seen at the
 * first layout. The listener is told only when visibility flips, and unRegister detaches the
 * listener and drops the view.
 */
package android.alibaba.support.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 键盘状态检测工具类
 *
 */
public class KeyboardStatusDetector implements ViewTreeObserver.OnGlobalLayoutListener {  
    
    // 键盘弹出的最小高度（dp）
    private static final int SOFT_KEY_BOARD_MIN_HEIGHT_DP = 100;

	/**
	 * Holds the value from DensityUtil.dip2px once a register method has run; before that the raw
	 * 100 is compared with heightDiff.
	 */
	private int SOFT_KEY_BOARD_MIN_HEIGHT = 100; // 键盘弹出的最小高度
    
    private int mKeyboardHeight = 0;
    /**
     * Captured once at the first layout and then kept as the no-keyboard baseline; registering
     * another view does not reset it.
     */
    private Rect mInitRect = new Rect();
    boolean mKeyboardVisible = false;

    @Override
    public void onGlobalLayout() {
    	if (mView == null)
			return;
        //rect表示当前可用区域   
        if(mInitRect.isEmpty()){
        	mView.getWindowVisibleDisplayFrame(mInitRect);
        }
        Rect rect = new Rect();  
        mView.getWindowVisibleDisplayFrame(rect);  
        //计算屏幕高度差  
        int heightDiff = mInitRect.bottom - rect.bottom;  
        
        // Only ever grows, so the reported height is the largest difference seen, not necessarily
        // the current one.
        if (mKeyboardHeight < heightDiff) {  
        	mKeyboardHeight = heightDiff;  
        }
        LogUtil.d(KeyboardStatusDetector.class, "Rect=" + rect + " heightDiff=" + heightDiff
        		+ " mKeyboardHeight=" + mKeyboardHeight);
        // Both branches report only a change of state, so repeated layouts with the keyboard open
        // notify nothing.
        if (heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT) {  
            if (!mKeyboardVisible) {  
                mKeyboardVisible = true;  
                if (mVisibilityListener != null) {
                	mVisibilityListener.onVisibilityChanged(true, mKeyboardHeight);
                }
            }  
        } else {  
            if (mKeyboardVisible) {  
                mKeyboardVisible = false;  
                if (mVisibilityListener != null) {
                	mVisibilityListener.onVisibilityChanged(false, mKeyboardHeight);
                }
            }
        }  
    }

    public void registerActivity(Activity a){
    	View rootView = a.getWindow().getDecorView().findViewById(android.R.id.content);
		registerView(rootView);
		SOFT_KEY_BOARD_MIN_HEIGHT = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), SOFT_KEY_BOARD_MIN_HEIGHT_DP);
    }

    public void registerFragment(Fragment f){
		if(f == null)
			return;

		registerView(f.getView());
        SOFT_KEY_BOARD_MIN_HEIGHT = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), SOFT_KEY_BOARD_MIN_HEIGHT_DP);
    }
	
	public void registerView(View rootView){
		if(rootView == null)
		return;
		
		mView = rootView;
		mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		SOFT_KEY_BOARD_MIN_HEIGHT = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), SOFT_KEY_BOARD_MIN_HEIGHT_DP);
	}

    public void unRegister(){
    	if (this.mView != null) {
    		mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    		mView = null;
    	}
    }

    public boolean isKeyboardVisible() {
    	return mKeyboardVisible;
    }
    
    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
    	mVisibilityListener = listener;
    }

    public interface KeyboardVisibilityListener {
        public void onVisibilityChanged(boolean visible, int keyboardHeight);
    }
    
    private KeyboardVisibilityListener mVisibilityListener;
    
    private View mView = null;
    
}
