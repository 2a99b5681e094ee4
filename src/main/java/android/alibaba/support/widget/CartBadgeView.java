/*
 * A FrameLayout that shows a cart icon with a numeric badge over it, sized and placed from styled
 * attributes read once at construction. When the view is attached it registers a local broadcast
 * receiver for cart-count updates and asks a Flutter method channel for the current count. Both
 * sources end in setBadgeCount and then notify the optional IBadgeCountChange listener with the
 * same number. Detaching unregisters the receiver, so each attach is paired with a detach; the
 * Flutter callback holds the view only weakly.
 */
package android.alibaba.support.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.badge.BaseParentBadge;
import com.alibaba.intl.android.badge.enums.BadgeType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CartBadgeView extends FrameLayout {

    //购物车图标资源id
    private int cartResourceId;
    //购物车图标宽度
    private int cartWidth;
    //购物车图标的高度
    private int cartHeight;
    //购物车图标距离右侧的距离
    private int iconEndMargin;
    //购物车图标距离顶部的距离
    private int iconTopMargin;
    /**
     * Kept as a field because setBadgeCount changes these margins in place after the icon has been
     * added.
     */
    FrameLayout.LayoutParams imageLayoutParams;
    private ImageView cartIconView;
    private BaseParentBadge badgeView;

    private IBadgeCountChange iBadgeCountChange;

    /**
     * Attributes that are absent leave their fields at 0, so a missing iconWidth or iconHeight
     * gives a 0-pixel icon; dimensions are truncated by the cast, e.g. 23.7px becomes 23.
     */
    private void getDefStyle(AttributeSet attrs) {
        final TypedArray arr = getContext()
                .obtainStyledAttributes(attrs, R.styleable.CartBadgeView);
        try {
            if (arr.hasValue(R.styleable.CartBadgeView_iconSrc)) {
                cartResourceId = arr.getResourceId(R.styleable.CartBadgeView_iconSrc, 0);
            }
            if (arr.hasValue(R.styleable.CartBadgeView_iconWidth)) {
                cartWidth = (int) arr.getDimension(R.styleable.CartBadgeView_iconWidth, 0);
            }
            if (arr.hasValue(R.styleable.CartBadgeView_iconHeight)) {
                cartHeight = (int) arr.getDimension(R.styleable.CartBadgeView_iconHeight, 0);
            }
            if (arr.hasValue(R.styleable.CartBadgeView_iconEndMargin)) {
                iconEndMargin = (int) arr.getDimension(R.styleable.CartBadgeView_iconEndMargin, 0);
            }
            if (arr.hasValue(R.styleable.CartBadgeView_iconTopMargin)) {
                iconTopMargin = (int) arr.getDimension(R.styleable.CartBadgeView_iconTopMargin, 0);
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            arr.recycle();
        }

    }

    /**
     * getDefStyle has to run first because the layout params below are built from the values it
     * reads. The icon is added before the badge, so FrameLayout draws the badge over it.
     */
    private void init(AttributeSet attrs) {
        getDefStyle(attrs);
        cartIconView = new ImageView(getContext());
        if (cartResourceId != 0) {
            cartIconView.setImageResource(cartResourceId);
        }

        imageLayoutParams = new FrameLayout.LayoutParams(cartWidth, cartHeight);
        imageLayoutParams.rightMargin = iconEndMargin;
        imageLayoutParams.topMargin = iconTopMargin;
        addView(cartIconView, imageLayoutParams);

        //配置徽标
        badgeView = new BaseParentBadge(getContext());
        // The badge stays hidden until a count above 0 arrives.
        badgeView.setVisibility(GONE);
        badgeView.setBadgeType(BadgeType.NUMBER);
        addView(badgeView);
    }

    /**
     * Only reached when the receiver field is null, so one attach never registers a second
     * receiver.
     */
    private void initCartNumListener() {
        cartNumListenerReceiver = new CartNumListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("alisourcing_trade_event_update_cart_num");
        //注册购物车数量更新监听
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(cartNumListenerReceiver, intentFilter);
    }

    /**
     * A positive count restores the configured margins and shows the number; 0 or a negative count
     * sets both margins to 0 and hides the badge. requestLayout is needed because the params
     * object is changed in place while already attached to the icon.
     */
    private void setBadgeCount(int number) {
        if (number > 0) {
            imageLayoutParams.rightMargin = iconEndMargin;
            imageLayoutParams.topMargin = iconTopMargin;
            badgeView.setVisibility(VISIBLE);
            badgeView.setNumber(number);
        } else {
            imageLayoutParams.rightMargin = 0;
            imageLayoutParams.topMargin = 0;
            badgeView.setVisibility(GONE);
        }
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach also re-requests the count below, so the badge is refreshed after every
        // reattach, not only the first.
        if (null == cartNumListenerReceiver) {
            initCartNumListener();
        }
        //获取当前购物车中的商品数
        FlutterInterface.getInstance().invokeFlutterMethod("alisourcing_trade_common","getCartSelectedNum", new HashMap(), new WeakMethodChannelResult(this));
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the field after unregistering lets the next onAttachedToWindow register a new
        // receiver.
        super.onDetachedFromWindow();
        if (null != cartNumListenerReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cartNumListenerReceiver);
            cartNumListenerReceiver = null;
        }
    }

    public CartBadgeView(@NonNull Context context) {
        this(context, null);
    }

    public CartBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The only constructor that calls init; the other two delegate here with null attributes and a
     * 0 style.
     */
    public CartBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ImageView getCartIconView() {
        return cartIconView;
    }

    /**
     * Registered in onAttachedToWindow. onDetachedFromWindow unregisters it and clears the field.
     */
    private CartNumListenerReceiver cartNumListenerReceiver;

    /**
     * The listener is called after the badge update with the same number, including 0 when the
     * badge is hidden.
     */
    public void setIBadgeCountChange(IBadgeCountChange iBadgeCountChange) {
        this.iBadgeCountChange = iBadgeCountChange;
    }

    public interface IBadgeCountChange {

        void badgeCountChange(int count);

    }

    /**
     * Non-static so it can call setBadgeCount and read the listener of the view that registered
     * it.
     */
    public class CartNumListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("alisourcing_trade_event_update_cart_num".equals(action)) {
                BaseBundle bundle = intent.getExtras();
                // Expects a "params" extra that is a Map; any other type is ignored and the badge
                // is left as it was.
                if (null != bundle && !bundle.isEmpty()) {
                    Object param = bundle.get("params");
                    if (!(param instanceof Map)) {
                        return;
                    }
                    try {
                        // A missing "cartSelectedNum" key gives 0 and hides the badge; a value
                        // that is not an Integer throws ClassCastException, which the empty catch
                        // swallows, leaving the badge unchanged.
                        Integer cartSelectedNum = (Integer) ((Map) param).get("cartSelectedNum");
                        int num;
                        if (cartSelectedNum != null) {
                            num = cartSelectedNum;
                        } else {
                            num = 0;
                        }

                        setBadgeCount(num);
                        if (null != iBadgeCountChange) {
                            iBadgeCountChange.badgeCountChange(num);
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * Static and holding only a weak reference, so a pending channel call does not keep a detached
     * view in memory.
     */
    public static class WeakMethodChannelResult implements MethodChannelResult {
        private final WeakReference<CartBadgeView> viewWeakReference;

        public WeakMethodChannelResult(CartBadgeView view) {
            this.viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void success(@Nullable Object result) {
            try{
                // Only a HashMap result is handled; any other Map type is ignored, and the same
                // null-to-0 and cast rules as the receiver apply.
                if (result instanceof HashMap) {
                    Integer cartSelectedNum = (Integer) (((HashMap) result).get("cartSelectedNum"));
                    int num;
                    if (cartSelectedNum != null) {
                        num = cartSelectedNum.intValue();
                    } else {
                        num = 0;
                    }

                    // The view may already have been collected when the result arrives; in that
                    // case the count is dropped.
                    CartBadgeView view = viewWeakReference.get();
                    if (null != view) {
                        view.setBadgeCount(num);
                        if (null != view.iBadgeCountChange) {
                            view.iBadgeCountChange.badgeCountChange(num);
                        }
                    }
                }
            }catch (Exception e){
            }



        }

        @Override
        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            //獲取失敗，不處理
        }

        @Override
        public void notImplemented() {
            //不做处理
        }
    }
}
