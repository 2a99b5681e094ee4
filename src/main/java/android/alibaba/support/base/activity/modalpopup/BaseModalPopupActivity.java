/*
 * Hosts one fragment from a subclass inside a transparent, full-screen activity, with the content
 * panel sliding up from the bottom over a backdrop whose colour fades in. onCreate first reads the
 * popup options from the intent (height type, custom height, swipe-close flag) and measures the
 * real display height. It then calls the parent onCreate, attaches the fragment, sizes the window,
 * backdrop and panel, wires swipe-to-close and starts the slide-in. finish is overridden to play a
 * slide-out, and the real finish runs only when that animation ends or a swipe closes the page.
 * mViewGroup, mContentView, mToolbar and mPageTrackInfo are inherited from the parent activity.
 */
package android.alibaba.support.base.activity.modalpopup;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.modalpopup.ModalPopupUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.swipeclose.SwipeCloseLayout;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ModalPopupActivity should be subClass of BaseModalPopupActivity
 */
public abstract class BaseModalPopupActivity extends ParentSecondaryActivity {

    private final String TAG = "ModalPopupActivity";

    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    protected boolean isDisplayAppbar = false;
    private HashMap<String, String> mParams;
    /**
     * Filled by getRealDeviceHeight before the parent onCreate runs, and stays 0 until then. Both
     * the window and backdrop heights and every percentage in computeDialogHeight are based on it.
     */
    private int realDeviceHeight = 0;//屏幕的真实高度
    /**
     * Read from the "popupHeightType" parameter; computeDialogHeight knows "1" to "4", and null or
     * empty falls back to mDialogHeightPercent.
     */
    private String popupHeightType;//popup高度参数类型
    /**
     * Pixel height parsed from the "height" parameter and used only when the height type is "4"; a
     * non-numeric value makes Integer.parseInt throw a NumberFormatException during onCreate.
     */
    private int customHeight;//自定义高度
    /** 是否去除activity的出入动画, 默认值:true, 不做切换动画 */
    protected boolean mNoActivityAnim = true;
    private final long ANIM_DURATION = 300;
    /** 标题栏layout */
    private View mAppbarLayout;
    /** 是否打开swipeClose功能 */
    private boolean mEnableSwipeClose = false;

    /**
     * Used only when no height type is given; for a 2000 px display this gives (int)(2000 * 0.85)
     * = 1700 px.
     */
    private double mDialogHeightPercent = 0.85;//默认屏幕85%的高度

    /** Swipe拖动的layout */
    private SwipeCloseLayout mSwipeCloseLayout;

    /**
     * 页面中的主体viewGroup
     * @return
     */
    @Override
    public int getEntireLayout() {
        // The layout must provide the appbar, content_modal_popup and scl_layout ids that this
        // class looks up.
        return R.layout.activity_modal_popup;
    }

    private Window mWindow;
    /**
     * ModalPopup页面的样式
     * @return
     */
    @Override
    public int getActivityCurrentTheme() {
        return R.style.ModalPopupTransparent;
    }

    @Override
    public void initHeadControl() {
        // Looked up before hideAppbarAndStatusBar so that method can act on it; the method is run
        // again after body init so the hidden state still holds.
        mAppbarLayout = findViewById(R.id.appbar);
        hideAppbarAndStatusBar();
        if (null != mToolbar) {
            mToolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        }
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        hideAppbarAndStatusBar();
    }

