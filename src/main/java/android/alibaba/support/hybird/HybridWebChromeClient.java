/*
 * Chrome client for the UC-based WindVane web view. It supplies a transparent fallback video
 * poster and forwards console messages the superclass leaves unhandled to real-time logging,
 * tagged with the web view id. It also replaces JavaScript alert, confirm and geolocation prompts
 * with ConfirmDialog. Before showing a dialog, the code checks that the web view and its hosting
 * Activity are alive, using checkContextUnavailable. The dialog listeners then settle the JsResult
 * or permission callback when the user answers or cancels.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVContextUtil;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.ConsoleMessage;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.icbu.app.seller.R;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebView;

public class HybridWebChromeClient extends WVUCWebChromeClient {
    private static final String TAG = "HybridWebChromeClient";

    public HybridWebChromeClient(Context context) {
        super(context);
    }

    /**
     * 返回mContext对应的真实Context。
     *
     * @return WVContextUtil.getRealContext解析出的Context。
     */
    public Context getContext() {
        // mContext is held by the superclass; the resolved Context is used below for resources and
        // dialogs, and checkContextUnavailable treats a null result as unavailable.
        return WVContextUtil.getRealContext(this.mContext);
    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        Bitmap defaultVideoPoster = super.getDefaultVideoPoster();
        // Falls back to the transparent drawable only when the superclass supplies no poster, so
        // the video placeholder is blank instead of null.
        if (defaultVideoPoster == null) {
            defaultVideoPoster = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.md_transparent);
        }
        return defaultVideoPoster;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        boolean onConsoleMessage = super.onConsoleMessage(consoleMessage);
        // Only messages the superclass did not handle (it returned false) are reported here; the
        // superclass result is returned unchanged either way.
        if(!onConsoleMessage){
            // 增加console上报
            HybridRealTimeLogLevel level = HybridRealTimeLogLevel.Verbose;
            // DEBUG, ERROR and WARNING map to their matching log levels; LOG and any other level,
            // such as TIP, fall to Verbose.
            switch (consoleMessage.messageLevel()) {
                case DEBUG:
                    level = HybridRealTimeLogLevel.Debug;
                    break;
                case ERROR:
                    level = HybridRealTimeLogLevel.Error ;
                    break;
                case WARNING:
                    level = HybridRealTimeLogLevel.Warn;
                    break;
                case LOG:
                default:
                    level = HybridRealTimeLogLevel.Verbose;
                    break;
            }
            // Stays empty unless the web view implements IHybridWebViewBase.
            String webViewId = "";
            if(mWebView instanceof IHybridWebViewBase){
                webViewId = ((IHybridWebViewBase)mWebView).getWebViewId();
            }

            String jsMessage = String.format("onConsoleMessage: %s at %s: %s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    String.valueOf(consoleMessage.lineNumber()));

            RealTimeLogUtil.jsLog(level, webViewId, jsMessage);
        }
        return onConsoleMessage;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

        // With no usable context the method returns without showing a dialog and without invoking
        // the callback.
        if (checkContextUnavailable()) {
            return ;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog (getContext());
        confirmDialog.setTextContent("Location is required by " + origin);
        confirmDialog.setConfirmLabel(getContext().getString(android.R.string.ok));
        confirmDialog.setCancelLabel(getContext().getString(android.R.string.cancel));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // The third argument false means the allow or deny choice is not retained for the
                // origin.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.invoke(origin, true, false);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    callback.invoke(origin, false, false);
                }
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog counts as denial, so the callback is invoked on every
                // dismissal path.
                callback.invoke(origin, false, false);
            }
        });

        confirmDialog.show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true marks the alert as handled, so no default dialog is shown for a missing
        // or destroyed view.
        if (null == view || view.isDestroied()) {
            TaoLog.e(TAG, "cannot call [onJsAlert], for webview has been destroyed");
            return true;
        }

        if (view instanceof WVUCWebView) {
            Context context = ((WVUCWebView) view)._getContext();
            // On a finishing Activity the alert is confirmed at once instead of showing a dialog,
            // so the page's script resumes.
            if (context instanceof Activity
                    && ((Activity) context).isFinishing()) {
                result.confirm();
                return true;
            }
        }

        if (checkContextUnavailable()) {
            // Returning false leaves the alert to the web view's default handling.
            return false;
        }

        try {
            ConfirmDialog confirmDialog = new ConfirmDialog (getContext());
            confirmDialog.setTextContent(message);
            confirmDialog.setConfirmLabel(getContext().getString(android.R.string.ok));
            confirmDialog.setCancelLabel(null);
            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Only the positive button confirms; cancelling the dialog calls
                    // result.cancel.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    }
                }
            });
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            confirmDialog.show();
        } catch (Throwable e) {
            // If building or showing the dialog throws, the alert is confirmed so the page is not
            // left waiting on result.
            TaoLog.e(TAG, e.getMessage());
            result.confirm();
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (null == view || view.isDestroied()) {
            TaoLog.e(TAG, "cannot call [onJsConfirm], for webview has been destroyed");
            return true;
        }

        // Same guards as onJsAlert: a finishing Activity confirms at once, which the page's
        // confirm() call receives as true.
        if (view instanceof WVUCWebView) {
            Context context = ((WVUCWebView) view)._getContext();
            if (context instanceof Activity
                    && ((Activity) context).isFinishing()) {
                result.confirm();
                return true;
            }
        }

        if (checkContextUnavailable()) {
            return false;
        }

        try {
            ConfirmDialog confirmDialog = new ConfirmDialog (getContext());
            confirmDialog.setTextContent(message);
            confirmDialog.setConfirmLabel(getContext().getString(android.R.string.ok));
            confirmDialog.setCancelLabel(getContext().getString(android.R.string.cancel));
            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int i) {
                    // OK resolves the page's confirm() as true; Cancel or a dismissal resolves it
                    // as false.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                        result.cancel();
                    }
                }
            });
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            confirmDialog.show();
        } catch (Throwable e) {
            TaoLog.e(TAG, e.getMessage());
            // When the dialog fails, the confirm resolves as true, not false.
            result.confirm();
        }

        return true;
    }

    /*
     检查上下文是否可用，注意目前没有检查Window状态。
     */
    @SuppressLint("NewApi")
    private boolean checkContextUnavailable() {
        // Null contexts and finishing or destroyed Activities count as unavailable; any
        // non-Activity context counts as usable.
        Context context = getContext();
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed needs API 17, which the NewApi suppression on this method
            // covers.
            return activity.isDestroyed() || activity.isFinishing();
        }

        return false;
    }
}
