/*
 * Gives every screen a shared base, and subclasses must supply onRefresh. During onCreate it reads
 * the slide-menu flag from the intent, makes the back button listener and tells ActivityHelper;
 * pause and destroy notify it too. Between onResume and onPause it keeps a local broadcast
 * receiver registered for the actions a subclass returns from getLocalReceiveActions, and passes
 * each received action to onReceiveLocalAction. It owns a single reused toast and a lazily built
 * loading dialog. It also reports page timings to PerformanceTracker under the name set by
 * createPage.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.ActivityHelper;
import com.alibaba.icbu.app.seller.activity.rfq.RFQOpenMarketActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.ui.ContentContainerWithSlidingMenu;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.util.BackButtonOnClickListener;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends ActivityParentSecondary implements PerformanceTrackable{

    /**
     * Intent extra key read in onCreate; when the extra is absent, disableSlideMenu stays false.
     */
    public static final String TAG_DISABLE_SLIDE_MENU = "_tag_disable_slide_menu";  //是否禁用侧滑标记

    /**
     * Created once on first registration, then registered and unregistered again on each resume
     * and pause.
     */
    protected BroadcastReceiver receiver = null;
    protected boolean needToolBar = true;

    /** The client of the screen's requests; a screen that sends any makes it in onCreate. */
    protected RemoteApiClient remoteApiClient;

    /** The dialog shown while a request of the screen runs. */
    protected ProgressDialog progressDialog;

    /**
     * Empty until createPage sets it; while empty, every performance hook below does nothing.
     */
    public String mPageName = "";

    /**
     * Label resources of the sliding menu in display order; wrapContentViewBySlidingMenu turns
     * them into strings.
     */
    private int[] slidingMenuLabelIds = { R.string.enquiry, R.string.rfq, R.string.atm_name, R.string.message };
    public BackButtonOnClickListener backBtnListener;
    /**
     * Built lazily by showDialogWorking and set back to null on dismiss, so the next show builds a
     * fresh dialog.
     */
    private Dialog mDialog;

    /**
     * 是否禁用侧滑
     */
    public boolean disableSlideMenu;
    /**
     * A single toast, so a new message replaces the shown text instead of stacking another toast.
     */
    private Toast mToast;

    /**
     * Matches the clicked row by its title text, case-insensitively, against the localized labels;
     * only the RFQ and ATM rows do anything here.
     */
    private AdapterView.OnItemClickListener slidingMenuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            String label = titleTv.getText().toString();

            if (label.equalsIgnoreCase(getString(R.string.rfq))) {
                // Skipped when this screen already is the RFQ screen, so no second copy is opened.
                if (!(getContext() instanceof RFQOpenMarketActivity)) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "navigation go to rfq page", null);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RFQOpenMarketActivity.class);
                    // An RFQ screen already in the task is brought forward by clearing the screens
                    // above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else if (label.equalsIgnoreCase(getString(R.string.atm_name))) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "navigation go to atm page", null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Guards reading the extra when the activity was started without an intent.
        if (getIntent() != null) {
            disableSlideMenu = getIntent().getBooleanExtra(TAG_DISABLE_SLIDE_MENU, false);
        }

        backBtnListener = new BackButtonOnClickListener(this);
        ActivityHelper.onActivityCreate(this);
    }

    private ContentContainerWithSlidingMenu wrapContentViewBySlidingMenu(View activityView) {
        // Wraps the screen's own view in a container that adds the sliding menu, labelled from
        // slidingMenuLabelIds in the same order.
        ContentContainerWithSlidingMenu flContainer = new ContentContainerWithSlidingMenu(this, activityView);
        String[] slidingMenuLabels = new String[slidingMenuLabelIds.length];
        for(int i = 0; i < slidingMenuLabelIds.length; i++) {
            slidingMenuLabels[i] = getString(slidingMenuLabelIds[i]);
        }
        flContainer.setSlidingMenu(slidingMenuLabels, slidingMenuListener);
        return flContainer;
    }

    /**
     * 设置tracker
     * @param pageName
     */
    public void createPage(String pageName) {
        // Sets the field before the page info so that the tracked page name and the performance
        // page name match.
        mPageName = pageName;
        getPageInfo().setPageName(mPageName);
    }

	@Override
	public void onResume() {
        super.onResume();
		// Registered on resume and removed on pause, so local broadcasts reach a screen only while
		// it is in the foreground.
		registerLocalReceiver();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterLocalReceiver();
        ActivityHelper.onActivityPause(this);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still running answer no screen that is gone.
        if (remoteApiClient != null) {
            remoteApiClient.cancel();
        }
        ActivityHelper.onActivityDestory(this);
    }

    /**
	 * 注册广播，可以接收订阅事件
	 */
	public void registerLocalReceiver() {
		String[] actions = getLocalReceiveActions();
        
		// With no actions no receiver is made or registered, and unregisterLocalReceiver then
		// finds receiver null and does nothing.
		if (actions == null || actions.length == 0) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String a : actions) {
		    // Blank entries are skipped; if all of them are blank, the receiver is still
		    // registered with an empty filter and matches nothing.
		    if(StringUtil.isNotBlank(a)) {
		        filter.addAction(a);
		    }
		}
		
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
                    // Inside the anonymous receiver, getClass() names the receiver's class, not
                    // the activity's.
                    Logger.v(getClass().getName(), "onReceive");
					String action = intent.getAction();
					onReceiveLocalAction(action);
				}
			};
		}
		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	/**
	 * 取消注册广播
	 */
	public void unregisterLocalReceiver() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
	}

	/**
	 * 子类 override 提供订阅类型数据
	 * @return
	 */
	protected String[] getLocalReceiveActions() {
		// The default null means no receiver is registered; subclasses return the actions they
		// want.
		return null;
	}
	
	/**
	 * 接收到 aciton 广播，子类操作
	 * @param action
	 */
	protected void onReceiveLocalAction(String action) {
	}
	
	/**
	 * 子类重载刷新
	 */
	public abstract void onRefresh();
	
	/**
	 * Returns the activity itself, so anonymous listeners such as slidingMenuListener can reach it
	 * as a Context.
	 */
	public Context getContext() {
		return this;
	}

    /**
     * Lets go of the drawables of view and of every view below it, so that a closing screen
     * keeps no bitmap alive: backgrounds lose their callback and child views are removed.
     */
    protected void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are cleared depth-first before their parent empties its child list. AdapterView
        // is left intact because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }


    
    @Override
    public void finish() {
        // A second finish() while already finishing is ignored.
        if(!this.isFinishing()) {
        	super.finish();
        }
    }

    public void finish(int depth) {
        ActivityStackManager.getInstance().popupActivity(depth);
    }

    public boolean isNeedToolBar() {
        return needToolBar;
    }
    
    public void setNeedToolBar(boolean needToolBar) {
        this.needToolBar = needToolBar;
    }
    
    /**
     * 隐藏错误提示，需要时由子类重写
     */
    public void hideErrorTipView() {

    }
    
    @Override
    public void showToastMessage(String toastMessage, int toastTipDuration){
        // Made once with the first message; later calls only change its text and duration.
        if(mToast == null) {
            mToast = Toast.makeText(this, toastMessage, toastTipDuration);
        }
        mToast.setText(toastMessage);
        mToast.setDuration(toastTipDuration);
        mToast.show();
    }

    @Override
    public void showToastMessage(int toastMessageResId, int toastTipDuration){
        this.showToastMessage(getString(toastMessageResId), toastTipDuration);
    }

    @Override
    public void showDialogWorking(String labelText){
        showDialogWorking(labelText, false);
    }

    @Override
    public void showDialogWorking(String labelText, boolean disableBackKey){
        // Settings are applied only when the dialog is built; a call with a different
        // disableBackKey while a dialog exists keeps the old setting.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            // The spinner takes the seller style colour in seller-app style and orange otherwise.
            if (HermesConstants.isSellerAppStyle()) {
                ((ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading)).getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.color_standard_B2_8), PorterDuff.Mode.SRC_IN);
            } else {
                ((ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading)).getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
            }
            mDialog.setCanceledOnTouchOutside(disableBackKey);
            // Cancelling the dialog hands over to onDialogLoadingCancel, which subclasses may
            // override.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dlgInf) {
                    onDialogLoadingCancel();
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the dialog's default handling, so back
                    // still cancels it.
                    return false;
                }
            });
        }
        // Not shown while the activity is finishing, so no dialog window is opened over a closing
        // screen.
        if (!isFinishing()) {
            mDialog.show();
        }
    }
    
    @Override
    public void showDialogLoading(){
        showDialogWorking(null);
    }

    @Override
    public void showDialogLoading(boolean disableBackKey){
        showDialogWorking(null, disableBackKey);
    }

    @Override
    public void dismissDialogLoading(){
        // While finishing, the dismiss is skipped and mDialog keeps its reference.
        if (!isFinishing()) {
            dismissDialog();
        }
    }
    
    private void dismissDialog(){
        // Any exception from dismiss is swallowed, and finally clears mDialog either way, so the
        // next show builds anew.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialog = null;
        }
    }

    @Override
    public boolean isDialogLoadingShowing(){
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }
    
    /**
     * Loading Dialog取消时调用，子类做对应处理
     */
    @Override
    public void onDialogLoadingCancel(){
    }
    
    public static interface OnKeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

    @Override
    public String getPerformancePageName() {
        return mPageName;
    }

    @Override
    public void onNextPageStart(String pageName) {
        // Marks the start of the named next page, not of this one.
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }

    @Override
    public void onPageReady() {
        // Like each hook below, it reports nothing until createPage has given the page a name.
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }
    
    @Override
    public void onPageLoadFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetStart() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheStart() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }
}