    /**
     * 处理状态，导航，标题栏的显示和隐藏。
     */
    private void hideAppbarAndStatusBar() {
        // Below API 23 the appbar simply follows isDisplayAppbar. From 23 on it is only ever
        // hidden, and the toolbar is blanked and made transparent along with it; when
        // isDisplayAppbar is true nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //低于23
            if(mAppbarLayout != null) {
                mAppbarLayout.setVisibility(isDisplayAppbar ? View.VISIBLE : View.GONE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //23以上
            if (mAppbarLayout != null && !isDisplayAppbar ) {
                mToolbar.setNavigationIcon(null);
                mToolbar.setTitle("");
                mToolbar.setVisibility(View.GONE);
                mAppbarLayout.setVisibility(View.GONE);
                mAppbarLayout.setBackgroundColor(Color.TRANSPARENT);
                mToolbar.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The intent options and the device height are read first because the fragment, window and
     * panel sizing later in this method all depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //解析intent中的参数
        initParamsMap();
        //获取终端真实的高度
        getRealDeviceHeight();
        super.onCreate(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        //如果已有旧的fragment实例则先取出来进行移除
        mFragment = mFragmentManager.findFragmentByTag("modalPopupFragment");

        if (mFragment != null) {
            fragmentTransaction.remove(mFragment);
        } else {
            //创建新实例
            mFragment = createFragment();
        }

        fragmentTransaction.add(R.id.content_modal_popup, mFragment, "modalPopupFragment");
        //Fragment提交方式：提交之后立即执行
        try {
            // Runs the transaction synchronously, so the fragment is attached before the window is
            // set up; any exception is swallowed and onCreate carries on.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            //ignore this exception
        }

        if (mNoActivityAnim) {
            //去除Activity的切换动画
            overridePendingTransition(0, 0);
        }

        /*==============================================================================
         *              Popup相关的设置
         *===============================================================================*/
        mViewGroup.setOnClickListener((View view) -> {
            // 点击弹窗外的区域关闭页面
            finish();
        });

        // The window is made as tall as the real display, with transparent status and navigation
        // bars and content laid out behind them, so the dimmed backdrop covers the whole screen.
        if (null != getWindow()) {
            mWindow = getWindow();
            WindowManager.LayoutParams windowLp = getWindow().getAttributes();
            windowLp.height = realDeviceHeight;
            windowLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //去除半透明样式
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);

            mWindow.setNavigationBarColor(Color.TRANSPARENT);

            mWindow.setAttributes(windowLp);
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The clickable backdrop spans the full real height, so a tap anywhere outside the panel
        // reaches the finish listener above.
        if (null != mViewGroup) {
            ViewGroup.LayoutParams parentLayoutParams = mViewGroup.getLayoutParams();
            //设置Activity的高度和屏幕高度一样高
            parentLayoutParams.height = realDeviceHeight;
            mViewGroup.setLayoutParams(parentLayoutParams);
        }

        if (null != mContentView) {
            //设置弹窗高度
            ViewGroup.LayoutParams containerLayoutParams = mContentView.getLayoutParams();
            // The panel height comes from the height type; see computeDialogHeight for the worked
            // values.
            containerLayoutParams.height = computeDialogHeight();
            mContentView.setLayoutParams(containerLayoutParams);
        }

        mSwipeCloseLayout = (SwipeCloseLayout) findViewById(R.id.scl_layout);
        // Dragging to close works only when the intent set enablePopupSwipeClose to the enabled
        // constant.
        mSwipeCloseLayout.enableSwipeClose(mEnableSwipeClose);
        mSwipeCloseLayout.setSwipeDragListener(new SwipeCloseLayout.SwipeDragListener() {
            @Override
            public void onClosed() {
                super.onClosed();
                //直接关闭Activity，不再执行隐藏动画
                BaseModalPopupActivity.super.finish();
                if (mNoActivityAnim) {
                    //overrid动画：不做任何动画
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onDragging(float progress) {
                super.onDragging(progress);
                //处理在拖动时的透明度渐变
                mViewGroup.setBackgroundColor(ModalPopupUtil.computeBackgroundColor(1f - progress));
            }
        });

        //显示bottom到top方向的动画
        showPopupWindow();
    }

    /**
     * [获取终端真实的高度]
     *
     * <p> 这里注意：屏幕的真实高度包含顶部status bar和底部Navigation bar
     *
     */
    private int getRealDeviceHeight() {
        // Uses getRealMetrics, which counts the status and navigation bars, rather than the usable
        // app area. The result is stored in realDeviceHeight, and onCreate ignores the return
        // value.
        DisplayMetrics dpMetric = new DisplayMetrics();
        //获取屏幕真实大小
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dpMetric);
        realDeviceHeight = dpMetric.heightPixels;

        return realDeviceHeight;
    }

    /**
     * [计算弹窗Dialog的高度]
     *
     * <p>根据popupHeightType决定高度：全屏(去除状态栏)，屏幕高度的85%，屏幕高度的60%，或自定义高度
     *
     */
    private int computeDialogHeight() {
        // Example with realDeviceHeight 2000: "2" gives 1700, "3" gives 1200, "4" gives
        // customHeight, and "1" gives 2000 minus the status bar height. Any other non-empty value
        // leaves the result at 0.
        int dialogHeight = 0;
        if(!TextUtils.isEmpty(popupHeightType)){
            switch (popupHeightType) {
                case "2"://屏幕高度的85%
                    dialogHeight = (int) (realDeviceHeight * 0.85);
                    break;
                case "3"://屏幕高度的60%
                    dialogHeight = (int) (realDeviceHeight * 0.6);
                    break;
                case "4": //使用自定义高度
                    dialogHeight = customHeight;
                    break;
                case "1"://全屏(去除状态栏)
                    dialogHeight = realDeviceHeight - ScreenSizeUtil.getStatusBarHeight(this);
                    break;
            }
        }else{//设置默认的高度
            dialogHeight = (int)(realDeviceHeight * mDialogHeightPercent);
        }
        return dialogHeight;
    }

    @Override
    public void finish() {
        // Overrides finish so that every close request (backdrop tap, toolbar back, subclass
        // calls) plays the slide-out first, and the activity only closes when that animation ends.
        if (mNoActivityAnim) {
          //overrid动画：不做任何动画
           overridePendingTransition(0, 0);
        }
        //显示由上往下的动画
        hidePopupWindow();
    }

    /**
     * [显示popupWindow中bottom到top动画]
     * <p>
     *
     */
    private void showPopupWindow() {
        // setFillAfter keeps the panel at its end position once the slide-in finishes; the
        // backdrop fades in over 300 ms alongside it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_popup_modal_slide_bottom_in);
        animation.setFillAfter(true);
        mContentView.startAnimation(animation);
        //控制父View透明度由全透明到成黑色
        ModalPopupUtil.startBackgroundColorGradientAnim(0f, 1f, 300, mViewGroup);
    }

    /**
     * 是否已开始执行隐藏动画
     */
    private AtomicBoolean mIsDoHideAnimation = new AtomicBoolean(false);

    /**
     * [显示popupWindow中的top到bottom动画]
     * <p>
     *
     */
    private void hidePopupWindow() {
        // Only the first caller gets past this check, so repeated finish calls while the panel is
        // sliding out do nothing.
        if (!mIsDoHideAnimation.compareAndSet(false, true)) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_popup_modal_slide_bottom_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //直接关闭Activity，和上面的mIsDoHideAnimation一起使用能起到保护动画效果的作用
                BaseModalPopupActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animation);
        //控制父View透明度由黑色到全透明
        ModalPopupUtil.startBackgroundColorGradientAnim(1f, 0f, 300, mViewGroup);
        animation.cancel();
    }

    /**
     * 添加ModalPopup的参数解析：intent scheme
     * 跳转scheme中包含params参数，从中取出弹窗的参数
     *
     * @return
     */
    private HashMap<String, String> initParamsFromIntentScheme() {
        //解析scheme中的Params,并取出其中的params
        HashMap<String, String> paramsMap = ModalPopupUtil.parseIntentParamsFromScheme(this.getIntent ());
        if(paramsMap != null){
            // The flag is on only when the value matches the constant case-insensitively; a
            // missing key leaves it off.
            mEnableSwipeClose = ModalPopupUtil.Constants.ENABLE_POPUP_SWIPE_CLOSE.equalsIgnoreCase(paramsMap.get("enablePopupSwipeClose"));
            popupHeightType = paramsMap.get("popupHeightType");
            String heightValue = paramsMap.get("height");
            if(heightValue != null){
                customHeight = Integer.parseInt(heightValue);
            }
        }
        return paramsMap;
    }

    /**
     * 添加ModalPopup的参数解析：intent extras
     */
    private HashMap<String, String> initParamsFromIntentExtras() {
        //解析intent extras中的params
        HashMap<String, String> paramsMap = ModalPopupUtil.parseIntentParamsFromExtras(this.getIntent ());
        if(paramsMap != null){
            mEnableSwipeClose = ModalPopupUtil.Constants.ENABLE_POPUP_SWIPE_CLOSE.equalsIgnoreCase(paramsMap.get("enablePopupSwipeClose"));
            popupHeightType = paramsMap.get("popupHeightType");
            String heightValue = paramsMap.get("height");
            if(heightValue != null){
                customHeight = Integer.parseInt(heightValue);
            }
        }
        return paramsMap;
    }

    private HashMap<String, String> initParamsMap(){
        // When a parser returns a map it is called a second time to store the result, and each
        // call sets the option fields again from the same intent. The extras are consulted only
        // when the scheme yields null; if both are null, mParams stays null and the defaults
        // apply.
        if(initParamsFromIntentScheme() != null){
            mParams = initParamsFromIntentScheme();
        }else if(initParamsFromIntentExtras() != null){
            mParams = initParamsFromIntentExtras();
        }
        return mParams;
    }

    /**
     * 填充到Activity中的子Fragment
     * @return
     */
    public abstract Fragment createFragment();


    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on the first request and reused after that.
        if (null == mPageTrackInfo){
            mPageTrackInfo = new PageTrackInfo("BaseModalPopup");
        }
        return mPageTrackInfo;
    }
}
