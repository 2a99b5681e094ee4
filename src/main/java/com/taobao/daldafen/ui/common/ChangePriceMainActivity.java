/*
 * Hosts the change-price screen. The static start helpers put a uid into a JSON parameter object
 * (plus the order id for the trade-detail entry), store it as a string extra and launch the screen
 * for a result. On creation the activity sets its layout and attaches a ChangePriceMainFragment
 * that receives the whole extras bundle, keeping a reference that back handling relies on.
 * ACTION_DOWN events are counted while the screen is open and reported once on destroy. A back
 * press first closes the fragment's custom keyboard if it is showing.
 */
package com.taobao.daldafen.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.taobao.qianniu.ui.common.ChangePriceMainFragment;

/**
 * 智能改价主页
 */
public class ChangePriceMainActivity extends BaseFragmentActivity {
    public static final String KEY_PARAM = "param";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_FOR_PROTOCOL = "forProtocol";
    private ChangePriceMainFragment changePriceMainFragment;
    private int mTouchCount;

    static {
        ReportUtil.by(-86036501);
    }

    public static void start(Activity activity, JSONObject param, Account account, int requestCode) {
        // param must be non-null, because it is both modified and serialised. A uid is added only
        // when account is non-null. If adding it fails, the error is logged and the launch still
        // goes ahead.
        if (account != null) {
            try {
                param.put("uid", account.getUserId());
            } catch (Exception e) {
                LogUtil.e(ChangePriceMainActivity.class.getSimpleName(), e.getMessage(), e, new Object[0]);
            }
        }
        Intent intent = getStartIntent(AppContext.getInstance().getContext(), param);
        // The account object travels as its own extra, and key_user_id repeats the user id outside
        // the JSON string.
        intent.putExtra(KEY_ACCOUNT, account);
        if (account != null) {
            intent.putExtra("key_user_id", account.getUserId());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, JSONObject param, int requestCode, long userId) {

        try {
            // uid is always written here, and the long userId is also sent as key_user_id.
            param.put("uid", userId);
        } catch (Exception e) {
            LogUtil.e(ChangePriceMainActivity.class.getSimpleName(), e.getMessage(), e, new Object[0]);
        }
        Intent intent = getStartIntent(AppContext.getInstance().getContext(), param);
        intent.putExtra("key_user_id", userId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * start a change price main activity for trade detail
     *
     * @param activity
     * @param fragment
     * @param orderId
     * @param requestCode
     * @param userId
     */
    public static void start(Activity activity, Fragment fragment, String orderId, int requestCode, long userId) {
        // Builds a fresh param for the trade-detail entry, with tid holding orderId and uid the
        // user. Under org.json, a null orderId removes tid instead of storing a null.
        JSONObject param = new JSONObject();
        try {
            param.put("tid", orderId);
            param.put("uid", userId);
        } catch (JSONException e) {
            LogUtil.e(ChangePriceMainActivity.class.getSimpleName(), e.getMessage(), e, new Object[0]);
        }
        Intent intent = getStartIntent(AppContext.getInstance().getContext(), param);
        // KEY_FOR_PROTOCOL marks this entry path. The other start overloads never set it.
        intent.putExtra(KEY_FOR_PROTOCOL, true);
        intent.putExtra("key_user_id", userId);
        // activity takes priority over fragment. When both are null, no screen is launched.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static Intent getStartIntent(Context context, JSONObject param) {
        Intent intent = new Intent(context, ChangePriceMainActivity.class);
        Bundle bundle = new Bundle();
        // The JSON is flattened to a string under KEY_PARAM, so the receiver has to parse it back.
        // context is used only to name the target component.
        bundle.putString(KEY_PARAM, param.toString());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_changeprice_main);
        init();

        IpcTrackUtilWrapper.updatePageName(this, "Page_Changeprice", "a21ah" + ".9221570");
    }

    /**
     * 初始化
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String param = bundle.getString(KEY_PARAM);
            // With no extras or a blank param string, no fragment is attached and
            // changePriceMainFragment stays null, so onBackPressed simply finishes.
            if (StringUtils.isNotBlank(param)) {
                // This runs on every onCreate, including recreation. On recreation the restored
                // fragment is kept. The fragment receives the whole extras
                // bundle, with the JSON string under KEY_PARAM.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment existing = fragmentManager.findFragmentById(R.id.changeprice_main);
                if (existing instanceof ChangePriceMainFragment) {
                    changePriceMainFragment = (ChangePriceMainFragment) existing;
                    return;
                }
                Fragment fragment = Fragment.instantiate(this, ChangePriceMainFragment.class.getName(),
                        bundle);
                changePriceMainFragment = (ChangePriceMainFragment) fragment;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.changeprice_main, fragment);
                ft.commit();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is counted, so each gesture adds one however many move events follow; a
        // tap and then a scroll gives 2. Counting happens before super, so touches consumed by
        // child views are included.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchCount++;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count is reported once per instance. mTouchCount is not saved, so a recreated
        // activity starts again from 0 while the old instance reports its own total.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("touch", String.valueOf(mTouchCount));
        IpcTrackUtilWrapper.ctrlClickWithParam("Page_Changeprice", "a21ah" + ".9221570",
                "button-touch", args);
    }

    @Override
    public void onBackPressed() {
        // A visible custom keyboard absorbs the back press, which only hides it. A later press,
        // with the keyboard hidden, records the back click and finishes.
        if (changePriceMainFragment != null && changePriceMainFragment.getCustomKeyboardView() != null
                && changePriceMainFragment.getCustomKeyboardView().isShow()) {
            changePriceMainFragment.getCustomKeyboardView().hideKeyboard();
        } else {
            IpcTrackUtilWrapper.ctrlClick("Page_Changeprice", "a21ah" + ".9221570", "button-back");
            // finish is called directly instead of super.onBackPressed.
            finish();
        }
    }

    public ChangePriceMainFragment getChangePriceMainFragment() {
        return changePriceMainFragment;
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.CHANGEPRICE_HOME;
    }
}
