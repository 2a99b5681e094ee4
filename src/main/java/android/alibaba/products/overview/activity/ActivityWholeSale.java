/*
 * Hosts a hybrid web page for a wholesale flow and wires a WholeSaleDelegate into it.
 * initRuntimeEnv builds the delegate with a callback through which it asks this activity to start
 * sign-in, load or reload a URL, show or hide the loading dialog, and check whether the activity
 * is finishing. createHybridView then installs the delegate's WebViewClient, so it depends on
 * initRuntimeEnv having created the delegate first. The sign-in outcome returns through
 * onActivityResult, and a custom page action can redirect the back button to the order list.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.R;
import android.alibaba.products.overview.util.WholeSaleDelegate;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.IHybridDelegate;
import android.alibaba.support.hybird.view.HybridView;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.text.TextUtils;

public class ActivityWholeSale extends ActivityHybridCommon {
    /**
     * Links the sign-in page started in doLogin to the result check in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 302;

    /**
     * Set only by the "back_to_order_list_flag" custom action and never cleared in this class.
     */
    private boolean mIfBackToOrderList;
    private WholeSaleDelegate mWholeSaleDelegate;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mWholeSaleDelegate = new WholeSaleDelegate(this, new IHybridDelegate.Callback() {
            @Override
            public void onLogin() {
                doLogin();
            }

            @Override
            public void onLoadUrl(String url) {
                // When the hybrid view or its web view is absent, the delegate's load request is
                // dropped.
                if (hybridView == null || hybridView.getWebView() == null) {
                    return;
                }
                // A request for the URL already shown reloads the page in place, and any other URL
                // goes through loadWebUrl.
                if (TextUtils.equals(url, hybridView.getWebView().getCurrentUrl())) {
                    hybridView.getWebView().reload();
                } else {
                    loadWebUrl(url);
                }
            }

            @Override
            public void onFailed() {
                if (hybridView == null || hybridView.getWebView() == null) {
                    return;
                }
                hybridView.getWebView().reload();
            }

            @Override
            public void onShowDialogLoading() {
                showDialogLoading();
            }

            @Override
            public void onDismissDialogLoading() {
                dismissDialogLoading();
            }

            @Override
            public boolean isContextUnavailable() {
                // Reports a finishing activity to the delegate as an unavailable context.
                return isFinishing();
            }
        }, getPageInfo());
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
    }

    @Override
    public HybridView createHybridView() {
        HybridView hybridView = super.createHybridView();
        // Uses the inherited webView field after the super call and needs mWholeSaleDelegate to be
        // non-null here.
        webView.setWebViewClient(mWholeSaleDelegate.getWebViewClient());
        return hybridView;
    }

    private void doLogin() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        // The sign-in page opens only when no account is logged in; otherwise nothing happens, and
        // onLoginSuccess is not triggered from this path.
        if (!memberInterface.hasAccountLogin()) {
            memberInterface.startMemberSignInPageForResult(this, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK tells the delegate that login succeeded, RESULT_CANCELED closes the page, and
        // any other result code is ignored.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                mWholeSaleDelegate.onLoginSuccess();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finishActivity();
            }
        }
    }

    @Override
    public void doCustomAction(String action) {
        if ("back_to_order_list_flag".equals(action)) {
            mIfBackToOrderList = true;
        }
    }

    @Override
    public void onBackClickedAction() {
        if (mIfBackToOrderList) {
            backToOrderList();
            // After routing to the order list, onReallyBackPressed is called in place of the
            // parent's back action.
            onReallyBackPressed();
        } else {
            super.onBackClickedAction();
        }
    }

    private void backToOrderList() {
        Intent intent = new Intent();
        // With CLEAR_TOP, activities above an existing instance of the target page are removed.
        // The target's fragment comes from the tabbar_myalibaba string, and the "goto_order_list"
        // extra travels with the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("goto_order_list", "yes");
        String url = "enalibaba://sc-home?frag=" + getString(R.string.tabbar_myalibaba);
        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(this, url, intent);
    }

}
