/*
 * Extends the Weex pull-to-refresh header with an optional custom look and a programmatic trigger.
 * With JDYHeaderStyle "endAnamtionStyle" under a list or scroller, the header content is replaced
 * by an inflated layout. The layout holds a spinning image, which scales in while the user pulls
 * and rotates during refresh, and a ripple text that shows a result line once refresh ends.
 * Setting display to "hide" ends the refresh. With the custom layout, the result text shows first
 * and the bounce view is finished after 600 ms. Setting display to "show", or calling refresh(),
 * starts a refresh by reflecting into the ancestor WXSwipeLayout.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.QUI;
import com.taobao.qui.cell.CeRippleTextView;
import com.taobao.qui.util.QuStringFormater;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 下拉刷新控制。
 */

@Component(lazyload = false)
public class QNRefreshControl extends WXRefresh {
    /**
     * imageView and resultTextView are non-null only after the custom header style has been
     * applied. Every custom drawing path checks imageView first and skips the custom behaviour
     * when it is null.
     */
    private ImageView imageView = null;
    private CeRippleTextView resultTextView = null;
    /**
     * This is how long, in milliseconds, the result text stays visible before the bounce view is
     * told that refreshing is finished.
     */
    private long RESULT_SHOW_TIME = 600L;

    public QNRefreshControl(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Deprecated
    public QNRefreshControl(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData, String transform) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "JDYHeaderStyle":
                String style = WXUtils.getString(param, null);
                // A missing or unreadable style is ignored. A text value of null is stored as is,
                // which makes the result line fall back to the refresh time.
                if (style != null) {
                    setJDYHeaderStyle(style);
                }
                return true;
            case "text":
                setText(WXUtils.getString(param, null));
                return true;
        }
        return super.setProperty(key, param);
    }

    Animation refreshAnimation;
    void LogindAnim() {
        if(imageView == null){
            return;
        }
        // The rotation is built once and reused for every refresh. It spins the image around its
        // own centre.
        if(refreshAnimation == null) {
            Animation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnim.setInterpolator(lir);
            rotateAnim.setRepeatCount(Animation.INFINITE); //循环次数
            rotateAnim.setFillAfter(true); //是否保留动画最后的状态
            rotateAnim.setDuration(1000); //动画持续的时间 毫秒为单位

            refreshAnimation = rotateAnim;
        }

        imageView.startAnimation(refreshAnimation);
    }


    @Override
    public void onPullingDown(float dy, int scrollY, float screenHeight) {
        super.onPullingDown(dy, scrollY, screenHeight);
        // Without the custom header, only the default pulling behaviour from super runs.
        if(imageView == null){
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        resultTextView.setVisibility(View.GONE);
        // Any leftover spin from a previous refresh is cleared, so the pull gesture drives the
        // rotation directly.
        imageView.clearAnimation();

        float rate = 0;
        // rate is the pulled distance as a fraction of screenHeight, capped at 1. For example,
        // scrollY 150 with screenHeight 300 gives rate 0.5, alpha (int)(127.5) = 127, and scale
        // 0.5. Any scrollY above screenHeight gives alpha 255 and full scale.
        if (scrollY > screenHeight) {
            rate = 1;
        } else {
            rate = (float) (scrollY * 1.0 / screenHeight);
        }
        int alpha = (int) (255 * rate);

        this.imageView.setAlpha(alpha);
        this.imageView.setScaleX(rate);
        this.imageView.setScaleY(rate);

        // scrollY is divided by QUI.dp2px(getContext(), 1.0f), and the image is turned by -1.5
        // times that amount, so it rotates counter-clockwise as the pull grows.
        float value = scrollY / QUI.dp2px(getContext(), 1.0f);
        this.imageView.setRotation(-1.5f * value);

        getHostView().invalidate();
    }


    @Override
    public void onRefresh() {
        super.onRefresh();

        // The refresh itself is handled by super first. After that, the spinning starts on the
        // custom image, if there is one.
        LogindAnim();
    }


    String refreshText = null;
    boolean performShowResult() {
        // Callers reach this method only when imageView is non-null. It swaps the spinner for the
        // rippling result text.
        imageView.setVisibility(View.GONE);
        resultTextView.setVisibility(View.VISIBLE);
        resultTextView.startRipple();

        String timeString = getContext().getResources().getString(R.string.qui_def_pull_to_refresh_time_str, QuStringFormater.formatHMS(System.currentTimeMillis()));

        // 设置了text后，以其作为显示刷新结果的文字，否则显示刷新时间
        resultTextView.setText(refreshText != null ? refreshText : timeString);

        // The parent's host view is cast to BaseBounceView, and the refresh is ended only after
        // RESULT_SHOW_TIME on the main looper, so the result text stays visible for that long.
        final BaseBounceView baseBounceView = (BaseBounceView) getParent().getHostView();
        Handler handler = new Handler(getContext().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseBounceView.finishPullRefresh();
                baseBounceView.onRefreshingComplete();
            }
        }, RESULT_SHOW_TIME);

        return true;
    }

    @Override
    @WXComponentProp(name = "display")
    public void setDisplay(String display) {
        if (!TextUtils.isEmpty(display)) {
            if (display.equals("hide")) {
                // "hide" acts only under a list or scroller that is currently refreshing. Without
                // the custom header, the refresh ends at once. With it, the result is shown first
                // and the refresh ends after the delay.
                if ((getParent() instanceof WXListComponent || getParent() instanceof WXScroller) && ((BaseBounceView) getParent().getHostView()).getSwipeLayout().isRefreshing()) {
                    if(imageView == null) {
                        ((BaseBounceView) getParent().getHostView()).finishPullRefresh();
                        ((BaseBounceView) getParent().getHostView()).onRefreshingComplete();
                    }else {
                        performShowResult();
                    }
                }
            } else if (display.equals("show")) {
                // "show" starts a refresh only when one is not already running, so repeated "show"
                // values do not restart it.
                if ((getParent() instanceof WXListComponent || getParent() instanceof WXScroller) && !((BaseBounceView) getParent().getHostView()).getSwipeLayout().isRefreshing()) {
                    refresh();
                }
            }
        }
    }

    @WXComponentProp(name = "JDYHeaderStyle")
    public void setJDYHeaderStyle(String mode) {

        // The style name is compared ignoring case. The layout is swapped only when the parent is
        // a list or scroller, and otherwise the fields keep their earlier values.
        if(StringUtils.equalsIgnoreCase(mode,"endAnamtionStyle")){
            if ((getParent() instanceof WXListComponent || getParent() instanceof WXScroller)) {
                // The default header children are removed before the custom layout is added, so
                // only the custom layout is shown.
                getHostView().removeAllViews();

                FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                flp.gravity = Gravity.TOP;


                ViewGroup rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);

                if(rootView instanceof LinearLayout){
                    ((LinearLayout)rootView).setGravity(Gravity.CENTER_VERTICAL);
                }

                imageView = (ImageView)rootView.findViewById(R.id.image_refresh);
                resultTextView = (CeRippleTextView)rootView.findViewById(R.id.ripple_text);

                // The result text is stretched to the full header height, and the root layout is
                // centred vertically so the text sits in the middle of the header.
                if(resultTextView.getLayoutParams() != null){
                    resultTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                getHostView().addView(rootView, flp);
            }
        }else {
            // Clearing both views sends pull, refresh and hide back to the default behaviour of
            // the parent class.
            imageView = null;
            resultTextView = null;
        }
    }

    @WXComponentProp(name = "text")
    public void setText(String value){
        // null is allowed here. It makes performShowResult show the formatted current time instead
        // of custom text.
        this.refreshText = value;
    }

    @JSMethod
    public void refresh() {
        try {
            // startRefresh, mCurrentAction and isConfirm are reached by reflection, so a name that
            // does not exist on WXSwipeLayout causes an exception. That exception is printed and
            // swallowed, and no refresh starts.
            Class<?> swipeLayoutClz = WXSwipeLayout.class;
            Method m = swipeLayoutClz.getDeclaredMethod("startRefresh", int.class);
            m.setAccessible(true);
            WXSwipeLayout swipeLayout = getSwipeLayout();
            // If no WXSwipeLayout is found above the host view, nothing happens.
            if (swipeLayout != null) {
                Field field = swipeLayoutClz.getDeclaredField("mCurrentAction");
                field.setAccessible(true);
                // mCurrentAction is set to 0 and isConfirm to false before startRefresh(0) is
                // invoked, so the refresh starts from those values.
                field.set(swipeLayout, 0);
                Field confirmField = swipeLayoutClz.getDeclaredField("isConfirm");
                confirmField.setAccessible(true);
                confirmField.set(swipeLayout, false);
                m.invoke(swipeLayout, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 沿父View向上最多查找10层，寻找WXSwipeLayout
    WXSwipeLayout getSwipeLayout() {
        WXSwipeLayout swipeLayout = null;
        ViewParent vp = getHostView();
        // The loop moves to the parent before testing it, so the host view itself is never
        // matched. It stops early when it finds a WXSwipeLayout or runs out of parents.
        for (int i = 0; i < 10 && vp != null; i++) {
            vp = vp.getParent();
            if (vp instanceof WXSwipeLayout) {
                break;
            }
        }
        // After ten levels without a match, vp is whatever ancestor was reached last, so this
        // check is what makes the method return null in that case.
        if (vp instanceof WXSwipeLayout) {
            swipeLayout = (WXSwipeLayout) vp;
        }
        return swipeLayout;
    }

    final int MAX_RETRY = 10;
}
