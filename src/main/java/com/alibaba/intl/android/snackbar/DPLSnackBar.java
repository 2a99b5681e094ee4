/*
 * Shows a custom snackbar: this FrameLayout wraps an inflated container (a content frame plus a
 * close button) and displays itself in a BasePopupWindow anchored to the bottom of the activity's
 * content view. build must run before show, because show and the dismiss methods do nothing until
 * build has stored a live activity. Both auto-dismiss and manual dismiss run through one
 * main-looper handler. A dismiss releases the popup, and the next show creates a new one.
 */
package com.alibaba.intl.android.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.WeakHandler;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

import java.lang.ref.WeakReference;

/**
 * The bar is both the popup's content view and the click listener of its own close button.
 */
public class DPLSnackBar extends FrameLayout implements View.OnClickListener{

    private final String TAG = "DPLSnackBar";

    /**
     * Converted to pixels once per instance, giving 16dp bottom padding and 20dp side padding.
     */
    private int DP16 = ScreenUtils.dp2px(16);
    private int DP20 = ScreenUtils.dp2px(20);
    private int DEFAULT_PADDING_VERTICAL = DP16;
    private int DEFAULT_PADDING_HORIZONTAL = DP20;

    //  毫秒
    private static final int DEFAULT_DURATION_MILLIS = 3000;
    private static final int ANIMATION_DURATION = 300;

    private int xOffset = 0;
    /**
     * With Gravity.BOTTOM this is the distance from the bottom edge, so by default the bar sits
     * 20dp above it.
     */
    private int yOffset = DEFAULT_PADDING_HORIZONTAL;

    /**
     * Held weakly so a visible or pending snackbar does not keep the activity alive; it stays null
     * until build is called.
     */
    private WeakReference<Activity> activityWeakReference = null;
    private BasePopupWindow mPopupWindow;
    private View mBarContainerView = null;
    private FrameLayout mBarContainerFrame = null;
    private View mBarContentView = null;
    private View mCloseButton = null;
    private Context mContext;
    /**
     * Shared by auto-dismiss timers and dismissSnackBar, so clearing its queue cancels any
     * scheduled dismiss.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    private final boolean autoDismiss = true;


    public DPLSnackBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DPLSnackBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DPLSnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DPLSnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private Activity getActivity(){
        if(null == activityWeakReference || null == activityWeakReference.get()){
            return null;
        }

        return activityWeakReference.get();
    }

    /**
     * The transparent background leaves only the inflated container visible. Because the window is
     * not focusable, the activity keeps key input. This runs again from show whenever a dismiss
     * has set the field to null.
     */
    private void initPopupWindow(){
        mPopupWindow = new BasePopupWindow(mContext);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setContentView(this);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.DPLSnackBar);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
    }

    /**
     * True before build, after the activity is collected, or while it is finishing; show and both
     * dismiss paths return early in these cases.
     */
    private boolean isFinish(){
        if(activityWeakReference == null || activityWeakReference.get() == null || activityWeakReference.get().isFinishing()){
            return true;
        }
        return false;
    }

    /**
     * Only the stored value changes; a popup already on screen does not move until the next show.
     */
    public void setXOffset(int x){
        if (x == xOffset) {
            return;
        }
        xOffset = x;
    }

    public void setYOffset(int y){
        if (y == yOffset) return;
        yOffset = y;
    }

    public void build(Activity activity){
        build(activity,null);
    }

    public void build(Activity activity, boolean showCloseButton){
        build(activity,null, showCloseButton);
    }

    public void build(Activity activity,View contentView){
        build(activity, contentView,true);
    }

    /**
     * With a null contentView, the frame keeps whatever it held before. Otherwise the view is
     * detached from any current parent, because a view can have only one parent and addView would
     * throw.
     */
    public void build(Activity activity, View contentView, boolean showCloseButton){
        activityWeakReference = new WeakReference<>(activity);
        if(showCloseButton){
            mCloseButton.setVisibility(VISIBLE);
        }else{
            mCloseButton.setVisibility(GONE);
        }
        if(null == contentView){
            return;
        }
        mBarContentView = contentView;
        if(null != mBarContainerFrame){
            mBarContainerFrame.removeAllViews();
        }
        if(mBarContentView.getParent()!=null && mBarContentView.getParent() instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) mBarContentView.getParent();
            viewGroup.removeView(mBarContentView);
        }

        mBarContainerFrame.addView(mBarContentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Side padding is 20dp, bottom padding is 16dp and top padding is zero. Turning off clipping
     * lets the container draw into that padding.
     */
    public void initView(Context context){
        mContext = context;

        mBarContainerView =  LayoutInflater.from(context).inflate(R.layout.snackbar_dpl8_container,null);
        mBarContainerFrame = mBarContainerView.findViewById(R.id.fl_content);
        mCloseButton = mBarContainerView.findViewById(R.id.iv_close_snackbar);
        mCloseButton.setOnClickListener(this);
        setPadding(DEFAULT_PADDING_HORIZONTAL,0, DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_VERTICAL);
        setClipToPadding(false);
        addView(mBarContainerView);
        initPopupWindow();

    }

    /**
     * Pending auto-dismiss timers are removed first so none fires after this dismissal; the actual
     * dismiss is then posted to the main looper.
     */
    public void dismissSnackBar(){
        mHandler.removeCallbacksAndMessages(null);
        if(isFinish()){
            return;
        }
        if(null == mPopupWindow){
            return;
        }
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                mPopupWindow.dismiss();
                mPopupWindow.getContentView().setOnClickListener(null);
                mPopupWindow = null;
            }
        });

    }

    public void show(){
        show(true);
    }

    /**
     * The offsets persist in the fields, so later calls to show() reuse them.
     */
    public void show(int x,int y){
        setXOffset(x);
        setYOffset(y);
        show(true);
    }

    public void show(int x,int y,boolean autoDismiss){
        setXOffset(x);
        setYOffset(y);
        show(autoDismiss);
    }

    /**
     * Returns silently if build was never called or the activity is finishing. Passing autoDismiss
     * true schedules a 3000 ms dismiss.
     */
    public void show(boolean autoDismiss){
        if(isFinish()){
            return ;
        }
        int height = ScreenUtils.getScreenHeight();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);



        View view = activityWeakReference.get().getWindow().getDecorView().findViewById(android.R.id.content);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int parentHeight = view.getHeight();
        int paddingBottom = view.getPaddingBottom();

        if(null == mPopupWindow){
            initPopupWindow();
        }
        // Example: with x=0 and y=20dp, the popup's bottom sits 20dp above the window bottom, and
        // the 16dp bottom padding puts the visible container 36dp up.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, xOffset, yOffset);
        if(autoDismiss){
            postDismissSnackBar();
        }
    }

    public void postDismissSnackBar(){
        postDismissSnackBar(DEFAULT_DURATION_MILLIS);
    }
    
    /**
     * Each call queues its own timer, so repeated shows can leave several pending until one fires
     * or dismissSnackBar clears them.
     */
    public void postDismissSnackBar(int timeMillis){
        if(isFinish()){
            return;
        }
        if(null == mPopupWindow){
            return;
        }
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                // an earlier pending dismiss may already have released the window
                if(null == mPopupWindow){
                    return;
                }
                mPopupWindow.dismiss();
                mPopupWindow.getContentView().setOnClickListener(null);
                mPopupWindow = null;
            }

        }, timeMillis);
    }


    /**
     * This listener is registered only on the close button, and the id check limits it to that
     * button.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close_snackbar){
            dismissSnackBar();
        }
    }
}
