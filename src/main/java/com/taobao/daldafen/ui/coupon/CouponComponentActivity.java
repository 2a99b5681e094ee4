/*
 * Hosts coupon selection in one container: with no buyer nick extra it shows CouponShopFragment,
 * otherwise CouponBuyerFragment. The title bar's confirm button is routed to whichever fragment
 * was chosen through OnNextStepClickListener, and the fragment sets the result and finishes. start
 * copies string params into intent extras, adds the user id and launches for a result from an
 * activity or a fragment. onCreate reads the extras, falls back to the foreground account when
 * none is given, sets up the title bar and then adds or reuses the fragment. Touch-downs are
 * counted during the screen's life and reported once in onDestroy.
 */
package com.taobao.daldafen.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextButtonAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券入口
 */
public class CouponComponentActivity extends BaseFragmentActivity {

    CoTitleBar actionBar;
    CouponShopFragment couponShopFragment;
    CouponBuyerFragment couponBuyerFragment;
    private TextButtonAction actionConfirm;
    private OnNextStepClickListener onNextStepClickListener;
    private AccountManager accountManager = AccountManager.getInstance();
    private String buyerNick ="";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private boolean selectable=false;
    private String accountId;

    static {
        ReportUtil.by(11126475);
    }

    /**
     * Implemented by both fragments; called when the confirm button is pressed.
     */
    public interface OnNextStepClickListener {
        void onClick();
    }

    /**
     * The activity is preferred over the fragment as the launcher; if both are null nothing
     * starts.
     */
    public static void start(long userId, Activity activity, Fragment fragment, int requestCode, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (String key : params.keySet()) {
                bundle.putString(key, params.get(key));
            }
        }
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance().getContext(), CouponComponentActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtras(bundle);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if(fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IpcTrackUtilWrapper.updatePageName(this,"Page_Youhuiquan","a21ah.9222426");
        setContentView(R.layout.coupon_component);
        actionBar = (CoTitleBar) this.findViewById(R.id.actionbar);

        // A transparent window background lets whatever is behind the activity show wherever the
        // layout draws nothing.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        buyerNick = this.getIntent().getStringExtra("buyer_nick");
        String temp = this.getIntent().getStringExtra("selectable");
        // A missing extra means selectable; otherwise only "true" in any letter case does, so
        // "yes" gives false.
        selectable = temp==null?true:"true".equalsIgnoreCase(temp);
        accountId = this.getIntent().getStringExtra("key_account_id");
        if (StringUtils.isEmpty(accountId)) {
            accountId = accountManager.getForeAccountLongNick();
        }
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction= fragmentManager.beginTransaction();
        // initActionBar reads buyerNick and selectable, so both must be set before this call.
        init();

        if(StringUtils.isEmpty(buyerNick )){

            if(couponShopFragment ==null){
                // After a restore the fragment manager may already hold the shop fragment in the
                // container, so it is reused instead of adding a second one.
                couponShopFragment = (CouponShopFragment) fragmentManager.findFragmentById(R.id.container_layout);
            }
            if(couponShopFragment ==null){
                couponShopFragment = CouponShopFragment.newInstance(accountId);
                fragmentTransaction.add(R.id.container_layout,couponShopFragment).commit();
            }
            onNextStepClickListener =couponShopFragment;
        }else {

            // The buyer fragment is tracked by the "save" tag; a restored instance is reused and
            // attached again with replace.
            CouponBuyerFragment savedFragment = (CouponBuyerFragment) fragmentManager.findFragmentByTag("save");

            if(couponBuyerFragment ==null &&savedFragment ==null){
                couponBuyerFragment = CouponBuyerFragment.newInstance(accountId,selectable);
                fragmentTransaction.add(R.id.container_layout,couponBuyerFragment,"save").commit();
            }else {
                couponBuyerFragment = savedFragment;
                fragmentTransaction.replace(R.id.container_layout,couponBuyerFragment,"save").commit();
            }
            // The intent's value overrides any value the reused fragment restored.
            couponBuyerFragment.selectable =selectable;
            // Shortened only after initActionBar has already checked the raw nick for emptiness.
            buyerNick = UserNickHelper.getShortUserId(buyerNick);
            onNextStepClickListener=couponBuyerFragment;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void init() {
        initActionBar();
    }

    private void initActionBar() {
        actionBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-back");
                // Back from the title bar sets a fail result with an empty string before closing.
                CouponComponentActivity.this.setFailResult("");
                CouponComponentActivity.this.finish();
            }
        });
        actionConfirm = new TextButtonAction(R.string.r_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-sure");
                // Delegates to the fragment chosen in onCreate, which builds the result and
                // finishes.
                onNextStepClickListener.onClick();
            }
        });
        // Confirm is shown for the shop flow, and for the buyer flow only when selection is
        // allowed.
        if(StringUtils.isEmpty(buyerNick)||selectable){
            actionBar.addRightAction(actionConfirm);
        }
    }

    public static final int DEFAULT_MAX_LIMIT = 1;
    public static final int MAX_LIMIT = 9;

    // 用户触摸屏幕的次数
    private int mTouchCount;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is counted, so each gesture adds one however many move events follow.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchCount++;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The count is sent as a string parameter of one tracking event.
        super.onDestroy();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("touch", String.valueOf(mTouchCount));
        IpcTrackUtilWrapper.ctrlClickWithParam("Page_Youhuiquan", "a21ah.9222426", "button-touch",params);
    }

    @Override
    public void onBackPressed() {
        // The system back tracking call runs after super.onBackPressed has already begun finishing
        // the activity.
        super.onBackPressed();
        IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-back");
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();

    }
}
