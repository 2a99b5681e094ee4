/*
 * Shows a short text message in a popup window placed at the top end of the anchor view's window,
 * and closes it on tap, on an optional timer, or on request. A Builder collects the context,
 * anchor, root view group and message, and build hands them to the private constructor, which
 * copies them once. Each show call inflates a fresh popup and stores it in mPopup, so dismiss
 * closes only the most recently shown one. The click listener and the delayed task each keep their
 * own popup reference.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

public class Tooltip {

    private Context mContext;
    private View mAnchorView;
    private ViewGroup mRootViewGroup;
    private String mMessage;
    /**
     * Null until show is first called and replaced by each later call; dismissPopup tolerates the
     * null case.
     */
    private PopupWindow mPopup;

    private Tooltip(Builder builder) {
        this.mContext = builder.mContext;
        this.mAnchorView = builder.mAnchorView;
        this.mRootViewGroup = builder.mRootViewGroup;
        this.mMessage = builder.mMessage;
    }

    /**
     * show tips
     */
    public void show(){
        // With no timer, the popup stays until it is tapped, touched outside, or closed with
        // dismiss.
        show(false,0L);
    }

    public void show(boolean isDelay,long timeInMillis){
        // Because attachToRoot is false, the root view group only supplies layout parameters for
        // the inflated view and is not attached to it.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_tooltip,mRootViewGroup,false);
        TextView textView = popupView.findViewById(R.id.tip_tv);
        textView.setText(mMessage);

        mPopup = new BasePopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Kept in a final local so the listeners below close this popup even after a later show
        // call replaces mPopup.
        final PopupWindow popup = mPopup;
        mPopup.setContentView(popupView);
        // An empty ColorDrawable gives the popup a transparent background, which goes together
        // with outside-touch dismissal.
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        int offset = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s16);
        // The anchor supplies the window, not a position: the popup sits at that window's top end
        // corner, pushed down by the standard s16 dimension.
        mPopup.showAtLocation(mAnchorView, Gravity.END|Gravity.TOP,0,offset);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });

        // timeInMillis is only read when isDelay is true; the runnable is posted through the
        // anchor view, so it runs on that view's UI thread after the delay.
        if(isDelay){
            mAnchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopup(popup);
                }
            },timeInMillis);
        }
    }

    /**
     * dismiss tips
     */
    public void dismiss(){
        dismissPopup(mPopup);
    }

    /**
     * Static and given the popup explicitly, so callers can close one particular instance; null or
     * already hidden popups are ignored, and any exception is logged instead of rethrown.
     */
    private static void dismissPopup(PopupWindow popup){
        try {
            if(popup!=null && popup.isShowing()){
                popup.dismiss();
            }
        }catch (Exception e){
            Log.e("Tooltip","Exception:"+e);
        }
    }

    /**
     * build checks nothing, but show dereferences the context and the anchor, so both must be set
     * before it is called.
     */
    public static class Builder{
        private Context mContext;
        private View mAnchorView;
        private ViewGroup mRootViewGroup;
        private String mMessage;

        public Builder(Context context){
            this.mContext = context;
        }

        public Builder setAnchorView(View view){
            this.mAnchorView = view;
            return this;
        }

        public Builder setRootView(ViewGroup viewGroup){
            this.mRootViewGroup = viewGroup;
            return this;
        }

        public Builder setMessage(String message){
            this.mMessage = message;
            return this;
        }

        public Tooltip build(){
            return new Tooltip(this);
        }
    }
}
